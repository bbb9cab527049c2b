/*
 * Activates an account with a code sent to the user, using the user id, mobile, password and two
 * flags taken from the starting intent. When IsReg is set, the resend button starts locked behind
 * a 60-second countdown driven by a Handler and a self-reposting Runnable. Resend posts action S
 * and, after its success dialog is dismissed, restarts the countdown. Activation posts action A
 * with the code. On success it either opens the login screen with the stored credentials or
 * returns RESULT_OK to the caller.
 */
package com.dorteren.lyl;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;

/*
 * 用户激活
 * */

public class UserActiveActivity extends MyBaseActivity  {
	
	
	private EditText mEdtAuditCode;
	private Button mBtnResend;
	private Button mBtnActive;
	
	private String mUserId;
	private String mMobile;
	private String mPassword;
	private boolean mIsReg;
	private boolean mIsRecharge;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_user_active);
		init();
	}
	
	private void init(){
		
		mEdtAuditCode = (EditText) findViewById(R.id.edtAuditCode);
		mBtnResend = (Button) findViewById(R.id.btnResend);
		mBtnActive = (Button) findViewById(R.id.btnActive);
		
		
		Intent intent = getIntent();
		mUserId = intent.getStringExtra("UserId");
		mMobile = intent.getStringExtra("Mobile");
		mPassword = intent.getStringExtra("Password");
		// IsReg defaults to true when the extra is absent, so a caller that passes nothing gets
		// the registration behaviour: a locked resend button, and the login screen on back or on
		// success.
		mIsReg = intent.getBooleanExtra("IsReg", true);
		mIsRecharge = intent.getBooleanExtra("IsRecharge", false);		
		
		// In the registration flow a code has just been sent, so resend is locked for the
		// countdown at once.
		if(mIsReg) disabledResend();
		
		mBtnResend.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				resend();
			}
		});
		
		mBtnActive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				active();
			}
		});		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showConfirmDlg("您还没有激活帐号，是否继续退出？", new CommFunc.OnConfirmDlgEvenet() {
				@Override
				public void OnDone() {
					if(mIsReg) {
						getActivityManage().ToLoginActivity(); 
					} else {
						setResult(RESULT_CANCELED);
					}
					finish();
				}
			});
			// Super is not called for the back key, so the activity stays open unless the dialog's
			// confirm callback finishes it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	@Override
	protected void onDestroy() {
		// Dropping pending callbacks stops the countdown from touching the button after the
		// activity is destroyed.
		mHandler.removeCallbacks(mRunnable);
		super.onDestroy();
	}
	
	final Handler mHandler = new Handler();
	
	private int mSecond;
	
	/**
	 * Each run shows the remaining seconds, decrements and reposts itself one second later.
	 * Starting from 60, the label counts 60 down to 1 over about a minute. The run that sees 0
	 * restores the label and re-enables the button.
	 */
	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mSecond > 0) {
				mBtnResend.setText(mSecond + "秒后可重发");
				mSecond--;
				mHandler.postDelayed(this, 1000);
			} else {
				mBtnResend.setText("重新发送");
				mBtnResend.setEnabled(true);
			}
		}
	};
	
	private void disabledResend(){
		mBtnResend.setEnabled(false);
		mSecond = 60;
		// A zero delay makes the first label appear immediately rather than a second later.
		mHandler.postDelayed(mRunnable, 0);
		
	}
	
	private void resend(){
		PostDataHelper post = new PostDataHelper(this);
		post.setUrl("Crm/Ajax/DcCdUserRegister.ashx?");
		post.addParam("action", "S");
		post.addParam("iUserID", mUserId);
		post.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {			
			@Override
			public void OnDone(int result, String msg, String data) {				
				// The countdown restarts only after the user dismisses the success dialog. On
				// failure the server's message is shown and the button is left as it was.
				if(result==0){
					showMsgDlg("重发激活码成功！", new CommFunc.OnMsgDlgEvenet() {				
						@Override
						public void OnDone() {
							disabledResend();
						}
					});					
				} else {
					showMsgDlg(msg);
				}				
			}
		});		
	}
	
	private void active(){
		String cAuditCode = mEdtAuditCode.getText().toString().trim();	
		
		// An empty or whitespace-only code stops here, before any request is sent.
		if(!CommFunc.isNotEmptyString(cAuditCode)){
			showMsg("请输入激活码");
			mEdtAuditCode.requestFocus();
			return;
		}
				
		PostDataHelper post = new PostDataHelper(this);
		post.setUrl("Crm/Ajax/DcCdUserRegister.ashx?");
		post.addParam("action", "A");
		post.addParam("iUserID", mUserId);
		post.addParam("cAuditCode", cAuditCode);
		post.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {			
			@Override
			public void OnDone(int result, String msg, String data) {				
				if(result==0){
					showMsgDlg("激活成功！", new CommFunc.OnMsgDlgEvenet() {				
						@Override
						public void OnDone() {							
							// The registration flow hands the mobile, password and recharge flag
							// to the login screen. Otherwise RESULT_OK tells the calling activity
							// that activation happened. Both paths then finish.
							if(mIsReg) {								
								getActivityManage().ToLoginActivity(mMobile, mPassword, mIsRecharge);					
								} else {
									setResult(RESULT_OK);
								}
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
