/*
 * Static helpers used across the app. Phone numbers are mapped to a place name by trying a
 * seven-digit mobile prefix lookup, then a fixed-line area code parsed by regex, both resolved
 * through PhoneAreaDAO. Other helpers derive a pinyin initial from a character's GBK code, cut a
 * file extension, and attach a hidden empty-state view to lists. Dialogs and toasts are shown
 * immediately and report button or item choices through the small callback interfaces near the
 * end. waitOnUiDone runs a callback on the UI thread after a delay.
 */
package com.dorteren.lyl.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorteren.lyl.R;
import com.dorteren.lyl.db.PhoneAreaDAO;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommFunc {

	/**
	 * mkdirs also creates any missing parent directories; its return value is not read.
	 */
	public static void createDirs(String path) {
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
	}

	/**
	 * Mobile numbers always give "". Otherwise the number must be 010, 02x, or 0 followed by 3-9
	 * and two more digits, then 6 to 8 digits. For example, "02112345678" gives "021" and
	 * "05711234567" gives "0571"; no match gives "".
	 */
	public static String getAreaCode(String tel) {
		String code = "";
		if (!CommValidate.isMobile(tel)) {
			Pattern p = Pattern.compile("^(010|02\\d|0[3-9]\\d{2})\\d{6,8}$");
			Matcher m = p.matcher(tel);
			if (m.find())
				code = m.group(1);
		}
		return code;
	}

	/**
	 * Tries the mobile prefix table first and falls back to the area-code table. Either lookup may
	 * leave the result empty, and then "" or the DAO's value is returned.
	 */
	public static String getAreaName(String tel) {
		String city = "";

		// For "13812345678" the lookup key is the seven-character prefix "1381234"; shorter
		// strings or ones not starting with "1" skip this step.
		if (tel.length() >= 7 && tel.substring(0, 1).equals("1"))
			city = PhoneAreaDAO.getNumberArea(tel.substring(0, 7));

		// The fallback also runs when the prefix lookup returned null or blank, not only for
		// fixed-line numbers.
		if (!isNotEmptyString(city)) {
			String code = getAreaCode(tel);
			// The leading 0 is dropped before lookup, so "021" is looked up as "21".
			if (isNotEmptyString(code))
				city = PhoneAreaDAO.getCodeArea(code.substring(1));
		}

		return city;
	}

	/**
	 * The cast keeps only the low 16 bits of the int; 65 gives "A".
	 */
	public static String getCharString(int iCode) {
		return String.valueOf((char) iCode);
	}

	public static String getCurrentDate() {
		return DateUtils.currentDate("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Inflated without a parent, so layout params are set by hand. It starts GONE and stays hidden
	 * until a list shows it as its empty view.
	 */
	public static View getEmptyView(Activity activity, String tip) {
		View view = activity.getLayoutInflater().inflate(R.layout.view_empty,
				null);
		TextView txtTip = (TextView) view.findViewById(R.id.txtTip);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		txtTip.setText(tip);
		view.setVisibility(View.GONE);
		return view;
	}

	/**
	 * Cuts at the last dot and keeps the dot, so "a.tar.gz" gives ".gz". A name with no dot, or a
	 * null or blank name, gives "".
	 */
	public static String getFileExt(String filename) {
		String ext = "";
		if (isNotEmptyString(filename)) {
			int dot = filename.lastIndexOf(".");
			if (dot >= 0)
				ext = filename.substring(dot, filename.length());
		}
		return ext;
	}

	/**
	 * Returns one upper-case pinyin initial for a Chinese first character, or the first character
	 * itself when it is ASCII; a double-byte character outside the listed ranges gives "#". The
	 * argument must be non-empty; on any exception the bare first character is returned.
	 */
	public static String getFirstSpell(String chinese) {
		String firstChar = chinese.substring(0, 1);
		StringBuffer pybf = new StringBuffer();
		try {
			byte[] bytes = firstChar.getBytes("GBK");
			// Masking with 0x0ff turns the signed byte into 0-255; a lead byte above 128 starts a
			// two-byte GBK character.
			if ((bytes[0] & 0x0ff) > 128) {
				// two-byte GB code, matched against the code range of each pinyin initial
				int gbCode = (bytes[0] & 0x0ff);
				// Lead byte times 256 plus trail byte, giving one number to compare against the
				// ranges below.
				gbCode = (gbCode << 8) + (bytes[1] & 0x0ff);
				if (gbCode >= 45217 && gbCode <= 45252) {
					pybf.append("A");
				} else if (gbCode >= 45253 && gbCode <= 45760) {
					pybf.append("B");
				} else if (gbCode >= 45761 && gbCode <= 46317) {
					pybf.append("C");
				} else if (gbCode >= 46318 && gbCode <= 46825) {
					pybf.append("D");
				} else if (gbCode >= 46826 && gbCode <= 47009) {
					pybf.append("E");
				} else if (gbCode >= 47010 && gbCode <= 47296) {
					pybf.append("F");
				} else if (gbCode >= 47297 && gbCode <= 47613) {
					pybf.append("G");
				} else if (gbCode >= 47614 && gbCode <= 48118) {
					pybf.append("H");
				} else if (gbCode >= 48119 && gbCode <= 49061) {
					pybf.append("J");
				} else if (gbCode >= 49062 && gbCode <= 49323) {
					pybf.append("K");
				} else if (gbCode >= 49324 && gbCode <= 49895) {
					pybf.append("L");
				} else if (gbCode >= 49896 && gbCode <= 50370) {
					pybf.append("M");
				} else if (gbCode >= 50371 && gbCode <= 50613) {
					pybf.append("N");
				} else if (gbCode >= 50614 && gbCode <= 50621) {
					pybf.append("O");
				} else if (gbCode >= 50622 && gbCode <= 50905) {
					pybf.append("P");
				} else if (gbCode >= 50906 && gbCode <= 51386) {
					pybf.append("Q");
				} else if (gbCode >= 51387 && gbCode <= 51445) {
					pybf.append("R");
				} else if (gbCode >= 51446 && gbCode <= 52217) {
					pybf.append("S");
				} else if (gbCode >= 52218 && gbCode <= 52697) {
					pybf.append("T");
				} else if (gbCode >= 52698 && gbCode <= 52979) {
					pybf.append("W");
				} else if (gbCode >= 52980 && gbCode <= 53688) {
					pybf.append("X");
				} else if (gbCode >= 53689 && gbCode <= 54480) {
					pybf.append("Y");
				} else if (gbCode >= 54481 && gbCode <= 55289) {
					pybf.append("Z");
				} else
					pybf.append("#");
			} else {
				// Letters, digits, '_' and '$' pass through unchanged with their case kept;
				// characters such as ' ' or '-' become "#".
				char asciiChar = (char) bytes[0];
				if (!Character.isJavaIdentifierPart(asciiChar))
					pybf.append("#");
				else
					pybf.append(String.valueOf(asciiChar));
			}

		} catch (Exception e) {
			e.printStackTrace();
			pybf.append(firstChar);
		}
		return pybf.toString();
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * getRunningTasks(1) yields at most the most recent task; the result is null when the list is
	 * null or empty.
	 */
	public static String getTopActivityName(Context context) {
		String name = null;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (tasks != null && tasks.size() > 0) {
			name = tasks.get(0).topActivity.getClassName();
		}

		return name;
	}

	/**
	 * Whitespace-only strings count as empty, so "  " gives false.
	 */
	public static boolean isNotEmptyString(String str) {
		return (str != null && str.trim().length() != 0);
	}

	/**
	 * Treated as foreground when the top activity's class name begins with this app's package
	 * name; a null class name gives false.
	 */
	public static boolean isRunningForeground(Context context) {
		String packageName = getPackageName(context);
		String activityName = getTopActivityName(context);

		return (isNotEmptyString(packageName)
				&& isNotEmptyString(activityName) && activityName
					.startsWith(packageName));
	}

	/**
	 * The empty view is added to the list's parent, which must be a ViewGroup, so that the list
	 * can switch its visibility when the adapter is empty.
	 */
	public static void setEmptyView(Activity activity, ListView listView,
			String tip) {
		View viewEmpty = CommFunc.getEmptyView(activity, tip);
		((ViewGroup) listView.getParent()).addView(viewEmpty);
		listView.setEmptyView(viewEmpty);
	}

	/**
	 * Same as the ListView overload, but for the pull-to-refresh wrapper and its parent.
	 */
	public static void setEmptyView(Activity activity, PullToRefreshListView ptrView,
			String tip) {
		View viewEmpty = CommFunc.getEmptyView(activity, tip);
		((ViewGroup) ptrView.getParent()).addView(viewEmpty);
		ptrView.setEmptyView(viewEmpty);
	}

	/**
	 * The dialog shows at once. The callback runs only for the positive button, after dismissal;
	 * the negative button only dismisses.
	 */
	public static AlertDialog.Builder showConfirmDlg(Context context, String message,
			final OnConfirmDlgEvenet onConfirmDlgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								if (onConfirmDlgEvenet != null)
									onConfirmDlgEvenet.OnDone();
							}
						});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create();
		builder.show();
		return builder;
	}

	/**
	 * The callback receives the index of the tapped entry in items, after the dialog is dismissed.
	 */
	public static AlertDialog.Builder showItemDlg(Context context, String title,
			CharSequence[] items, final OnItemDlgEvenet onItemDlgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (onItemDlgEvenet != null)
					onItemDlgEvenet.OnDone(which);
			}
		});
		builder.create();
		builder.show();
		return builder;
	}

	public static void showMsg(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showMsgDlg(Context context, String message) {
		showMsgDlg(context, message, null);
	}

	/**
	 * Any exception while building or showing is printed, and the builder is still returned; the
	 * callback runs on the positive button.
	 */
	public static AlertDialog.Builder showMsgDlg(Context context, String message,
			final OnMsgDlgEvenet onDlgMsgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		try {
			builder.setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(message)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									if (onDlgMsgEvenet != null)
										onDlgMsgEvenet.OnDone();
								}
							});
			builder.create();
			builder.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return builder;
	}

	/**
	 * Not cancelable, so the caller must dismiss the returned dialog and push further progress
	 * through setProgress on it.
	 */
	public static ProgressDialog showProgressDlg(Context context, String msg,
			int max, int progress) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(msg);
		dialog.setMax(max);
		dialog.setProgress(progress);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * checkedItem is the preselected index (-1 for none in the Android API); any tap dismisses and
	 * reports that index.
	 */
	public static AlertDialog.Builder showSingleChoiceDlg(Context context, String title,
			CharSequence[] items, int checkedItem,
			final OnSingleChoiceDlgEvenet onSingleChoiceDlgEvenet) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setSingleChoiceItems(items, checkedItem,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (onSingleChoiceDlgEvenet != null)
							onSingleChoiceDlgEvenet.OnDone(which);
					}
				});

		builder.create();
		builder.show();
		return builder;
	}

	/**
	 * A spinner that cannot be cancelled by the user; the caller must dismiss the returned dialog.
	 */
	public static AlertDialog showWaitDlg(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(msg);
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
		return dialog;
	}

	/**
	 * Callback types for the dialog helpers above; a null listener is accepted and then skipped.
	 */
	public interface OnConfirmDlgEvenet {
		public void OnDone();
	}

	public interface OnItemDlgEvenet {
		public void OnDone(int which);
	}

	public interface OnMsgDlgEvenet {
		public void OnDone();
	}

	public interface OnSingleChoiceDlgEvenet {
		public void OnDone(int which);
	}

	public interface OnWaitOnUiDoneEvenet {
		public void OnDone();
	}

	public static void waitOnUiDone(final Activity context,
			final OnWaitOnUiDoneEvenet onWaitOnUiDoneEvenet) {
		// Uses a default delay of 500 ms.
		waitOnUiDone(context, 500, onWaitOnUiDoneEvenet);
	}

	// Runs the callback on the UI thread after the given delay in milliseconds
	public static void waitOnUiDone(final Activity context, long delay,
			final OnWaitOnUiDoneEvenet onWaitOnUiDoneEvenet) {
		// Each call creates its own Timer, which starts a background thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// Cancelling after the single run lets the timer thread end.
				timer.cancel();
				// TimerTask runs on the timer thread, so the callback is posted to the activity's
				// UI thread.
				context.runOnUiThread(new Runnable() {
					public void run() {
						if (onWaitOnUiDoneEvenet != null)
							onWaitOnUiDoneEvenet.OnDone();
					}
				});
			}
		}, delay);
	}
}
