/*
 * Mirrors the user's settings of one fixed type between the server and the local UserSettingDAO
 * store. initData fetches the server list on a background thread, stores it locally and reports
 * back on the UI thread. Reads go only to the local store. setValue sends Add or Update depending
 * on whether a local row exists, then copies the change into the local store once the server
 * reports success.
 */
package com.dorteren.lyl;

import android.app.Activity;
import android.content.Context;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.common.PostDataSyncHelper;
import com.dorteren.lyl.db.UserSettingDAO;
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.UserSetting;

public class UserSettingManage {

	/**
	 * Every request and lookup here uses this type. iValue1 then selects the setting within it,
	 * for example AREA_CODE_VALUE 101.
	 */
	private final int TYPE_USER_SETTING = 100;//用户设置

	public static final int AREA_CODE_VALUE = 101;//所在区域

	public static final int GET_MONEY_VALUE = 111;//领取红包
	public static final int INVITE_MONEY_VALUE = 112;//邀请好友

	private Context mContext;
	private OnInitDataEvent mOnInitDataEvent;

    public UserSettingManage(Context context){
		this.mContext = context;
	}

	public void initData(OnInitDataEvent onInitDataEvent){
		mOnInitDataEvent = onInitDataEvent;
		// The blocking get runs off the UI thread. The cast below requires mContext to be an
		// Activity so the callback can return to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					PostDataSyncHelper post = new PostDataSyncHelper(mContext);
					post.setUrl("Ajax/DcCdUserSettingManage.ashx?");
					post.addParam("action", "GetList");
					post.addParam("iUserID", Global.LoginInfo.getUserId());
					post.addParam("iType", String.valueOf(TYPE_USER_SETTING));

					String result = post.get();

					if (CommFunc.isNotEmptyString(result)) {
						final JSRowsResult<UserSetting> ret = JSRowsResult.fromJson(result, UserSetting.class);

						// The callback fires only on result 0. An empty response, a nonzero result
						// or any exception ends silently without calling it.
						if (ret.getResult() == 0) {
							if (ret.size() > 0) {
								// An empty list leaves the local rows untouched rather than
								// clearing them.
								UserSettingDAO.update(ret.getRows());
							}

							((Activity)mContext).runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mOnInitDataEvent != null) mOnInitDataEvent.OnDone();
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Returns null when no local row exists; setValue uses that to choose Add.
	 */
	private UserSetting get(int iValue1) {
		return UserSettingDAO.get(TYPE_USER_SETTING,iValue1);
	}

	public String getValue(int iValue1) {
		return UserSettingDAO.getValue(TYPE_USER_SETTING,iValue1);
	}


	public void setValue(final Context context, final int iValue1,final String cValue2) {
		setValue(context,iValue1,cValue2,null);
	}

	public void setValue(final Context context, final int iValue1, final String cValue2, final OnSetValueSuccessEvent onSetValueSuccessEvent) {

		// The choice depends only on the local store. For example, before initData has filled it,
		// a key the server already holds is still sent as Add.
		final UserSetting setting = get(iValue1);

		PostDataHelper post = new PostDataHelper(context);
		post.setUrl("Ajax/DcCdUserSettingManage.ashx?");

		post.addParam("iType", String.valueOf(TYPE_USER_SETTING));
		post.addParam("iValue1", String.valueOf(iValue1));
		post.addParam("cValue2", cValue2);

		if(setting == null) {
			post.addParam("action", "Add");
		} else {
			post.addParam("action", "Update");
			post.addParam("iSettingID", String.valueOf(setting.getiSettingID()));
		}

		post.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int result, String message, String data) {
				if (result == 0) {

					if(setting == null) {
						// For Add, the created row comes back in data and is saved locally. A
						// later setValue for the same key then finds it and sends Update with its
						// iSettingID.
						JSRowsResult<UserSetting> rows = JSRowsResult.fromJson(data, UserSetting.class);
						if (rows.size() > 0) {
							UserSettingDAO.add(rows.get(0));
						}
					} else {
						setting.setcValue2(cValue2);
						UserSettingDAO.update(setting);
					}

					// A supplied success callback replaces the default saved-confirmation dialog.
					// Errors always show the server message.
					if (onSetValueSuccessEvent != null) {
						onSetValueSuccessEvent.OnDone();
					} else{
						CommFunc.showMsgDlg(context, "保存成功！");
					}
				} else {
					CommFunc.showMsgDlg(context, message);
				}
			}
		});
	}

	public interface OnSetValueSuccessEvent {
		void OnDone();
	}

	public interface  OnInitDataEvent{
		void OnDone();
	}

}
