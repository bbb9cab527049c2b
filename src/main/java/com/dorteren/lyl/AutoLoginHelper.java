/*
 * Logs the user in automatically as a chain of three asynchronous steps: clock sync through
 * Global.syncTime, then Global.login, then a user login with the credentials saved in
 * LoginInfoDAO. Each step's success callback starts the next one, and each failure shows a dialog
 * that either reruns that same step or leaves the flow. The public autoLogin overloads store the
 * flags, the callback and an optional wait dialog in fields that every later callback reads, so a
 * second call made while one is pending replaces those settings.
 */
package com.dorteren.lyl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.db.LoginInfoDAO;
import com.dorteren.lyl.model.JSLoginResult;
import com.dorteren.lyl.model.LoginInfo;

public class AutoLoginHelper {
    /**
     * Must be an Activity whenever the no-saved-login branch can run, because that branch casts it
     * to Activity to finish it.
     */
    private Context mContext;
    /**
     * Assigned only when mIsShowDialog is true, which is why every dismiss call is guarded by that
     * flag.
     */
    private AlertDialog mWaitDialog;
    /**
     * When true, a saved record whose auto-login flag is not 1 is sent to the description screen
     * instead of being logged in.
     */
    private boolean mIsCheckAuto;
    private boolean mIsShowDialog;
    private OnAutoLoginSuccessEvent mOnAutoLoginSuccessEvent;

    public AutoLoginHelper(Context context) {
        mContext = context;
    }

    public void autoLogin(boolean isCheckAuto, OnAutoLoginSuccessEvent event) {
        autoLogin(isCheckAuto, false, "", event);
    }

    public void autoLoginWithDialog(boolean isCheckAuto, OnAutoLoginSuccessEvent event) {
        autoLoginWithDialog(isCheckAuto, "", event);
    }

    public void autoLoginWithDialog(boolean isCheckAuto, String msg, OnAutoLoginSuccessEvent event) {
        autoLogin(isCheckAuto, true, msg, event);
    }

    public void autoLogin(boolean isCheckAuto, boolean isShowDialog, String msg, OnAutoLoginSuccessEvent event) {
        mIsCheckAuto = isCheckAuto;
        mIsShowDialog = isShowDialog;
        mOnAutoLoginSuccessEvent = event;

        if (mIsShowDialog) {
            // The shorter overloads pass "", so callers that give no text get this default wait
            // message.
            if (!CommFunc.isNotEmptyString(msg)) {
                msg = "正在登录，请耐心等待";
            }
            mWaitDialog = CommFunc.showWaitDlg(mContext, msg);
        }
        // Only the first step is started here; login and userLogin run from the success callbacks
        // that follow.
        syncTime();
    }

    private void syncTime() {
        Global.syncTime(mContext, new Global.OnSyncTimeEvent() {
            @Override
            public void OnSuccess() {
                login();
            }

            @Override
            public void OnError(String errorMsg) {
                // Each failure builds a new dialog and retry reruns the sync, so there is no limit
                // on retries.
                new AlertDialog.Builder(mContext)
                        .setTitle("聊意聊")
                        .setMessage(errorMsg + "，是否重试？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                syncTime();
                            }
                        })
                        .setNegativeButton("退出系统", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Global.exit(mContext, true);
                            }
                        }).show();
            }
        });
    }

    /**
     * Runs only after a successful clock sync, and its own success moves on to userLogin.
     */
    private void login() {
        Global.login(mContext, new Global.OnLoginEvent() {
            @Override
            public void OnSuccess(JSLoginResult jsLogin) {
                userLogin();
            }

            @Override
            public void OnError(String errorMsg) {
                new AlertDialog.Builder(mContext)
                        .setTitle("聊意聊")
                        .setMessage(errorMsg + "，是否重试？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                login();
                            }
                        })
                        .setNegativeButton("退出系统", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Global.exit(mContext, true);
                            }
                        }).show();
            }
        });
    }

    private void userLogin() {
        LoginInfo info = LoginInfoDAO.getInfo();
        // Example: a saved record with getAutoLogin() == 0 goes to the description screen when
        // mIsCheckAuto is true, but is still logged in with its saved credentials when
        // mIsCheckAuto is false.
        if (info == null || (info.getAutoLogin() != 1 && mIsCheckAuto)) {
            if (mIsShowDialog) {
                mWaitDialog.dismiss();
            }
            // The current screen is finished right after, so the user cannot return to it.
            new ActivityManage(mContext).ToDescActivity();
            ((Activity) mContext).finish();

            return;
        }

        // The auto-login flag is passed as a boolean, true only when the saved value is exactly 1.
        Global.userLogin(mContext, info.getLoginName(), info.getPassword(), info.getOrgId(), (info.getAutoLogin() == 1), false, new Global.OnUserLoginEvent() {
            @Override
            public void OnSuccess(String iUserID, String status) {
                if (mIsShowDialog) {
                    mWaitDialog.dismiss();
                }
                // Writes the record now held in Global.LoginInfo back through LoginInfoDAO before
                // the caller is told of success.
                LoginInfoDAO.update(Global.LoginInfo);

                // The callback is optional; with null the login still completes and the record is
                // saved.
                if (mOnAutoLoginSuccessEvent != null) {
                    mOnAutoLoginSuccessEvent.OnDone(status);
                }
            }

            @Override
            public void OnError(String errorMsg) {
                // The wait dialog stays open during a retry and is closed only if the user chooses
                // to log in again.
                new AlertDialog.Builder(mContext)
                        .setTitle("自动登录")
                        .setMessage(errorMsg + "，是否重试？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                userLogin();
                            }
                        })
                        .setNegativeButton("重新登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mIsShowDialog) {
                                    mWaitDialog.dismiss();
                                }
                                // Clears the saved login before opening the login screen; this
                                // path does not finish the current screen.
                                LoginInfoDAO.logout();
                                new ActivityManage(mContext).ToLoginActivity();
                            }
                        }).show();
            }
        });
    }

    /**
     * OnDone is called only after a successful user login and receives the status string that
     * Global.userLogin reports.
     */
    public interface OnAutoLoginSuccessEvent {
        void OnDone(String status);
    }

}
