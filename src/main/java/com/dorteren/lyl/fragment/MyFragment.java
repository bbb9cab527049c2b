/*
 * Builds the account page: once the activity exists it binds the account and mobile labels and the
 * list, fills the list with seven menu entries through MenusHelper, and registers a session-check
 * callback that starts setAccountInfo. setAccountInfo requests the current user's record, stores
 * the first returned UCSClient in Global.LoginInfo, and rewrites the labels and the first menu
 * caption with the balance. Menu clicks are routed by comparing the item number with string
 * resources. The invite and share entries show a confirmation dialog first and then open
 * SocialShare. A successful share posts a reward request and, on tag 0, reloads the account info.
 */
package com.dorteren.lyl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.Global;
import com.dorteren.lyl.Const;
import com.dorteren.lyl.R;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MenusHelper;
import com.dorteren.lyl.common.MyBaseFragment;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.common.SocialShare;
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.Menu;
import com.dorteren.lyl.model.UCSClient;

/**
 * 我的模块
 *
 */
public class MyFragment extends MyBaseFragment {

	/**
	 * These views are looked up through the host activity in init, so they stay null until
	 * onActivityCreated has run; setAccountInfo writes to them later from a network callback.
	 */
	private TextView mTxtAccount;
	private TextView mTxtMobile;
	private ListView mLvView;
	/**
	 * Entry index 0 is the balance item whose caption setAccountInfo rewrites, so the order of
	 * addMenu calls in setMenusHelper matters.
	 */
	private MenusHelper mMenusHelper;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This method only inflates the layout; view lookups wait for init, which runs after the
		// activity is created.
		return inflater.inflate(R.layout.fragment_my, container, false);
	}		
		
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must run before the callback is registered, because setAccountInfo's response
		// handler writes to the labels and the menu helper that init assigns.
		init();
		// Account info is loaded only when the base class calls OnDone for the session check; when
		// that happens is up to MyBaseFragment.
		setOnCheckSessionEvent(new Global.OnCheckSessionEvent() {			
			@Override
			public void OnDone() {
				setAccountInfo();
			}
		});
	}
	
	/**
	 * The body is empty, so results from started activities are not handled here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	private void init(){
		mTxtAccount=(TextView)getActivity().findViewById(R.id.txtAccount);
		mTxtMobile=(TextView)getActivity().findViewById(R.id.txtMobile);
		mLvView=(ListView)getActivity().findViewById(R.id.lvView);
		
		setMenusHelper();
	}
	
	//设置账号信息
	private void setAccountInfo(){
		// The request sends the logged-in user's id, and the response is parsed as a row list of
		// UCSClient.
		PostDataHelper postData=new PostDataHelper(getActivity(), true);
		postData.setUrl("Crm/Ajax/DcCdUCSRestManage.ashx?");
		postData.addParam("action", "get");
		postData.addParam("iUserID", Global.LoginInfo.getUserId());
		postData.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {			
			@Override
			public void OnDone(int iTag, String cMessage, String cData) {
				JSRowsResult<UCSClient> jsResult=JSRowsResult.fromJson(cData, UCSClient.class);
				// Only the first row is used. An empty result leaves the labels and the stored
				// client unchanged and shows an error dialog instead.
				if(jsResult.size()>0){
					UCSClient ucsClient=jsResult.get(0);
					// The client is stored first so that the next lines, and the registration link
					// built in invite, read the mobile number and balance from Global.LoginInfo.
					Global.LoginInfo.setUcsClient(ucsClient);
					mTxtAccount.setText("帐号："+Global.LoginInfo.getLoginName());
					mTxtMobile.setText("手机："+Global.LoginInfo.getUcsClient().getcMobileNO());
					// Index 0 is the balance entry because setMenusHelper adds it first; for
					// example, a balance of 12.5 becomes the balance label followed by "：12.5元".
					mMenusHelper.setName(0, getString(R.string.menu_account_balance)+"："+Global.LoginInfo.getUcsClient().getfBalance()+"元");
				}else {
					showMsgDlg("获取帐号余额失败！");
				}
			}
		});
	}
	
	private void setMenusHelper(){
		// The click handler dispatches on string equality between the item number and the menuno
		// resources, and a number that matches none of them does nothing.
		mMenusHelper=new MenusHelper(getActivity(), mLvView, new MenusHelper.OnItemClickEvent() {			
			@Override
			public void OnDone(Menu model) {
				String cMenuNo=model.getNo();
				if(getString(R.string.menuno_account_balance).equals(cMenuNo)){
					//账户余额
					getActivityManage().ToAccountBalanceActivity();
				}else if(getString(R.string.menuno_recharge_center).equals(cMenuNo)){
					//充值中心
					getActivityManage().ToRechargeCenterActivity();
				}else if(getString(R.string.menuno_other_setting).equals(cMenuNo)){
					//其它设置
					getActivityManage().ToSettingActivity();
				}else if(getString(R.string.menuno_invite_friend).equals(cMenuNo)){
					//邀请好友
					invite();
				}else if(getString(R.string.menuno_share_friend).equals(cMenuNo)){
					//分享给好友
					share();
				}else if(getString(R.string.menuno_exit_program).equals(cMenuNo)){
					//退出程序
					Global.exit(getActivity(), true);
				}else if(getString(R.string.menuno_logout).equals(cMenuNo)){
					//退出帐号
					Global.logout(getActivity(), true, false);
				}
			}
		});
		// Insertion order sets list order. The second argument takes three values here: empty for
		// the first three entries, "1" for invite and share, and "2" for exit and logout;
		// MenusHelper decides how it is used.
		mMenusHelper.addMenu(getString(R.string.menuno_account_balance), "", getString(R.string.menu_account_balance), R.drawable.m12);
		mMenusHelper.addMenu(getString(R.string.menuno_recharge_center), "", getString(R.string.menu_recharge_center), R.drawable.m9);
		mMenusHelper.addMenu(getString(R.string.menuno_other_setting), "", getString(R.string.menu_other_setting), R.drawable.m10);
		mMenusHelper.addMenu(getString(R.string.menuno_invite_friend), "1", getString(R.string.menu_invite_friend), R.drawable.m7);
		mMenusHelper.addMenu(getString(R.string.menuno_share_friend), "1", getString(R.string.menu_share_friend), R.drawable.m5);
		mMenusHelper.addMenu(getString(R.string.menuno_exit_program), "2", getString(R.string.menu_exit_program), R.drawable.m4);
		mMenusHelper.addMenu(getString(R.string.menuno_logout), "2", getString(R.string.menu_logout), R.drawable.m3);
		// setData is called once, after all seven entries have been added.
		mMenusHelper.setData();
	}
	
	//邀请好友
    private void invite() {  
    	// The message embeds the configured invite reward, and the share sheet opens only after
    	// the user confirms this dialog.
    	String cMessage="每成功邀请一位朋友注册使用聊意聊，可获赠"+getConfigParams(Const.PARAM_INVITE_MONEY)+"元话费！";
		showMsgDlg(cMessage,new CommFunc.OnMsgDlgEvenet() {		
			@Override
			public void OnDone() {
				 SocialShare socialShare=new SocialShare(getActivity());
				 String cTitle="聊意聊电话";
				 String cContent="Hi~赶快和我一起使用聊意聊电话吧，注册即可领取"+getConfigParams(Const.PARAM_GIVE_MONEY)+"元话费哦！";
				 String cWXContent=cContent;
				 // The registration link carries a timestamp, the user id and the mobile number
				 // from the UCSClient that setAccountInfo stored, so it relies on account info
				 // having been loaded.
				 String cWXUrl="http://app.example/lyl/Reg.html?T="+System.currentTimeMillis()+"&id="+Global.LoginInfo.getUserId()+"&mobile="+Global.LoginInfo.getUcsClient().getcMobileNO();
				 String cIcoUrl="http://app.example/Mob/Image/wxlogo_lyl.png";
				 // No share listener is passed, so finishing an invite share sends no follow-up
				 // request.
				 socialShare.open(cTitle, cTitle, cContent, cWXContent, cWXUrl, cIcoUrl, null);
			}
		});
    }	
	
	//分享奖励
    private void share() {
    	// The share reward is read before anything is shown. If it is empty, only a short message
    	// appears and the method returns.
    	String cShareMoney=getConfigParams(Const.PARAM_SHARE_MONEY);
    	if(!CommFunc.isNotEmptyString(cShareMoney)){
    		showMsg("获取参数失败，无法分享！");
    		return;
    	}
    	// The same parameter is read again here, and once more when the reward is posted.
    	String cMessage="成功分享给朋友当天可获赠"+getConfigParams(Const.PARAM_SHARE_MONEY)+"元话费，每天一次！";
		showMsgDlg(cMessage,new CommFunc.OnMsgDlgEvenet() {		
			@Override
			public void OnDone() {
				SocialShare socialShare=new SocialShare(getActivity());
				String cTitle="聊意聊电话";
				String cContent="Hi~赶快和我一起使用聊意聊电话吧，注册即可领取"+getConfigParams(Const.PARAM_GIVE_MONEY)+"元话费哦！";
				String cWXContent=cContent;
				// The download link carries only a timestamp; unlike the invite link, it has no
				// user id.
				String cWXUrl="http://app.example/lyl/Download.html?T="+System.currentTimeMillis();
				String cIcoUrl="http://app.example/Mob/Image/wxlogo_lyl.png";
				socialShare.open(cTitle, cTitle, cContent, cWXContent, cWXUrl, cIcoUrl, new SocialShare.OnShareEvent() {			
					@Override
					public void OnSuccessDone() {
						//添加分享成功记录
						PostDataHelper postDataCreate=new PostDataHelper(getActivity());
						// A confirmed share records the reward by posting the configured amount to
						// the order endpoint.
						postDataCreate.setUrl("Pay/Ajax/DcCdUserOrderManage.ashx?");
						postDataCreate.addParam("action", "lylShareMoney");
						postDataCreate.addParam("cMoney", getConfigParams(Const.PARAM_SHARE_MONEY));
						postDataCreate.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {							
							@Override
							public void OnDone(int iTag, String cMessage, String cData) {
								// Only tag 0 refreshes the balance, by running setAccountInfo
								// again; any other tag does nothing here.
								if(iTag==0){
									//刷新信息
									setAccountInfo();
								}
							}
						});
					}
					
					@Override
					public void OnErrorDone() {
						// This runs when SocialShare reports a failure; no reward request is sent.
						showMsg("分享失败！");
					}
				});
			}
		});
    }
	
}
