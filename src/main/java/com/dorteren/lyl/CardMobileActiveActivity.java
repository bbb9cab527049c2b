/*
 * Takes a mobile number and a recharge-card password, validates them in order, asks for
 * confirmation, then posts the recharge to the server. On success the password field is cleared.
 * Back returns to login.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.CommValidate;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;

public class CardMobileActiveActivity extends MyBaseActivity {

	private EditText mEdtMobile;
	private EditText mEdtPassword;
	private Button mBtnRecharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_card_mobile_active);
		init();
	}

	private void init() {
		mEdtMobile = (EditText) findViewById(R.id.edtMobile);
		mEdtPassword = (EditText) findViewById(R.id.edtPassword);
		mBtnRecharge = (Button) findViewById(R.id.btnRecharge);

		mBtnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recharge();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			// Mirrors the back handling of the card activation screen: login opens, this screen
			// finishes, and the superclass is skipped.
			getActivityManage().ToLoginActivity();
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	// 充值
	private void recharge() {

		// Both values are trimmed, so input made only of spaces counts as empty.
		final String mobile = mEdtMobile.getText().toString().trim();
		final String password = mEdtPassword.getText().toString().trim();

		if (!CommFunc.isNotEmptyString(mobile)) {
			showMsg("请输入手机号");
			mEdtMobile.requestFocus();
		} else if (!CommValidate.isMobile(mobile)) {
			showMsg("手机号码格式不正确");
			mEdtMobile.requestFocus();
		} else if (password.length() != 12) {
			showMsg("请输入12位的充值卡密码");
			mEdtPassword.requestFocus();
		} else {
			// The values are captured when the button is pressed, so edits made while the dialog
			// is open do not change what is sent.
			showConfirmDlg("是否确定充值到手机号" + mobile + "？", new CommFunc.OnConfirmDlgEvenet() {
				@Override
				public void OnDone() {
					PostDataHelper postDataHelper = new PostDataHelper(getActivity());
					postDataHelper.setUrl("Pay/Ajax/DcCdWebManage.ashx?");
					postDataHelper.addParam("action", "lylRecharge");
					postDataHelper.addParam("cMobile", mobile);
					postDataHelper.addParam("cPassword", password);
					postDataHelper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
						@Override
						public void OnDone(int retCode, String retMsg, String retData) {
							// A retCode of 0 means success. The password is cleared after the
							// dialog closes, while the mobile number is kept. Any other code shows
							// the server's message.
							if (retCode == 0) {
								showMsgDlg("充值成功！", new CommFunc.OnMsgDlgEvenet() {
									@Override
									public void OnDone() {
										mEdtPassword.setText("");
									}
								});
							} else {
								showMsgDlg(retMsg);
							}
						}
					});
				}
			});
		}

	}
}
