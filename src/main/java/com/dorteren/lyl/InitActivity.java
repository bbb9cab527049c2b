/*
 * Runs the launch screen: it reads the force-update flag from online config, checks for an app
 * update after a 1000 wait, and then either shows the update dialog or logs in automatically. On
 * login it hands off to IndexActivity and finishes. mIsForceUpdate is shared by the config
 * listener, the wait callback and the update dialog listener.
 */
package com.dorteren.lyl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class InitActivity extends MyBaseActivity {

	/**
	 * Holds the force-update config value; "1" makes updating mandatory.
	 */
	private String mIsForceUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.initContentView(R.layout.activity_init);
		
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {			
			@Override
			public void onDataReceived(JSONObject data) {
				// Config can arrive before or after the 1000 wait; if it is still empty at that
				// point, the wait callback reads it again.
				mIsForceUpdate = MobclickAgent.getConfigParams(
						InitActivity.this.getActivity(), Const.PARAM_IS_FORCE_UPDATE);
			}
		});
		// 检查更新
		this.waitOnUiDone(1000, new CommFunc.OnWaitOnUiDoneEvenet() {
			@Override
			public void OnDone() {
				if (!CommFunc.isNotEmptyString(mIsForceUpdate)) {
					mIsForceUpdate = MobclickAgent.getConfigParams(
							InitActivity.this.getActivity(), Const.PARAM_IS_FORCE_UPDATE);
				}

				updateApp();
			}
		});
	}

	private void updateApp() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Status 0 with an update not marked ignored shows the dialog; any other outcome
				// goes straight to auto login.
				if (updateStatus == 0 && !UmengUpdateAgent.isIgnore(InitActivity.this
						.getActivity(), updateInfo)) {
					UmengUpdateAgent.showUpdateDialog(InitActivity.this.getActivity(),
							updateInfo);
				} else {
					autoLogin();
				}
			}
		});

		UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

			@Override
			public void onClick(int status) {
				// Status 5 closes the launch screen; for other statuses a forced update asks again
				// (yes forces the update, the other button exits), otherwise login continues.
				if (status == 5) {
					InitActivity.this.finish();
				} else if (mIsForceUpdate.equals("1")) {
					// 强制升级，拒绝升级即退出系统
					new AlertDialog.Builder(InitActivity.this.getActivity())
							.setTitle("聊意聊")
							.setMessage("程序必须更新到最新版本才能使用，是否继续？")
							.setPositiveButton(
									"是",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											UmengUpdateAgent
													.forceUpdate(InitActivity.this
															.getActivity());
										}
									})
							.setNegativeButton(
									"退出系统",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											InitActivity.this.finish();
										}
									}).show();
				} else {
					autoLogin();
				}
			}
		});

		// Auto popup is off so the update listener above decides whether to show the dialog.
		UmengUpdateAgent.setUpdateAutoPopup(false);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		if (mIsForceUpdate.equals("1")) {
			UmengUpdateAgent.forceUpdate(this);
		} else {
			UmengUpdateAgent.update(this);
		}
	}
	
	/**
	 * A user already logged in goes straight to the index screen; otherwise Global.init runs and
	 * auto login shows a wait dialog, continuing only when it succeeds. Exceptions are passed to
	 * Global.reportInitError with true.
	 */
	private void autoLogin() {
		try {
			if (Global.isLogin()) {
				this.toIndexActivity();
			} else {
				Global.init(this);

				AutoLoginHelper autoLoginHelper = new AutoLoginHelper(this);
				autoLoginHelper
						.autoLoginWithDialog(
								true,
								new AutoLoginHelper.OnAutoLoginSuccessEvent() {
									@Override
									public void OnDone(String status) {
										InitActivity.this.toIndexActivity();
									}
								});
			}
		} catch (Exception ex) {
			Global.reportInitError(this, ex, true);
		}
	}
	
	/**
	 * Passes this activity's launching intent to ToIndexActivity and then finishes, so Back from
	 * the index screen does not return here.
	 */
	private void toIndexActivity() {
		this.getActivityManage().ToIndexActivity(this.getIntent());
		this.finish();
	}
}
