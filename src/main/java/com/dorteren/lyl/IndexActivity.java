/*
 * Drives the main tabbed screen shown after login. onCreate either runs setup at once or first
 * asks for a mobile number to be bound. Setup fetches the user's UCS client account from the
 * server and stores it in Global.LoginInfo. It then loads user settings and cache, starts push,
 * builds the four tabs and starts UCSService; a receiver then connects with the stored account
 * once init succeeds. The flag mIsInit, set only at the end of that path, decides whether
 * onDestroy tears the service down. UCS call-state callbacks are rebroadcast as
 * "android.intent.action.ucs_message" intents carrying "Code" and "Message" extras.
 */
package com.dorteren.lyl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.android.pushservice.PushManager;
import com.dorteren.lyl.adapter.FragmentTabAdapter;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.MyBaseFragmentActivity;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.fragment.ContactFragment;
import com.dorteren.lyl.fragment.DialFragment;
import com.dorteren.lyl.fragment.DiscoverFragment;
import com.dorteren.lyl.fragment.MyFragment;
import com.dorteren.lyl.model.JSRowsResult;
import com.dorteren.lyl.model.UCSClient;
import com.dorteren.lyl.ucs.MessageHelper;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.CallStateListener;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.UcsReason;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as both connection and call-state listener inside initUCS, so none of the callbacks
 * below fire before setup has finished.
 */
public class IndexActivity extends MyBaseFragmentActivity implements
        ConnectionListener, CallStateListener {

    /**
     * Order sets the tab index: 0 dial, 1 contact, 2 discover, 3 my.
     */
    public List<Fragment> mFragments;

    private FragmentTabAdapter mTabAdapter;
    private RadioGroup mRadioGroup;
    private RadioButton mRadContact;

    /**
     * Becomes true only after initUCS has registered the receiver, so onDestroy never unregisters
     * a receiver that was never registered.
     */
    private boolean mIsInit = false;

    /**
     * Registered in initUCS; on init success it connects using the client number and password that
     * initEnvironment stored in Global.LoginInfo.
     */
    private BroadcastReceiver mUCSBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter built in initUCS holds only this action, so every delivered intent is
            // expected to match.
            if (action.equals(UCSService.ACTION_INIT_SUCCESS)) {
                // getUcsClient() is set in the success handler before initUCS runs, so it is
                // already filled in when this broadcast can arrive.
                UCSService
                        .connect("YOUR_UCS_ACCOUNT_SID",
                                "YOUR_UCS_ACCOUNT_TOKEN", Global.LoginInfo
                                        .getUcsClient().getcUCSClientNumber(),
                                Global.LoginInfo.getUcsClient().getcUCSClientPwd());
            }
        }
    };

    /**
     * Setup needs a mobile number. Without one, the mobile screen opens with request CMD_BIND_MOBILE, and
     * initEnvironment() runs later from onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView(R.layout.activity_index);

        if (CommFunc.isNotEmptyString(Global.LoginInfo.getMobile())) {
            initEnvironment();
        } else {
            getActivityManage().ToMobileManageActivityForResult(Const.CMD_BIND_MOBILE);
        }
    }

    /**
     * Runs once per setup, either from onCreate or after mobile binding succeeds; every failure
     * path ends in handleUCSError or reportInitError rather than a half-built screen.
     */
    private void initEnvironment() {
        try {
            // Must run before Global.LoginInfo is read below.
            Global.init(this.getActivity());

            if (Global.LoginInfo != null) {
                PostDataHelper postDataHelper = new PostDataHelper(
                        this.getActivity(), true);
                postDataHelper.setUrl("Crm/Ajax/DcCdUCSRestManage.ashx?");
                postDataHelper.addParam("action", "get");
                postDataHelper.addParam("iUserID", Global.LoginInfo.getUserId());
                postDataHelper
                        .postWithDialog(new PostDataHelper.OnPostDataEvent() {
                            @Override
                            public void OnSuccessDone(int result, String msg, String json) {
                                // Only the first row is used; an empty result counts as failure
                                // and goes through handleUCSError(-1, ...), which re-runs
                                // UCSService.init.
                                JSRowsResult<UCSClient> jsResult = JSRowsResult.fromJson(json, UCSClient.class);
                                if (jsResult.size() > 0) {
                                    UCSClient ucsClient = jsResult.get(0);
                                    // This must happen before initUCS, because the broadcast
                                    // receiver reads the client number and password from here.
                                    Global.LoginInfo.setUcsClient(ucsClient);

                                    Global.UserSettingManage.initData(new UserSettingManage.OnInitDataEvent() {

                                        @Override
                                        public void OnDone() {
                                            // handleRecharge() reads user setting GET_MONEY_VALUE, so it is
                                            // only scheduled once the settings data has loaded,
                                            // and then after a further 1000 wait.
                                            waitOnUiDone(1000, new CommFunc.OnWaitOnUiDoneEvenet() {

                                                @Override
                                                public void OnDone() {
                                                    handleRecharge();
                                                }
                                            });
                                        }
                                    });

                                    // Loads the cache without waiting on a callback; the code
                                    // below does not depend on it finishing.
                                    Global.CacheManage.initData();


                                    PushManager
                                            .startWork(IndexActivity.this.getApplicationContext(),
                                                    0,
                                                    "YOUR_BAIDU_PUSH_API_KEY");


                                    // Tabs are built before initUCS, and mIsInit is set after
                                    // both, so a failure inside either leaves mIsInit false.
                                    IndexActivity.this.init();
                                    initUCS();

                                    IndexActivity.this.mIsInit = true;

                                    // A "Type" extra on the launching intent opens the advertiser
                                    // screen once setup is done; onNewIntent handles the same
                                    // extra for intents that arrive later.
                                    if (IndexActivity.this.getIntent().hasExtra("Type")) {
                                        getActivityManage().ToAdvertiserActivityActivity();
                                    }
                                } else {
                                    handleUCSError(-1, "获取帐号信息失败！");
                                }
                            }

                            @Override
                            public void OnErrorDone(int code, Exception ex) {
                                handleUCSError(-1, "获取帐号信息失败！");
                            }
                        });
            } else {
                handleUCSError(-1, "获取帐号信息失败！");
            }
        } catch (Exception ex) {
            // Any exception thrown while the request is being set up lands here; exceptions inside
            // the async callbacks are not caught by this block.
            Global.reportInitError(this.getActivity(), ex, false);
        }
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws if the receiver was never registered, which is why teardown is
        // guarded by mIsInit.
        if (mIsInit) {
            unregisterReceiver(mUCSBroadcastReceiver);
            UCSService.uninit();
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra("Type")) {
            getActivityManage().ToAdvertiserActivityActivity();
        }
    }

    /**
     * Needs the layout set in onCreate; after this runs, openContact can use mRadContact.
     */
    private void init() {
        this.mRadioGroup = (RadioGroup) findViewById(R.id.pnlRadioGroup);
        this.mRadContact = (RadioButton) findViewById(R.id.radContact);

        this.mFragments = new ArrayList<Fragment>();
        this.mFragments.add(new DialFragment());
        this.mFragments.add(new ContactFragment());
        this.mFragments.add(new DiscoverFragment());
        this.mFragments.add(new MyFragment());

        // The adapter ties the radio group to the fragment list, showing the chosen fragment in
        // the flContent container.
        this.mTabAdapter = new FragmentTabAdapter(this, this.mFragments,
                R.id.flContent, this.mRadioGroup);

        this.mTabAdapter
                .setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
                    // Empty handler: switching tabs needs no extra work here.
                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                    }
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not listed below, so the menu event is always
        // consumed.
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
            case R.id.action_Ver:
                showMsgDlg("当前版本号：" + Global.getVerName(this));
                break;
            case R.id.action_Quit:
                this.finish();
                break;
            case R.id.action_Logout:
                Global.logout(this, true, false);
                break;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back does not simply close this activity: it calls Global.exit and returns false; every
        // other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Global.exit(this, false);
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    /**
     * Checking the radio button makes the tab adapter switch to the contact tab at index 1; only
     * valid after init().
     */
    public void openContact() {
        this.mRadContact.setChecked(true);
    }

    /**
     * The gift is requested only when the "GiveMoney" config is non-empty and setting GET_MONEY_VALUE is
     * empty. Only result 0 stores "1" in setting GET_MONEY_VALUE. Any other result stores nothing, so the
     * request is tried again on the next setup.
     */
    private void handleRecharge() {
        final String money = this.getConfigParams(Const.PARAM_GIVE_MONEY);
        // setting GET_MONEY_VALUE records that the gift money has already been granted
        if (!CommFunc.isNotEmptyString(Global.UserSettingManage.getValue(UserSettingManage.GET_MONEY_VALUE)) &&
                CommFunc.isNotEmptyString(money)) {
            PostDataHelper postDataHelper = new PostDataHelper(this);
            postDataHelper.setUrl("Pay/Ajax/DcCdUserOrderManage.ashx?");
            postDataHelper.addParam("action", "lylGiveMoney");
            postDataHelper.addParam("cMoney", money);
            postDataHelper.post(new PostDataHelper.OnPostDataSuccessEvent() {

                @Override
                public void OnDone(int result, String msg, String json) {
                    if (result == 0) {
                        Global.UserSettingManage.setValue(getActivity(), UserSettingManage.GET_MONEY_VALUE, "1", new UserSettingManage.OnSetValueSuccessEvent() {

                            @Override
                            public void OnDone() {
                                if (getIntent().getBooleanExtra("IsRecharge", false)) {
                                    getActivityManage().ToRechargeCardActivity(true);
                                } else {
                                    getActivityManage().ToGetMoneyActivity();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Listeners are added before UCSService.init so this activity receives its connection and call
     * callbacks; the receiver below then completes the connect step once init reports success.
     */
    private void initUCS() {
        UCSService.addConnectionListener(this);
        UCSCall.addCallStateListener(this);

        UCSService.init(this, false);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(UCSService.ACTION_INIT_SUCCESS);
        registerReceiver(mUCSBroadcastReceiver, intentFilter);
    }

    /**
     * Progress callbacks send code 0; failure callbacks send the UCS reason code with its text
     * from MessageHelper.
     */
    private void sendBroadcastMsg(int code, String message) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.ucs_message");
        intent.putExtra("Code", code);
        intent.putExtra("Message", message);
        this.sendBroadcast(intent);
    }

    /**
     * Reason 300207 logs the user out; every other reason, including the -1 used by
     * initEnvironment, retries by running UCSService.init again. Exceptions are only printed, so a
     * failed retry is silent.
     */
    private void handleUCSError(int reason, String message) {
        try {
            if (reason == 300207) {
                Global.logout(this, false, true);
            } else {
                UCSService.init(this, false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionFailed(final UcsReason reason) {
        // The message is looked up on the callback thread; the handling itself is moved to the UI
        // thread after a 50 wait, since logout and init touch the activity.
        final String message = MessageHelper.getMessage(reason.getReason());
        this.waitOnUiDone(50, new CommFunc.OnWaitOnUiDoneEvenet() {

            @Override
            public void OnDone() {
                handleUCSError(reason.getReason(), message);
            }
        });
    }

    @Override
    public void onConnectionSuccessful() {

    }

    /**
     * Each call-progress step is broadcast with code 0 so other screens can show its status text.
     */
    @Override
    public void onAlerting(String number) {
        sendBroadcastMsg(0, "正在呼叫被叫号码...");
    }

    @Override
    public void onAnswer(String callId) {
        sendBroadcastMsg(0, "正在通话...");
    }

    @Override
    public void onCallBackSuccess() {
        sendBroadcastMsg(0, "请等待系统来电\n（可能是未知号码，请放心接听）");
    }

    @Override
    public void onChatRoomIncomingCall(String callId, String fax, String email,
                                       String userdata, String musicurl) {

    }

    @Override
    public void onChatRoomModeConvert(String callId) {

    }

    @Override
    public void onChatRoomState(String callId,
                                ArrayList chatRoomInfo) {

    }

    @Override
    public void onDTMF(int dtmf) {

    }

    /**
     * Dial failure and hang-up both forward the UCS reason code and its message unchanged.
     */
    @Override
    public void onDialFailed(String callId, UcsReason reason) {
        sendBroadcastMsg(reason.getReason(), MessageHelper.getMessage(reason
                .getReason()));
    }

    @Override
    public void onHangUp(String callId, UcsReason reason) {
        sendBroadcastMsg(reason.getReason(), MessageHelper.getMessage(reason
                .getReason()));
    }

    @Override
    public void onIncomingCall(String callId, String fromClient,
                               String toClient, String fromSerNum, String toSerNum) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the answer to the mobile-binding screen started in onCreate; other request codes
        // just fall through to super.
        if (requestCode == Const.CMD_BIND_MOBILE) {
            if (resultCode == RESULT_OK) {
                // On success, setup runs through waitOnUiDone rather than directly inside this
                // callback.
                this.waitOnUiDone(new CommFunc.OnWaitOnUiDoneEvenet() {

                    @Override
                    public void OnDone() {
                        IndexActivity.this.initEnvironment();
                    }
                });
            } else {
                // Leaving binding without RESULT_OK logs out, since setup cannot run without a
                // mobile number.
                Global.logout(this, false, false);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
