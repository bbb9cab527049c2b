/*
 * Base activity that ties screen timing and session analytics to the resume and pause callbacks,
 * and checks the login session on every resume. The listener set through setOnCheckSessionEvent is
 * passed to Global.checkSession when the session has expired, or else called directly, so it is
 * involved in every resume. The other helpers forward to CommFunc with this activity as the
 * context.
 */
package com.dorteren.lyl.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

import com.dorteren.lyl.ActivityManage;
import com.dorteren.lyl.Global;
import com.umeng.analytics.MobclickAgent;

public class MyBaseActivity extends Activity {

	/**
	 * Set this before onResume so it takes part in the first session check; it may stay null.
	 */
	private Global.OnCheckSessionEvent mOnCheckSessionEvent;
	/**
	 * Null until initContentView runs, so getActivityManage returns null before then.
	 */
	private ActivityManage mActivityManage;

	public Activity getActivity(){
		return this;
	}

	public ActivityManage getActivityManage(){
		return mActivityManage;
	}

	public void setOnCheckSessionEvent(Global.OnCheckSessionEvent onCheckSessionEvent) {
		mOnCheckSessionEvent = onCheckSessionEvent;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		//统计时长
		MobclickAgent.onPageStart(getSimpleClassName());
		MobclickAgent.onResume(this);
		
		if (Global.isSessionOvertime()) { //登录信息过期，重新登录并检查
			Global.checkSession(this, mOnCheckSessionEvent);
		} else {
			// With a valid session and no listener set, nothing further happens.
			if (mOnCheckSessionEvent != null) {
				mOnCheckSessionEvent.OnDone();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(getSimpleClassName()); // 统计时长
		MobclickAgent.onPause(this);
	}

	public void initContentView(int layoutResID) {
		setContentView(layoutResID);
		mActivityManage = new ActivityManage(this);
	}

	/**
	 * The View parameter lets a layout bind this as a click handler.
	 */
	public void closeActivity(View v) {
		finish();
	}

	/**
	 * Keeps the text after the last dot. A simple name has no dot, so lastIndexOf gives -1, begIdx
	 * becomes 0 and the whole name is returned.
	 */
	public String getSimpleClassName() {
		String result = getClass().getSimpleName();
		int begIdx = result.lastIndexOf(".") + 1;
		result = result.substring(begIdx);
		return result;
	}

	public String getConfigParams(String key) {
		return MobclickAgent.getConfigParams(this, key);
	}

	public void showMsg(String msg) {

		CommFunc.showMsg(this, msg);
	}

	/**
	 * Passes a null listener, so the dialog only shows the message.
	 */
	public AlertDialog.Builder showMsgDlg(String msg) {

		return CommFunc.showMsgDlg(this, msg, null);
	}

	public AlertDialog.Builder showMsgDlg(String msg, CommFunc.OnMsgDlgEvenet onMsgDlgEvent) {

		return CommFunc.showMsgDlg(this, msg, onMsgDlgEvent);
	}

	public AlertDialog.Builder showConfirmDlg(String msg, CommFunc.OnConfirmDlgEvenet onConfirmDlgEven) {

		return CommFunc.showConfirmDlg(this, msg, onConfirmDlgEven);
	}

	public AlertDialog.Builder showSingleChoiceDlg(String title, CharSequence[] items, int defaultCheckedItem,
												   CommFunc.OnSingleChoiceDlgEvenet onSingleChoiceDlgEven) {

		return CommFunc.showSingleChoiceDlg(this, title, items, defaultCheckedItem, onSingleChoiceDlgEven);
	}

	public AlertDialog.Builder showItemDlg(String title, CharSequence[] items, CommFunc.OnItemDlgEvenet onItemDlgEvenet) {

		return CommFunc.showItemDlg(this, title, items, onItemDlgEvenet);
	}

	public void waitOnUiDone(CommFunc.OnWaitOnUiDoneEvenet onWaitOnUiDoneEvent){
		CommFunc.waitOnUiDone(this, onWaitOnUiDoneEvent);
	}

	public void waitOnUiDone(long delay, CommFunc.OnWaitOnUiDoneEvenet onWaitOnUiDoneEvent){
		CommFunc.waitOnUiDone(this, delay, onWaitOnUiDoneEvent);
	}
}
