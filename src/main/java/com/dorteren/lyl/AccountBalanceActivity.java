/*
 * Shows the logged-in user's account balance and offers three buttons: recharge, and two web pages
 * chosen by menu-number string resources. onCreate wires the views and listeners once through
 * init. onResume calls setAccountInfo, which posts a "get" request carrying the user id. On
 * success it caches the first returned client record in Global.LoginInfo and renders its balance
 * as HTML text.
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

public class AccountBalanceActivity extends MyBaseActivity {
	
	private TextView mTxtBalance;
	private Button mBtnRecharge;
	private Button mBtnBill;
	private Button mBtnDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_account_balance);
		init();
	}

	@Override
	public void onResume() {
		// The request runs on every resume, not only on create, so the balance is fetched again
		// whenever this screen comes back to the front, for example after the recharge screen it
		// opens.
		setAccountInfo();
		super.onResume();
	}
	
	private void init() {
		mTxtBalance = (TextView) findViewById(R.id.txtBalance);
		mBtnRecharge = (Button) findViewById(R.id.btnRecharge);
		mBtnBill = (Button) findViewById(R.id.btnBill);
		mBtnDetail = (Button) findViewById(R.id.btnDetail);
		mBtnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivityManage().ToRechargeCenterActivity();
			}
		});
		mBtnBill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivityManage().ToWebActivity(getString(R.string.menuno_bill_detail));
			}
		});
		mBtnDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivityManage().ToWebActivity(getString(R.string.menuno_inout_detail));
			}
		});
	}
	
	private void setAccountInfo() {
		PostDataHelper helper = new PostDataHelper(getActivity(), true);
		helper.setUrl("Crm/Ajax/DcCdUCSRestManage.ashx?"); 
		helper.addParam("action", "get");
		helper.addParam("iUserID", Global.LoginInfo.getUserId());
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int result, String msg, String json) {
				JSRowsResult<UCSClient> jsResult = JSRowsResult.fromJson(json, UCSClient.class);
				// Only the first row is used. An empty result shows an error dialog and leaves
				// whatever text the balance view already had.
				if (jsResult.size() > 0) {
					UCSClient ucsClient = jsResult.get(0);
					Global.LoginInfo.setUcsClient(ucsClient);
					// The balance is read back from Global.LoginInfo right after being stored
					// there, wrapped in three nested big tags inside a coloured font tag, and
					// passed through Html.fromHtml so the number shows larger than the surrounding
					// words.
					mTxtBalance.setText(Html.fromHtml("余额<font color='#fffe01'><big><big><big>" + Global.LoginInfo.getUcsClient().getfBalance() + "</big></big></big></font>元"));
				}else {
					showMsgDlg("获取帐号余额失败！");
				}
			}
		});
	}
}
