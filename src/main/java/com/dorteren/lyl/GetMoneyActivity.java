/*
 * Shows the outcome of a top-up or a bonus. setData fetches the UCS account, stores it in
 * Global.LoginInfo and splits the balance into the gift amount from config and the recharged rest.
 * A positive remainder shows the recharge text, otherwise the gift-only text.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.UCSClient;

public class GetMoneyActivity extends MyBaseActivity {
	private Button mBtnOK;
	private TextView mTxtHtml;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_get_money);
		init();
		setData();

	}
	private void init() {
		mTxtHtml = (TextView)this.findViewById(R.id.txtHtml);
		mBtnOK = (Button)this.findViewById(R.id.btnOK);
		mBtnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void setData() {
		PostDataHelper helper=new PostDataHelper(getActivity(),true);
		helper.setUrl("Crm/Ajax/DcCdUCSRestManage.ashx?");
		helper.addParam("action","get");
		//3、ucs用户id
		helper.addParam("iUserID",Global.LoginInfo.getUserId());
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int resultCode, String message, String result) {
				// resultCode is not checked; an empty row set is the only failure case handled.
				JSRowsResult<UCSClient> data= JSRowsResult.fromJson(result,UCSClient.class);
				//获取到帐号数据
				if(data.size()>0){
					UCSClient client=data.get(0);
					Global.LoginInfo.setUcsClient(client);
					//获取赠送金额
					double giveMoney=Double.valueOf(getConfigParams(Const.PARAM_GIVE_MONEY));
					// Example: balance 15 and gift 5 give money 10, so the recharge text appears;
					// balance 5 gives 0, so only the gift text appears.
					double money=client.getfBalance()-giveMoney;
					//充值赠送
					if(money>0){
						mTxtHtml.setText(Html.fromHtml("您已成功充值"+money+"元<br/>再赠送"+giveMoney+"元话费<br/>您的账户余额是：<font color='red'>"+client.getfBalance()+"元</font>"));
					}
					//赠送
					else{
						mTxtHtml.setText(Html.fromHtml("您已成功获得<font color='red'>"+giveMoney+"元</font>话费奖励"));
					}
				}
				else{
					showMsgDlg("获取帐号余额失败！");
				}
			}
		});
 

	}
}
