/*
 * Changes the logged-in user's password. Checks run in a fixed order: old password present, new
 * password present, new password format, repeat present, repeat equal. The first failure shows a
 * message, focuses that field and returns without a request. After the server accepts the
 * UpdatePassword post, the new password is written into the global login info and its local record
 * before a success dialog closes the screen.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.CommValidate;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.db.LoginInfoDAO;

/*
 * 用户密码
 * */

public class UserPasswordActivity extends MyBaseActivity  {
	
	
	private EditText mEdtPasswordOld;
	private EditText mEdtPasswordNew;
	private EditText mEdtPasswordRepeat;
	
	private Button mBtnSave;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_user_password);
		init();
	}
	
	private void init(){
		
		mEdtPasswordOld = (EditText) findViewById(R.id.edtPasswordOld);
		mEdtPasswordNew = (EditText) findViewById(R.id.edtPasswordNew);
		mEdtPasswordRepeat = (EditText) findViewById(R.id.edtPasswordRepeat);
		mBtnSave = (Button) findViewById(R.id.btnSave);
		
		mBtnSave.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				save();					
			}
		});		
	}
	
	private void save(){
		// These are final because the success callback below reads cPasswordNew.
		final String cPasswordOld = mEdtPasswordOld.getText().toString().trim();	
		final String cPasswordNew = mEdtPasswordNew.getText().toString().trim();	
		String cPasswordRepeatNew = mEdtPasswordRepeat.getText().toString().trim();	
		
		if(!CommFunc.isNotEmptyString(cPasswordOld)){
			showMsg("请输入旧密码");
			mEdtPasswordOld.requestFocus();
			return;
		}

		if(!CommFunc.isNotEmptyString(cPasswordNew)){
			showMsg("请输入新密码");
			mEdtPasswordNew.requestFocus();
			return;
		}

		// The format rule lives in CommValidate.checkPassword; the message shown describes it as 8
		// to 30 characters mixing digits and letters.
		if (!CommValidate.checkPassword(cPasswordNew)){
			showMsg("请输入8到30个字符的数字与字母组合的 新密码");
			mEdtPasswordNew.requestFocus();
			return;
		}

		if(!CommFunc.isNotEmptyString(cPasswordRepeatNew)){
			showMsg("请再次输入您的新密码");
			mEdtPasswordRepeat.requestFocus();
			return;
		}
		
		// Both values are already trimmed, so "abc12345 " and "abc12345" count as equal.
		if(!cPasswordRepeatNew.equals(cPasswordNew)){
			showMsg("两次输入的密码不一致");
			mEdtPasswordRepeat.requestFocus();
			return;
		}
				
		PostDataHelper post = new PostDataHelper(this);
		post.setUrl("Ajax/DcCdUserManage.ashx?");
		post.addParam("action", "UpdatePassword");
		post.addParam("cOldPassword", cPasswordOld);		
		post.addParam("cPassword", cPasswordNew);		
		post.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {			
			@Override
			public void OnDone(int result, String msg, String data) {				
				if(result==0){
					// Without this step the cached login info and its saved record would keep the
					// old password after the server has changed it.
					Global.LoginInfo.setPassword(cPasswordNew);
					LoginInfoDAO.update(Global.LoginInfo);//更新登录记录
					
					showMsgDlg("修改密码成功！", new CommFunc.OnMsgDlgEvenet() {				
						@Override
						public void OnDone() {
									// Finishing waits for the dialog's dismissal, so the user sees
									// the confirmation first.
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
