/*
 * FragmentActivity base that reports session analytics on resume and pause. On every resume it
 * runs the login session check, and it calls the listener directly when the session is still
 * valid. Message, dialog and wait helpers forward to CommFunc.
 */
package com.dorteren.lyl.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

import com.dorteren.lyl.ActivityManage;
import com.dorteren.lyl.Global;
import com.umeng.analytics.MobclickAgent;

public class MyBaseFragmentActivity extends FragmentActivity{

	private Global.OnCheckSessionEvent mOnCheckSessionEvent;
	/**
	 * Null until initContentView is called.
	 */
	private ActivityManage mActivityManage;

	public Activity getActivity(){
		return this;
	}

	public ActivityManage getActivityManage(){
		return mActivityManage;
	}

	public void setOnCheckSessionEvent(Global.OnCheckSessionEvent onCheckSessionEvent){
		mOnCheckSessionEvent = onCheckSessionEvent;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// With an expired session, Global.checkSession gets the listener, which may be null.
		if (Global.isSessionOvertime()){ //登录信息过期，重新登录并检查
			Global.checkSession(this, mOnCheckSessionEvent);
		}else{
			if (mOnCheckSessionEvent != null){
				mOnCheckSessionEvent.OnDone();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}


	public void initContentView(int layoutResID) {
		setContentView(layoutResID);
		mActivityManage = new ActivityManage(this);
	}

	public String getConfigParams(String key) {
		return MobclickAgent.getConfigParams(this, key);
	}

	public void showMsg(String msg){

		// Passes the application context, while the dialog helpers pass this activity.
		CommFunc.showMsg(getApplicationContext(), msg);
	}
	
	public void showMsgDlg(String msg){

		CommFunc.showMsgDlg(this, msg);
	}


	public AlertDialog.Builder showMsgDlg(String msg,CommFunc.OnMsgDlgEvenet onMsgDlgEvenet){
		
		return CommFunc.showMsgDlg(this, msg, onMsgDlgEvenet);
	}
	
	public AlertDialog.Builder showConfirmDlg(String msg,CommFunc.OnConfirmDlgEvenet onConfirmDlgEven){
		
		return CommFunc.showConfirmDlg(this, msg, onConfirmDlgEven);
	}

	public void waitOnUiDone(CommFunc.OnWaitOnUiDoneEvenet onWaitOnUiDoneEvent){
		CommFunc.waitOnUiDone(this, onWaitOnUiDoneEvent);
	}

	public void waitOnUiDone(long delay, CommFunc.OnWaitOnUiDoneEvenet onWaitOnUiDoneEvent){
		CommFunc.waitOnUiDone(this, delay, onWaitOnUiDoneEvent);
	}
}
