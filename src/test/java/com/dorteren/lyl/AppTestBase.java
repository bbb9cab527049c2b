package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.model.JSLoginResult;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import lylserver.LylServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the backend replacement on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static LylServer sServer;

	@Before
	public void setUpApp() {
		if (sServer == null) {
			sServer = LylServer.start(0);
		}
		System.setProperty("dcn.server", "http://127.0.0.1:" + sServer.getPort());
		Global.LoginInfo = null;
		Global.DBHelper = null;
		Global.AssetsDBHelper = null;
		Global.UserSettingManage = null;
		Global.CacheManage = null;
		Global.PushMessageManage = null;
	}

	/** Lets the main looper and the server run until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(50);
			sleep(5);
		}
		idle(0);
	}

	/** Advances the main looper's clock by ms, letting answers from the server in meanwhile. */
	protected static void idle(long ms) {
		for (long t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			sleep(2);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** Waits for the activity that from starts next, checks its class and starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = nextIntent(from);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return start(cls, intent);
	}

	protected static Intent nextIntent(Activity from) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Logs in through the app's own time sync, login and user login. */
	protected static void login(String loginName, String password) {
		Global.init(RuntimeEnvironment.getApplication());
		final boolean[] done = new boolean[1];
		Global.syncTime(RuntimeEnvironment.getApplication(), new Global.OnSyncTimeEvent() {
			public void OnSuccess() {
				Global.login(RuntimeEnvironment.getApplication(), new Global.OnLoginEvent() {
					public void OnSuccess(JSLoginResult jsResult) {
						Global.userLogin(RuntimeEnvironment.getApplication(), loginName, password, 0,
								true, false, new Global.OnUserLoginEvent() {
									public void OnSuccess(String userId, String cStatus) {
										done[0] = true;
									}

									public void OnError(String msg) {
										throw new AssertionError(msg);
									}
								});
					}

					public void OnError(String msg) {
						throw new AssertionError(msg);
					}
				});
			}

			public void OnError(String msg) {
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> done[0]);
	}

	/** Registers a new account with the code the server sends, and logs it in. */
	protected static void loginNew(String mobile) {
		Global.syncTime(RuntimeEnvironment.getApplication(), null);
		String url = "Crm/Ajax/DcCdUserRegister.ashx?";
		post(url, "action", "AC", "Key", mobile);
		post(url, "action", "RN", "cUserChiName", mobile, "cLogin", mobile, "cMobileNO", mobile, "cPassword", "abc12345",
				"cAuthCode", sServer.lastCode(mobile));
		login(mobile, "abc12345");
	}

	/** Posts an action through the app's PostDataHelper and returns the server's reply. */
	protected static String post(String url, String... nameValues) {
		PostDataHelper helper = new PostDataHelper(RuntimeEnvironment.getApplication());
		helper.setUrl(url);
		for (int i = 0; i < nameValues.length; i += 2) {
			helper.addParam(nameValues[i], nameValues[i + 1]);
		}
		String[] reply = new String[1];
		helper.post((result, msg, json) -> reply[0] = json);
		waitFor(() -> reply[0] != null);
		return reply[0];
	}

	/** Waits for the message dialog and presses its OK button. */
	protected static void ok(String message) {
		waitFor(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && message.equals(dialogText());
		});
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertNotNull(view);
		view.performClick();
		idle(0);
	}

	/** Whether a wait dialog of a request is still showing. */
	protected static boolean waitDialogShown() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
	}

	/** The message of the newest dialog, or null. */
	protected static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The texts of every TextView (buttons and inputs too) on the activity's screen. */
	protected static String texts(Activity activity) {
		StringBuilder sb = new StringBuilder();
		collect(activity.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
