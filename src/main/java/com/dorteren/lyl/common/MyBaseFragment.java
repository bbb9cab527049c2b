/*
 * Fragment version of the base activity. On resume it starts page timing under the class's simple
 * name and runs the login session check; on pause it ends that timing. The host activity from
 * getActivity is the context for the session check, the analytics config lookups and every
 * CommFunc message or dialog helper.
 */
package com.dorteren.lyl.common;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorteren.lyl.ActivityManage;
import com.dorteren.lyl.Global;
import com.umeng.analytics.MobclickAgent;

public class MyBaseFragment extends Fragment{
	private Global.OnCheckSessionEvent mOnCheckSessionEvent;
	/**
	 * Null until onActivityCreated runs, so getActivityManage returns null before the host
	 * activity exists.
	 */
	private ActivityManage mActivityManage;

	public ActivityManage getActivityManage(){
		return mActivityManage;
	}



	/**
	 * Set this before the fragment resumes so the listener is used in that resume's session check.
	 */
	public void setOnCheckSessionEvent(Global.OnCheckSessionEvent onCheckSessionEvent){
		mOnCheckSessionEvent = onCheckSessionEvent;
	}

	@Override
	public void onResume() {
        super.onResume();
        
        //统计时长
        MobclickAgent.onPageStart(getClass().getSimpleName());
        
        // An expired session hands the listener, which may be null, to Global.checkSession.
        // Otherwise any listener is called at once.
        if (Global.isSessionOvertime()){ //登录信息过期，重新登录并检查
			Global.checkSession(getActivity(), mOnCheckSessionEvent);
		}else{
			if (mOnCheckSessionEvent != null){
				mOnCheckSessionEvent.OnDone();
			}
		}
    }
    
    @Override
    public void onPause() {
        super.onPause(); 
        // Uses the same simple class name as onResume so the start and end of the timing pair up.
        MobclickAgent.onPageEnd(getClass().getSimpleName()); 
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Built here because getActivity returns the host only once the fragment is attached to
		// it.
		mActivityManage = new ActivityManage(getActivity());
	}

	public String getConfigParams(String key) {
		return MobclickAgent.getConfigParams(getActivity(), key);
	}

	public void showMsg(String msg){

		CommFunc.showMsg(getActivity(), msg);
	}
	
	/**
	 * Unlike the other dialog helpers, this returns no builder.
	 */
	public void showMsgDlg(String msg){

		CommFunc.showMsgDlg(getActivity(), msg);
	}
	
	public AlertDialog.Builder showMsgDlg(String msg,CommFunc.OnMsgDlgEvenet onMsgDlgEvenet){
		
		return CommFunc.showMsgDlg(getActivity(), msg, onMsgDlgEvenet);
	}
	
	public AlertDialog.Builder showConfirmDlg(String msg,CommFunc.OnConfirmDlgEvenet onConfirmDlgEven){
		
		return CommFunc.showConfirmDlg(getActivity(), msg, onConfirmDlgEven);
	}
	
	public AlertDialog.Builder showSingleChoiceDlg(String title,CharSequence[] items,int defaultCheckedItem, CommFunc.OnSingleChoiceDlgEvenet onSingleChoiceDlgEven){
		
		return CommFunc.showSingleChoiceDlg(getActivity(), title, items, defaultCheckedItem, onSingleChoiceDlgEven);
	}
	
	public AlertDialog.Builder showItemDlg(String title,CharSequence[] items,CommFunc.OnItemDlgEvenet onItemDlgEvenet){
		
		return CommFunc.showItemDlg(getActivity(), title, items, onItemDlgEvenet);
	}

	public void waitOnUiDone(CommFunc.OnWaitOnUiDoneEvenet onWaitOnUiDoneEvent){
		CommFunc.waitOnUiDone(getActivity(), onWaitOnUiDoneEvent);
	}

	public void waitOnUiDone(long delay, CommFunc.OnWaitOnUiDoneEvenet onWaitOnUiDoneEvent){
		CommFunc.waitOnUiDone(getActivity(), delay, onWaitOnUiDoneEvent);
	}
}
