/*
 * Binds a new mobile number to the logged-in user in three server calls chained through callbacks.
 * A code request (action "AC") starts a 60-second countdown on the code button. Save first checks
 * the code (action "CC"), and only on success sends "UpdateUser" with the user id and number. Each
 * call is preceded by the same local checks on the number, and a non-zero result shows the
 * server's message.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.CommFunc.OnMsgDlgEvenet;
import com.dorteren.lyl.common.CommValidate;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.common.PostDataHelper.OnPostDataSuccessEvent;

public class MobileManageActivity extends MyBaseActivity {

	private EditText mEdtMobile;
	private EditText mEdtCode;
	private Button mBtnCode;
	private Button mBtnSave;

	/**
	 * Created on the main thread, so the countdown runnable can change the button directly.
	 */
	final Handler mHandler = new Handler();
	/**
	 * Seconds left. It is set to 60 by disabledGetCode and drops by one per tick.
	 */
	private int mSecond;

	// 倒数计时
	Runnable mRunnable = new Runnable() {
		// Each tick shows the remaining count, decrements it and reposts itself after one second.
		// Starting at 60, the label goes 60, 59 … 1, and about a minute later the button is
		// restored and enabled.
		public void run() {
			if (mSecond > 0) {
				mBtnCode.setText(String.valueOf(mSecond) + "秒后可重发");
				mSecond--;
				mHandler.postDelayed(this, 1000);
			} else {
				mBtnCode.setText("获取验证码");
				mBtnCode.setEnabled(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(R.layout.activity_mobile_manage);

		init();
	}

	// 初始化
	private void init() {
		mEdtMobile = (EditText) findViewById(R.id.edtMobile);
		mEdtCode = (EditText) findViewById(R.id.edtCode);
		mBtnCode = (Button) findViewById(R.id.btnCode);
		mBtnSave = (Button) findViewById(R.id.btnSave);

		mBtnCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});

		mBtnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	// 倒数计时
	private void disabledGetCode() {
		// The button is disabled before counting so no second request can be made during the
		// countdown. This runs only after the success dialog is closed.
		mBtnCode.setEnabled(false);
		mSecond = 60;
		// A zero delay makes the first label appear at once.
		mHandler.postDelayed(mRunnable, 0);
	}

	// 获取验证码
	private void getCode() {
		final String mobile = mEdtMobile.getText().toString().trim();
		if (!CommFunc.isNotEmptyString(mobile)) {
			showMsg("请输入手机号");
			mEdtMobile.requestFocus();
			return;
		}
		if (!CommValidate.isMobile(mobile)) {
			showMsg("手机号码格式不正确");
			mEdtMobile.requestFocus();
			return;
		}

		PostDataHelper postDataHelper = new PostDataHelper(this);
		postDataHelper.setUrl("Crm/Ajax/DcCdUserRegister.ashx?");
		postDataHelper.addParam("action", "AC");
		postDataHelper.addParam("Key", mobile);
		postDataHelper.postWithDialog(new OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int result, String msg, String response) {
				// result 0 means success. Otherwise msg is shown as the message, and the
				// countdown does not start.
				if (result == 0) {
					showMsgDlg("发送验证码成功！", new OnMsgDlgEvenet() {
						@Override
						public void OnDone() {
							// 验证码倒数计时
							disabledGetCode();
						}
					});
				} else {
					showMsgDlg(msg);
				}
			}
		});
	}

	// 保存
	private void save() {
		final String mobile = mEdtMobile.getText().toString().trim();
		String code = mEdtCode.getText().toString().trim();

		if (!CommFunc.isNotEmptyString(mobile)) {
			showMsg("请输入手机号");
			mEdtMobile.requestFocus();
			return;
		}
		if (!CommValidate.isMobile(mobile)) {
			showMsg("手机号码格式不正确");
			mEdtMobile.requestFocus();
			return;
		}
		if (!CommFunc.isNotEmptyString(code)) {
			showMsg("请输入验证码");
			mEdtCode.requestFocus();
			return;
		}

		// 验证验证码是否有效
		PostDataHelper postDataHelper = new PostDataHelper(this);
		postDataHelper.setUrl("Crm/Ajax/DcCdUserRegister.ashx?");
		postDataHelper.addParam("action", "CC");
		postDataHelper.addParam("Key", mobile);
		postDataHelper.addParam("Code", code);
		// saveMobile runs only when the server accepts the code, so an unverified number is never
		// saved.
		postDataHelper.postWithDialog(new OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int result, String msg, String response) {
				if (result == 0) {
					saveMobile(mobile);
				} else {
					showMsgDlg(msg);
				}
			}
		});
	}

	// 提交数据
	private void saveMobile(String mobile) {
		PostDataHelper postDataHelper = new PostDataHelper(this);
		postDataHelper.addParam("action", "UpdateUser");
		// The user id comes from the current login information held in Global.LoginInfo.
		postDataHelper.addParam("iUserID", Global.LoginInfo.getUserId());
		postDataHelper.addParam("cMobileNO", mobile);
		postDataHelper.postWithDialog(new OnPostDataSuccessEvent() {
			@Override
			public void OnDone(int result, String msg, String response) {
				if (result == 0) {
					showMsgDlg("绑定手机号码成功！", new OnMsgDlgEvenet() {
						@Override
						public void OnDone() {
							// RESULT_OK reaches the caller only after the user closes the success
							// dialog.
							setResult(RESULT_OK);
							finish();
						}
					});
				} else {
					showMsgDlg(msg);
				}
			}
		});
	}

}
