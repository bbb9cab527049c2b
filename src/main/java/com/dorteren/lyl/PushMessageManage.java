/*
 * Turns incoming push payloads into grouped system notifications. handleMsg parses each payload
 * under a class-wide lock. It saves advertiser-activity messages to the database through
 * MsgGroupDAO and adds them to the pending mDataList. It then starts a three-second timer whose
 * handleData folds pending items into per-type counts in mMessageList and posts one notification
 * per type. bind and unbind register or drop the push channel and user ids with the server, and
 * clearMessage resets the counts and can cancel shown notifications.
 */
package com.dorteren.lyl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.db.MsgGroupDAO;
import com.dorteren.lyl.model.AdvertiserActivity;
import com.dorteren.lyl.model.JSPushResult;
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.MsgGroup;

import java.util.ArrayList;
import java.util.List;

public class PushMessageManage {

	/**
	 * Static, so every instance shares this one lock over mDataList and mMessageList.
	 */
	private static byte[] mSyncLock = new byte[0];

	private String mBChannelId;
	private String mBUserId;

	public String getBChannelId() {
		return mBChannelId;
	}

	public String getBUserId() {
		return mBUserId;
	}

	private Context mContext;

	private List<MsgGroup> mDataList;
	private List<Message> mMessageList;

	public PushMessageManage(Context context) {

		this.mContext = context;
	}

	public void bind(String bChannelId, String bUserId) {

		mBChannelId = bChannelId;
		mBUserId = bUserId;

		PostDataHelper helper = new PostDataHelper(mContext);
		helper.setWholeUrl("http://lyl.example/Ajax/DcCdMobileInterface.ashx?");
		helper.addParam("action", "AddBaiduPush");
		helper.addParam("iUserID", Global.LoginInfo.getUserId());
		helper.addParam("cBChannelID", mBChannelId);
		helper.addParam("cBUserID", mBUserId);
		// The result is ignored; the ids stay stored locally even if registration fails.
		helper.post(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int result, String msg, String json) {
			}
		});

	}

	public void unbind(final OnPushMessageUnBind onPushMessageUnBind) {

		PostDataHelper helper = new PostDataHelper(mContext);
		helper.addParam("action", "Logout");
		helper.addParam("cBChannelID", mBChannelId);
		helper.addParam("cBUserID", mBUserId);
		helper.post(new PostDataHelper.OnPostDataEvent() {
			@Override
			public void OnSuccessDone(int result, String msg, String json) {
				// The ids are cleared only on result 0; any other result or a request error
				// reports false to the caller.
				if (result == 0) {
					mBChannelId = "";
					mBUserId = "";
					onPushMessageUnBind.OnDone(true);
				} else {
					onPushMessageUnBind.OnDone(false);
				}
			}

			@Override
			public void OnErrorDone(int code, Exception ex) {
				onPushMessageUnBind.OnDone(false);
			}
		});

	}

	public interface OnPushMessageUnBind {
		void OnDone(boolean success);
	}

	public void handleMsg(String json) {

		synchronized (mSyncLock) {
			// Created lazily because handleData sets it back to null after each batch.
			if (mDataList == null) {
				mDataList = new ArrayList<MsgGroup>();
			}

			JSPushResult jsResult = JSPushResult.fromJson(json);

			String msg = jsResult.getcMsg();
			int type = jsResult.getiType();

			String userId = String.valueOf(jsResult.getiUserID());

			// Only advertiser-activity messages are stored; other types are parsed and dropped,
			// though the timer still starts.
			switch (type) {
			case Const.PUSH_MSG_ADVERTISER_ACTIVITY: // 商家活动变更
				handleAdvertiserActivityMsg(userId, type, msg);
				break;
			}
		}

		// Each message starts its own timer. The first to fire handles everything collected so far
		// and nulls mDataList, so later timers return early unless new messages arrived. Three
		// messages within three seconds thus give one notification reading 3.
		CountDownTimer timer = new CountDownTimer(3000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {

				handleData();

			}
		};

		timer.start();

	}

	public void clearMessage(boolean cancel) {

		// Dropping mMessageList makes the next batch count from zero again.
		mMessageList = null;

		if (cancel) {

			NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancelAll();

		}

	}

	private void handleData() {

		synchronized (mSyncLock) {

			if (mDataList == null) {
				return;
			}

			// mMessageList survives across batches until clearMessage, so counts add up. Two
			// messages now and one later make the second notification read 3.
			if (mMessageList == null) {
				mMessageList = new ArrayList<Message>();
			}

			for (int i = 0; i < mDataList.size(); i++) {
				MsgGroup item = mDataList.get(i);

				int type = item.getType();

				boolean findId = false;

				for (int j = 0; j < mMessageList.size(); j++) {

					Message msg = mMessageList.get(j);

					if (msg.Type == type) {
						msg.Count++;
						findId = true;
						break;
					}

				}

				if (!findId) {
					Message msg = new Message();
					msg.Type = type;
					// A new Message starts with Count 0, so this makes it 1 for its first item.
					msg.Count++;

					mMessageList.add(msg);
				}

			}

			for (int i = 0; i < mMessageList.size(); i++) {
				Message msg = mMessageList.get(i);

				int type = msg.Type;

				String content = "";

				switch (type) {
				case Const.PUSH_MSG_ADVERTISER_ACTIVITY: // 商家活动变更
					content = "您有" + msg.Count + "条新的商家消息";
					break;
				}

				if (CommFunc.isNotEmptyString(content)) {
					// The notification id is the type, so a newer notification replaces the
					// earlier one of the same type instead of stacking.
					showNotification(mContext, content, type);
				}
			}

			// Clearing the pending list marks the batch as consumed for any timer still waiting.
			mDataList = null;

		}

	}

	private class Message {
		public int Type;
		public int Count;
		public String Content;
	}

	private void handleAdvertiserActivityMsg(String userId, int type, String json) {

		JSRowsResult<AdvertiserActivity> jsResult = JSRowsResult.fromJson(json, AdvertiserActivity.class);

		// A payload with no rows adds nothing, so it produces no notification.
		if (jsResult.size() > 0) {

			AdvertiserActivity item = jsResult.get(0);

			// One MsgGroup per message, built from the first row's name and the current date.
			MsgGroup msgGroup = new MsgGroup(userId, type, "0", item.getcName(), "", CommFunc.getCurrentDate(), "", "", "", 1);

			MsgGroupDAO.add(msgGroup);

			mDataList.add(msgGroup);
		}

	}

	private void showNotification(Context context, String tickerText, int type) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		// 定义Notification信息。
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.vibrate = new long[] { 0, 200, 100, 200 };
		// AUTO_CANCEL removes the notification when the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.tickerText = tickerText;

		/* 定义通知内容所要打开的页面。 */
		Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
		notificationIntent.setClass(context, InitActivity.class);
		// NEW_TASK is required when the context starting the activity is not itself an activity.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.putExtra("Type", type);

		// Using the type as request code gives each type its own PendingIntent, so their "Type"
		// extras do not collide.
		PendingIntent contentIntent = PendingIntent.getActivity(context, type, notificationIntent, 0);

		notification.setLatestEventInfo(context, "聊意聊", tickerText, contentIntent);

		// 把Notification传递给NotificationManager。
		notificationManager.notify(type, notification);

	}

}
