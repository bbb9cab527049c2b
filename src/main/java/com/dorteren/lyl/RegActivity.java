/*
 * Registers an account by phone number, using a verification code sent by the server. getCode
 * validates the number and posts action AC. After the success dialog's callback, disabledGetCode
 * starts a 60-step countdown, driven by mHandler and mRunnable, that keeps the code button
 * disabled. reg runs a fixed chain of checks, then posts action RN; on success it hands the
 * mobile, password and mIsRecharge to the login page and closes. The back key also goes to the
 * login page.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.CommValidate;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;

/**
 * 注册页面
 *
 */
public class RegActivity extends MyBaseActivity {
	
	private EditText mEdtMobile;
	private EditText mEdtPassword;
	private EditText mEdtPasswordRepeat;
	private EditText mEdtCode;
	private Button mBtnCode;
	private Button mBtnReg;
	private TextView mTxtHtml;
	
	/**
	 * Seconds left before the code button is re-enabled. disabledGetCode sets it to 60 and each
	 * mRunnable tick lowers it by one.
	 */
	private int mSecond; // 定义发送验证码时间
	/**
	 * Read from the IsRecharge extra, false if absent. It is only passed on to the login page
	 * after a successful registration.
	 */
	private boolean mIsRecharge; // 是否从充值界面进入注册界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.initContentView(R.layout.activity_reg);

		this.init();
	}

	private void init() {
		mEdtMobile = (EditText) findViewById(R.id.edtMobile);
		mEdtPassword = (EditText) findViewById(R.id.edtPassword);
		mEdtPasswordRepeat = (EditText) findViewById(R.id.edtPasswordRepeat);
		mEdtCode = (EditText) findViewById(R.id.edtCode);
		mBtnCode = (Button) findViewById(R.id.btnCode);
		mBtnReg = (Button) findViewById(R.id.btnReg);
		mTxtHtml = (TextView) findViewById(R.id.txtHtml);
		
		String url_eula = "http://app.example/" + "Protocol/eula.htm";
		String url_privacy = "http://app.example/" + "Protocol/privacy.htm";
		
		String html = "通过注册，即表示可以接受聊意聊的";
		html += "<a href='" + url_eula + "'>服务条款</a>";
		html += "<br/>和<a href='" + url_privacy + "'>隐私政策</a>";
		
		// Html.fromHtml turns the anchors into link spans, and LinkMovementMethod makes those
		// spans respond to taps.
		mTxtHtml.setText(Html.fromHtml(html));
		mTxtHtml.setMovementMethod(LinkMovementMethod.getInstance());
		
		mIsRecharge = this.getIntent().getBooleanExtra("IsRecharge", false);
		
		mBtnCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCode();
			}
		});
		mBtnReg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reg();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key, super is not called; instead the login page is opened and this
		// activity is finished. All other keys keep the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 返回登录页面
			getActivityManage().ToLoginActivity();
			this.finish();

			return false;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 获取验证码后禁用验证码按钮
	 */
	private void disabledGetCode() {
		mBtnCode.setEnabled(false);
		
		mSecond = 60;
		// With zero delay the first tick runs at once, so the button shows the 60-second text
		// immediately.
		mHandler.postDelayed(mRunnable, 0);
	}
	
	@Override
	protected void onDestroy() {
		// Removes pending ticks, so the countdown stops touching the button once the activity is
		// destroyed.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}

	// 定义发送验证码时间
	final Handler mHandler = new Handler();
	Runnable mRunnable = new Runnable() {
		public void run() {

			// Each tick shows the current count, decrements it and reschedules itself one second
			// later. 60 is shown first and 1 last; the tick after that sees 0 and restores the
			// button, about 60 seconds after the start.
			if (mSecond > 0) {

				mBtnCode.setText(mSecond + "秒后可重发");
				mSecond--;

				mHandler.postDelayed(this, 1000);

			} else {
				mBtnCode.setText("获取验证码");
				mBtnCode.setEnabled(true);
			}
		}
	};

	/**
	 * 获取验证码
	 */
	private void getCode() {
		
		final String mobile = mEdtMobile.getText().toString().trim();
		if (!CommFunc.isNotEmptyString(mobile)) { // 判断手机号是否为空
			showMsg("请输入手机号");
			mEdtMobile.requestFocus();

		} else if (!CommValidate.isMobile(mobile)) { // 判断手机号格式是否正确

			showMsg("手机号码格式不正确");
			mEdtMobile.requestFocus();

		} else {

			PostDataHelper postHelper = new PostDataHelper(this);
			postHelper.setUrl("Crm/Ajax/DcCdUserRegister.ashx?");
			postHelper.addParam("action", "AC");
			postHelper.addParam("Key", mobile);

			postHelper
					.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {

						@Override
						public void OnDone(int result, String msg, String obj) {
							if (result == 0) {

								// The countdown starts from the dialog's callback, not as soon as
								// the request returns.
								showMsgDlg("发送验证码成功！", new CommFunc.OnMsgDlgEvenet() {

									@Override
									public void OnDone() {
										disabledGetCode();
									}
								});

							} else {
								showMsgDlg(msg);
							}
						}
					});

		}
	}
	
	/**
	 * 注册
	 */
	private void reg() {
		final String mobile = mEdtMobile.getText().toString().trim();
		final String password = mEdtPassword.getText().toString().trim();
		String passwordRepeat = mEdtPasswordRepeat.getText().toString().trim();
		String code = mEdtCode.getText().toString().trim();
		
		// The checks run in a fixed order and stop at the first failure: empty mobile, mobile
		// format, empty password, password rule, empty repeat, repeat mismatch, empty code. Each
		// failure shows a message and focuses its field. All fields are trimmed first, so a
		// password of only spaces counts as empty.
		if (!CommFunc.isNotEmptyString(mobile)) { // 判断手机号是否为空
			showMsg("请输入手机号");
			mEdtMobile.requestFocus();

		} else if (!CommValidate.isMobile(mobile)) { // 判断手机号格式是否正确

			showMsg("手机号码格式不正确");
			mEdtMobile.requestFocus();

		} else if (!CommFunc.isNotEmptyString(password)) {
			showMsg("请输入密码");
			mEdtPassword.requestFocus();

		} else if (!CommValidate.checkPassword(password)) {
			showMsg("请输入8到30个字符的数字与字母组合的密码");
			mEdtPassword.requestFocus();

		} else if (!CommFunc.isNotEmptyString(passwordRepeat)) {
			showMsg("请再次输入您的密码");
			mEdtPasswordRepeat.requestFocus();

		} else if (!passwordRepeat.equals(password)) {
			showMsg("两次输入的密码不一致");
			mEdtPasswordRepeat.requestFocus();

		} else if (!CommFunc.isNotEmptyString(code)) {
			showMsg("请输入验证码");
			mEdtCode.requestFocus();
			
		} else {
			
			PostDataHelper postHelper = new PostDataHelper(this);
			postHelper.setUrl("Crm/Ajax/DcCdUserRegister.ashx?");
			postHelper.addParam("action", "RN");
			// The mobile number is sent as the display name, the login name and the mobile number.
			postHelper.addParam("cUserChiName", mobile);
			postHelper.addParam("cLogin", mobile);
			postHelper.addParam("cMobileNO", mobile);
			postHelper.addParam("cPassword", password);
			postHelper.addParam("cAuthCode", code);
			
			postHelper
			.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {
				
				@Override
				public void OnDone(int result, String msg, String obj) {
					if (result == 0) { // 注册成功
						// 保存注册用户信息，返回登录页面
						getActivityManage().ToLoginActivity(mobile, password, mIsRecharge);
						
						// Runs only on a zero result, after the login page has been started with
						// the new credentials.
						RegActivity.this.finish();
						
					} else { // 注册失败
						showMsgDlg(msg);
					}
					
				}
			});
		}
	}
}
