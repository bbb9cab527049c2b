/*
 * Lets the user redeem a recharge card by entering its 12-character password, which is posted to
 * the server with action lylRecharge. The "IsReg" extra changes where the user goes next. When it
 * is true, leaving by the back button, by the back key or after a successful recharge opens the
 * get-money screen before finishing. Otherwise success shows a confirmation dialog and closes once
 * it is dismissed.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.common.PostDataHelper;

//充值卡充值
public class RechargeCardActivity extends MyBaseActivity {

	private Button mBtnBack;

	private EditText mEdtPassword;

	private Button mBtnRecharge;

	private boolean mIsReg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initContentView(R.layout.activity_recharge_card);

		init();
	}

	private void init() {

		mBtnBack = (Button) findViewById(R.id.btnBack);

		mEdtPassword = (EditText) findViewById(R.id.edtPassword);

		mBtnRecharge = (Button) findViewById(R.id.btnRecharge);

		mIsReg = getIntent().getBooleanExtra("IsReg", false);

		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				close();

			}
		});

		mBtnRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				recharge();

			}
		});

	}

	// 监听返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// The back key goes through close so the IsReg redirect applies there too; it is not
		// passed on to super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			close();
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void close() {

		if (mIsReg) {
			getActivityManage().ToGetMoneyActivity();
		}

		finish();
	}

	private void recharge() {

		String password = mEdtPassword.getText().toString().trim();

		// Length is checked after trimming. An 11-character entry, for example, is rejected and
		// focus returns to the field with no request sent.
		if (password.length() != 12) {
			showMsg("请输入12位的充值卡密码");
			mEdtPassword.requestFocus();
			return;
		}

		PostDataHelper helper = new PostDataHelper(this);
		helper.setUrl("Pay/Ajax/DcCdUserOrderManage.ashx?");
		helper.addParam("action", "lylRecharge");
		helper.addParam("cPassword", password);
		helper.postWithDialog(new PostDataHelper.OnPostDataSuccessEvent() {

			@Override
			public void OnDone(int result, final String msg, String json) {

				// A non-zero result shows the server's own message, which is final so the inner
				// callback can read it.
				if (result == 0) {

					if (mIsReg) {
						getActivityManage().ToGetMoneyActivity();
						finish();
					} else {
						waitOnUiDone(new CommFunc.OnWaitOnUiDoneEvenet() {

							@Override
							public void OnDone() {
								showMsgDlg("充值成功！", new CommFunc.OnMsgDlgEvenet() {

									@Override
									public void OnDone() {

										finish();
									}
								});
							}
						});

					}

				} else {

					waitOnUiDone(new CommFunc.OnWaitOnUiDoneEvenet() {

						@Override
						public void OnDone() {
							showMsgDlg(msg);
						}
					});

				}

			}
		});

	}
}
