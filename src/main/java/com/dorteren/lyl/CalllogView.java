/*
 * Loads the last seven days of the phone's call log on a worker thread, merges those rows into the
 * local store through CalllogDAO, and reads the stored list back. A Handler then builds the
 * CalllogAdapter on the thread that created this view. Tapping a row opens the detail screen for
 * that number. A long press offers deletion from both the system call log and the local store,
 * followed by a full reload. mDataList is shared between threads: the worker writes it and the
 * Handler callback reads it after the message arrives.
 */
package com.dorteren.lyl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.adapter.CalllogAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.DateUtils;
import com.dorteren.lyl.db.CalllogDAO;
import com.dorteren.lyl.fragment.ContactFragment;
import com.dorteren.lyl.model.Calllog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CalllogView {
	private List<Calllog> mDataList;
	private ListView mLvView;
	private TextView mTxtLoading;
	private CalllogAdapter mDataAdapter;
	private Activity mActivity;
	private View mView;
	private ContactFragment mFragment;
	/**
	 * Each call of setData replaces this with a fresh thread.
	 */
	private Thread mThread;
	
	public View getView() {
		return mView;
	}

	/**
	 * The fragment must already have its activity, because the inflater comes from it. Loading
	 * starts immediately through setData.
	 */
	public CalllogView(ContactFragment fragment) {
		mFragment = fragment;
		mActivity = fragment.getActivity();
		LayoutInflater inflater = mActivity.getLayoutInflater();
		mView = inflater.inflate(R.layout.view_calllog, null);

		init();
		setData();
	}

	private void init() {
		mLvView = (ListView) mView.findViewById(R.id.lvCalllog);
		mTxtLoading = (TextView) mView.findViewById(R.id.txtLoading);

		mLvView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain ListView has no header row, so the click position indexes mDataList
				// directly.
				Calllog item = mDataList.get(position);
				Intent intent = mFragment.getActivityManage().getDetailActivityIntent(
						DetailActivity.CMD_TYPE_CALLLOG, "0", item.getName(),
						item.getNumber());
				mFragment.startActivityForResult(intent, Const.CMD_UPDATE);
			}
		});
		mLvView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Calllog item = mDataList.get(position);
				showOperDlg(item);
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				return true;
			}
		});
	}

	public void setData() {
		// The label stays visible until the Handler callback hides it, whether the load succeeded
		// or not.
		mTxtLoading.setVisibility(View.VISIBLE);
		mThread = new Thread(loadData);
		mThread.start();
	}

	// 子线程加载数据
	Runnable loadData = new Runnable() {
		@Override
		public void run() {
			try {
				List<Calllog> dataList = new ArrayList<Calllog>();

				ContentResolver cr = mActivity.getContentResolver();
				Uri uri = CallLog.Calls.CONTENT_URI;
				String[] columns = new String[] { Calls.DATE, Calls.NUMBER, Calls.TYPE, Calls.CACHED_NAME, Calls._ID };
				// Keeps only calls whose DATE in epoch milliseconds is later than the current time
				// minus seven days.
				String where = Calls.DATE + ">" + DateUtils.addDay(new Date(), -7).getTime();
				Cursor cursor = cr.query(uri, columns, where, null, Calls.DEFAULT_SORT_ORDER);
				if (cursor != null) {
					try {
						while (cursor.moveToNext()) {
							Date date = new Date(cursor.getLong(cursor.getColumnIndex(Calls.DATE)));
							// Spaces are removed so numbers compare consistently. For example, "12
							// 34" becomes "1234".
							String number = cursor.getString(cursor.getColumnIndex(Calls.NUMBER)).replaceAll(" ", "");
							int type = cursor.getInt(cursor.getColumnIndex(Calls.TYPE));
							String name = cursor.getString(cursor.getColumnIndex(Calls.CACHED_NAME));
							int id = cursor.getInt(cursor.getColumnIndex(Calls._ID));
							// Keeps only the types from INCOMING_TYPE through MISSED_TYPE, which
							// covers incoming, outgoing and missed calls. Rows with an empty
							// number are also dropped.
							if (type >= Calls.INCOMING_TYPE && type <= Calls.MISSED_TYPE && CommFunc.isNotEmptyString(number)) {
								Calllog calllog = new Calllog();
								calllog.setId(id);
								calllog.setNumber(number);
								calllog.setName(name);
								// A contact with no cached name is shown by its number instead.
								if (name == null || "".equals(name)) {
									calllog.setName(number);
								}
								calllog.setType(type);
								calllog.setDate(DateUtils.format(date, "yyyy-MM-dd HH:mm:ss"));
								dataList.add(calllog);
							}
						}
					} finally {
						// The finally block closes the cursor even if reading a row throws.
						cursor.close();
					}
				}
				// The fresh rows are merged into the local store first. The list then comes from
				// the store, not straight from the query.
				CalllogDAO.update(dataList);
				mDataList = CalllogDAO.getList();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The Handler was created in a field initializer, so it is bound to the Looper of the
			// thread that constructed this view.
			Message msg = loadDataHandler.obtainMessage();
			loadDataHandler.sendMessage(msg);
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler loadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mFragment.waitOnUiDone(500, new CommFunc.OnWaitOnUiDoneEvenet() {
				@Override
				public void OnDone() {
					// A null list leaves the current adapter in place. Otherwise every load builds
					// a new adapter.
					if (mDataList != null) {
						mDataAdapter = new CalllogAdapter(mActivity);
						mDataAdapter.setData(mDataList);
						mDataAdapter.syncArea();
						mLvView.setAdapter(mDataAdapter);
					}
					mTxtLoading.setVisibility(View.GONE);
				}
			});
		}
	};

	/**
	 * 通信记录操作提示
	 * 
	 * @param calllog
	 */
	private void showOperDlg(final Calllog calllog) {
		// There is only one item, so the selected index is not checked.
		String[] items = { "删除记录" };
		mFragment.showItemDlg("通话记录", items, new CommFunc.OnItemDlgEvenet() {
			@Override
			public void OnDone(int which) {
				// An id of 0 means there is no system call-log row to remove, so only the local
				// entry is deleted, by uid. Both paths then reload.
				if (calllog.getId() != 0) {
					ContentResolver cr = mActivity.getContentResolver();
					String where = android.provider.CallLog.Calls._ID + "=?";
					String[] selectionArgs = new String[] { 
						String.valueOf(calllog.getId()) 
					};
					 cr.delete(CallLog.Calls.CONTENT_URI, where, selectionArgs); 
				}
				CalllogDAO.delete(calllog.getUid());
				setData();
			}
		});
	}

}
