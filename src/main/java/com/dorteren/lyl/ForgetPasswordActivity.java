/*
 * Resets a forgotten password in two server requests: send a verification code, then submit the
 * new password with that code. Both requests pick the parameter name the same way: a mobile number
 * goes as cMobileNO, an email as cEmail, anything else as cLoginName. A successful send starts a
 * 60-second countdown on mHandler that keeps the send button disabled; onDestroy removes any
 * pending tick. A successful reset shows the server message and closes the screen once that dialog
 * is dismissed.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.CommValidate;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;

public class ForgetPasswordActivity extends MyBaseActivity {
	private EditText mEdtLoginName;
	private EditText mEdtPassword;
	private EditText mEdtPasswordRepeat;
	private EditText mEdtCode;
	private Button mBtnNext;
	private Button mBtnSend;
	
	/**
	 * Created with the activity, so it runs the countdown on the activity's thread where the
	 * button may be touched.
	 */
	final Handler mHandler=new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_forget_password);
		init();
	}
	private void init()
	{
		mEdtLoginName = (EditText)this.findViewById(R.id.edtLoginName);
		mEdtPassword = (EditText)this.findViewById(R.id.edtPassword);
		mEdtPasswordRepeat = (EditText)this.findViewById(R.id.edtPasswordRepeat);
		mEdtCode = (EditText)this.findViewById(R.id.edtCode);
		mBtnSend = (Button)this.findViewById(R.id.btnSend);
		mBtnNext = (Button)this.findViewById(R.id.btnNext);
		
		mBtnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();				
			}
		});
		mBtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});

	}
	/**
	 * Seconds left before a resend; set only by disabledSend and lowered only by mRunnable.
	 */
	private int mSecond;
	Runnable mRunnable=new Runnable() {
		@Override
		public void run() {
			// Each tick shows the remaining count, lowers it and reposts itself one second later.
			// Starting from 60, the labels run 60 down to 1 over 59 seconds, and at the 60th
			// second the label is restored and the button enabled.
			if(mSecond>0){
				mBtnSend.setText(mSecond+"秒后可重发");
				mSecond-=1;
				mHandler.postDelayed(this, 1000);//每秒执行一次runnable.
			}
			else{
				mBtnSend.setText("发送验证码");
				mBtnSend.setEnabled(true);
			}
		}
	};
	@Override
	protected void onDestroy() {
		// Drops a pending tick so it cannot touch the button after the screen is gone.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
	private void disabledSend() {
		// Disabled first so a second tap cannot start a second chain of ticks, which would make
		// the count fall twice as fast.
		mBtnSend.setEnabled(false);
		mSecond=60;
		// A delay of 0 shows the first countdown label at once.
		mHandler.postDelayed(mRunnable, 0);
	}
	private void send() {
		// 1、验证帐号
		String loginName=mEdtLoginName.getText().toString().trim();
		if(!CommFunc.isNotEmptyString(loginName)){
			showMsg("请输入手机号或生意360帐号");
			mEdtLoginName.requestFocus();
			return;
		}

		//2、发送验证码
 		//连接网络
		String param="cLoginName";
		// The email check runs only when the text is not a mobile number.
		if(CommValidate.isMobile(loginName)){
			param="cMobileNO";
		}
		else if(CommValidate.isEmail(loginName)){
			param="cEmail";
		}
		
		PostDataHelper helper=new PostDataHelper(this);
		helper.setUrl("Crm/Ajax/DcCdUserRegister.ashx?");
		helper.addParam("action","SendCode");
		helper.addParam(param,loginName);
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent(){
			@Override
			public void OnDone(int resultCode, String message, String result) {
		 		// The countdown starts only on success, but the server message is shown in both
		 		// cases.
		 		if(resultCode==0){
		 			disabledSend();
		 		}
				showMsgDlg(message);
			}
		});
	}
	 
	private void reset() {
		String loginName=mEdtLoginName.getText().toString().trim();
		String password=mEdtPassword.getText().toString().trim();
		String passwordRepeat=mEdtPasswordRepeat.getText().toString().trim();
		String code=mEdtCode.getText().toString().trim();
		// Checks run in field order and stop at the first failure, focusing that field; all values
		// are compared after trimming.
		if(!CommFunc.isNotEmptyString(loginName)){
			showMsg("请输入手机号或生意360帐号");
			mEdtLoginName.requestFocus();
			return;
		}
		if(!CommFunc.isNotEmptyString(password)){
			showMsg("请输入新密码");
			mEdtPassword.requestFocus();
			return;
		}
		if(!CommValidate.checkPassword(password)){
			showMsg("请输入8到30个字符的数字与字母组合的 新密码");
			mEdtPassword.requestFocus();
			return;
		}
		if(!CommFunc.isNotEmptyString(passwordRepeat)){
			showMsg("请再次输入您的新密码");
			mEdtPasswordRepeat.requestFocus();
			return;
		}
		if(!passwordRepeat.equals(password)){
			showMsg("两次输入的密码不一致");
			mEdtPasswordRepeat.requestFocus();
			return;
		}
		if(!CommFunc.isNotEmptyString(code)){
			showMsg("请输入验证码");
			mEdtCode.requestFocus();
			return;
		}

		//2、重置密码
 		//连接网络
		
		String param="cLoginName";
		// Must match the mapping in send, so the code is checked against the same account key it
		// was sent for.
		if(CommValidate.isMobile(loginName)){
			param="cMobileNO";
		}
		else if(CommValidate.isEmail(loginName)){
			param="cEmail";
		}
		
		PostDataHelper helper=new PostDataHelper(this);
		helper.setUrl("Crm/Ajax/DcCdUserRegister.ashx?");
		helper.addParam("action","Repaw");
		helper.addParam(param,loginName);
		helper.addParam("cNPwd",password);
		helper.addParam("cCode",code);
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent(){
			@Override
			public void OnDone(int resultCode, String message, String result) {
		 		if(resultCode==0){
		 			// The screen closes only after the success dialog is dismissed; on failure it
		 			// stays so the user can correct the input.
		 			showMsgDlg(message,new CommFunc.OnMsgDlgEvenet(){
						@Override
						public void OnDone() {
							// finish当前页
							ForgetPasswordActivity.this.finish();
						}});
		 		}
		 		else{
					showMsgDlg(message);
		 		}
			}
		});
	}
}
