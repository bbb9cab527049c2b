/*
 * Runs the login screen. Fields are filled from "LoginName" and "Password" extras, which log in at
 * once, or else from the last saved account. login() checks the input and runs two stages,
 * Global.login and then Global.userLogin. A user with status "N" goes to activation first; every
 * success path saves the login info and opens the index screen with the "IsRecharge" flag.
 * mWaitDialog is opened in login() and closed in each failure or success callback.
 */
package com.dorteren.lyl;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseActivity;
import com.dorteren.lyl.db.LoginInfoDAO;
import com.dorteren.lyl.model.JSLoginResult;
import com.dorteren.lyl.model.LoginInfo;

public class LoginActivity extends MyBaseActivity {

    private EditText mEdtLoginName;
    private EditText mEdtPassword;
    private CheckBox mCbAutoLogin;
    private Button mBtnLogin;
    private TextView mTxtForgetPassword;
    private TextView mTxtHtml;
    private TextView mTxtReg;
    private TextView mTxtActiveCard;

    /**
     * Last saved account, loaded only when the intent carries no credentials; it supplies the
     * saved org id when the same login name is used again.
     */
    private LoginInfo mLoginInfo;

    private AlertDialog mWaitDialog;

    /**
     * Taken from the launching intent and carried on to the activation screen and the index
     * screen.
     */
    private boolean mIsRecharge = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initContentView(R.layout.activity_login);

        this.init();
        this.autoComplete();
    }

    private void init() {
        // 获取控件句柄
        this.mEdtLoginName = (EditText) findViewById(R.id.edtLoginName);
        this.mEdtPassword = (EditText) findViewById(R.id.edtPassword);
        this.mCbAutoLogin = (CheckBox) findViewById(R.id.cbAutoLogin);
        this.mBtnLogin = (Button) findViewById(R.id.btnLogin);
        this.mTxtForgetPassword = (TextView) findViewById(R.id.txtForgetPassword);
        this.mTxtHtml = (TextView) findViewById(R.id.txtHtml);
        this.mTxtReg = (TextView) findViewById(R.id.txtReg);
        this.mTxtActiveCard = (TextView) findViewById(R.id.txtActiveCard);
        // The text holds HTML anchors; LinkMovementMethod is what makes them clickable.
        this.mTxtHtml.setText(Html
                .fromHtml("通过登录，即表示可以接受聊意聊的<a href='http://service.example/Protocol/eula.htm'>服务条款</a><br/>和<a href='http://service.example/Protocol/privacy.htm'>隐私政策</a>"));
        this.mTxtHtml.setMovementMethod(LinkMovementMethod.getInstance());

        // 事件绑定
        this.mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });

        this.mTxtForgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivityManage().ToForgetPasswordActivity();
            }
        });

        // Registration and card activation replace this screen by finishing it, while
        // forgot-password leaves it on the back stack.
        this.mTxtReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivityManage().ToRegActivity(false);
                LoginActivity.this.finish();
            }
        });

        this.mTxtActiveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.getActivityManage().ToCardActiveActivity();
                LoginActivity.this.finish();
            }
        });
    }

    private void autoComplete() {
        Intent intent = this.getIntent();
        String loginName = intent.getStringExtra("LoginName");
        String password = intent.getStringExtra("Password");
        this.mIsRecharge = intent.getBooleanExtra("IsRecharge", false);

        // Both extras are needed; with only one of them nothing is filled in from the intent. On
        // this path mLoginInfo stays null, so userLogin sends org id 0.
        if (CommFunc.isNotEmptyString(loginName) && CommFunc.isNotEmptyString(password)) {
            this.mEdtLoginName.setText(loginName);
            this.mEdtPassword.setText(password);
            this.login();
        } else {
            // 从数据库中获取最后的一个登录账户
            this.mLoginInfo = LoginInfoDAO.getInfo();
            if (this.mLoginInfo != null) {
                this.mEdtLoginName.setText(this.mLoginInfo.getLoginName());
            }
        }
    }

    private void login() {
        // Both values are trimmed, so input of only spaces counts as empty; the name is checked
        // first, so only one message shows.
        final String loginName = this.mEdtLoginName.getText().toString().trim();
        final String password = this.mEdtPassword.getText().toString().trim();
        final boolean isAutoLogin = this.mCbAutoLogin.isChecked();

        if (!CommFunc.isNotEmptyString(loginName)) {
            this.showMsg("请输入手机号或生意360帐号");
            this.mEdtLoginName.requestFocus();
        } else if (!CommFunc.isNotEmptyString(password)) {
            this.showMsg("请输入密码");
            this.mEdtPassword.requestFocus();
        } else {
            this.mWaitDialog = CommFunc.showWaitDlg(this, "正在登录，请耐心等待");
            // Global.login must succeed before the user login runs with the same credentials; the
            // wait dialog stays open across both stages.
            Global.login(this, new Global.OnLoginEvent() {

                @Override
                public void OnSuccess(JSLoginResult jsLoginResult) {
                    userLogin(loginName, password, isAutoLogin);
                }

                @Override
                public void OnError(String msg) {
                    mWaitDialog.dismiss();
                    showMsg(msg);
                }
            });
        }
    }

    private void userLogin(final String loginName, final String password, final boolean isAutoLogin) {
        // The saved org id is reused only when names match ignoring case, e.g. saved "Abc" and
        // typed "abc" give the saved id; a different name sends 0.
        int orgId = 0;
        if (this.mLoginInfo != null && this.mLoginInfo.getLoginName().equalsIgnoreCase(loginName)) {
            orgId = this.mLoginInfo.getOrgId();
        }

        Global.userLogin(this, loginName, password, orgId, isAutoLogin, false, new Global.OnUserLoginEvent() {

            @Override
            public void OnSuccess(String userId, String status) {
                mWaitDialog.dismiss();
                // Status "N" means the account still needs activation. Its result comes back as
                // request CMD_USER_ACTIVE.
                if (status.equalsIgnoreCase("N")) {
                    getActivityManage().ToUserActiveActivityForResult(Global.LoginInfo.getUserId(), loginName, password, false, mIsRecharge, Const.CMD_USER_ACTIVE);
                } else {
                    userLoginSuccess();
                }
            }

            @Override
            public void OnError(String msg) {
                mWaitDialog.dismiss();
                showMsg(msg);
            }
        });
    }

    private void userLoginSuccess() {
        // Saving the info lets autoComplete fill in this login name on the next visit.
        LoginInfoDAO.update(Global.LoginInfo);

        Intent intent = new Intent();
        // The index screen reads "IsRecharge" to choose where to go after the gift money is
        // granted.
        intent.putExtra("IsRecharge", mIsRecharge);
        this.getActivityManage().ToIndexActivity(intent);
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back exits the app through Global.exit instead of returning to an earlier screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Global.exit(this, false);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Answer from the activation screen: RESULT_OK finishes login as usual; anything else
            // keeps the user here with a prompt to activate.
            case Const.CMD_USER_ACTIVE:
                if (resultCode == RESULT_OK) {
                    // 激活成功
                    this.userLoginSuccess();
                } else {
                    this.showMsgDlg("请先激活您的帐号！");
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
