/*
 * Gives the user two ways forward: registration or card recharge. Each button opens its screen and
 * finishes this one. Back returns to login.
 */
package com.dorteren.lyl;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.dorteren.lyl.common.MyBaseActivity;

public class CardActiveActivity extends MyBaseActivity {

	private Button mBtnReg;
	private Button mBtnRecharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView(R.layout.activity_card_active);
		init();
	}

	private void init() {
		mBtnReg = (Button) findViewById(R.id.btnReg);
		mBtnRecharge = (Button) findViewById(R.id.btnRecharge);

		mBtnReg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivityManage().ToRegActivity(true);
				finish();
			}
		});

		mBtnRecharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivityManage().ToCardMobileActiveActivity();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			getActivityManage().ToLoginActivity();
			finish();
			// Back goes to login and finishes this screen. The superclass handler is skipped, so
			// default back handling does not run.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
