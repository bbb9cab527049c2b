/*
 * Keeps the app's process-wide state in static fields and drives startup, device login, user
 * login, session checks and logout. init builds the database, settings, cache and push managers
 * once each; syncTime stores the server-minus-device clock difference, which login passes to the
 * shared request globals before it authenticates the device and stores a session id in a new
 * LoginInfo. userLogin then fills that same LoginInfo with account data, so login must succeed
 * first. Logout unbinds push, clears the managers and returns to the login screen, and checkResult
 * starts auto login when a reply says the session expired.
 */
package com.dorteren.lyl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.dorteren.commpv1.DcnParams.AuthParams;
import com.dorteren.commpv1.DcnParams.DcnGlobalVar;
import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lyl.common.AssetsDatabaseHelper;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.common.DatabaseHelper;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.db.LoginInfoDAO;
import com.dorteren.lyl.db.MySqliteHelper;
import com.dorteren.lyl.model.JSAuthResult;
import com.dorteren.lyl.model.JSLoginResult;
import com.dorteren.lyl.model.JSSvrTime;
import com.dorteren.lyl.model.LoginInfo;
import com.umeng.analytics.MobclickAgent;

import dcn.libs.HttpConnection.DcnAsyncHttpResponse;
import dcn.libs.HttpConnection.DcnHttpConnection;
import dcn.libs.Utils.SystemInfo;

import digicloud.DCNEH.DCNEH;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class Global {
	//系统配置
	public static final int DBVersion = 1;
	/**
	 * Sent as the Ver query value in login.
	 */
	public static final String AppVersion = "1";
	public static final String ServerAddr = "https://app.example/";
	public static final String WebAddr = ServerAddr+"Ajax/DcCdMobileInterface.ashx?";
	/**
	 * Ends with "?", so login appends its query pairs directly.
	 */
	public static final String CrmAddr = "https://app.example/Crm/Ajax/DcCdMobileInterface.ashx?";
	public static final String MediaAddr = ServerAddr;
	public static final String LogoAddr = ServerAddr+"Mob/Image/wxlogo_lyl.png";

	//系统参数
	public static final String AppKey = "YOUR_APP_KEY";
	public static final String AesKey = "YOUR_AES_KEY";
	/**
	 * Handed to DcnGlobalVar in syncTime and sent as the AppId query value in login.
	 */
	public static final int AppId = 4;
	
	//系统实例
	public static DatabaseHelper DBHelper;
	public static AssetsDatabaseHelper AssetsDBHelper;
	/**
	 * Null until login succeeds and null again after logoutDone; isLogin, getDataPath and
	 * checkResult all guard against null.
	 */
	public static LoginInfo LoginInfo;
	public static UserSettingManage UserSettingManage;
	public static CacheManage CacheManage;
	public static PushMessageManage PushMessageManage;

	/**
	 * Milliseconds of server time minus device time; it stays 0 until syncTime succeeds, so a
	 * login that runs before any sync sends a difference of 0.
	 */
	private static long mTimeDiff = 0;
	/**
	 * Set by the first back press in exit and cleared by mHandler about 2 seconds later.
	 */
	private static boolean mIsExit = false;
	private static Handler mHandler = new Handler() {
		@Override public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mIsExit = false;
		}
	};
	
	/**
	 * Each member is created only while it is null, so repeated calls keep the existing instances;
	 * after logoutDone nulls the managers, the next call rebuilds them, while both database
	 * helpers survive logout.
	 */
	public static synchronized void init(Context context) {
		if (DBHelper == null)
			DBHelper = new DatabaseHelper(
				new MySqliteHelper(context, "lyl.db", null, Global.DBVersion)
			);
		//打开Assets资源数据库	
		if(AssetsDBHelper == null) {
			// initHelper has to run before getHelper, which returns the instance it set up.
			AssetsDatabaseHelper.initHelper(context);
			AssetsDBHelper = AssetsDatabaseHelper.getHelper();
		}
		//加载用户配置
		if (UserSettingManage == null) {
			UserSettingManage = new UserSettingManage(context);
		}		
		//初始化缓存管理
		if (CacheManage == null)
			CacheManage = new CacheManage(context);
		//初始化推送管理
		if (PushMessageManage == null) {
			PushMessageManage = new PushMessageManage(context);
		}
		//检查登录信息
		if (isLogin()) {
			//创建数据目录
			CommFunc.createDirs(Const.IMAGE_PATH);
		}
	}
	
	/**
	 * True only when a LoginInfo exists and its flag is 1; userLogin sets that flag.
	 */
	public static boolean isLogin() {
		return LoginInfo != null && LoginInfo.getIsLogin() == 1;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static void syncTime(Context context, final OnSyncTimeEvent onSyncTimeEvent) {
		//获取Id
		DcnGlobalVar.setAndroidId(
			Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
		);
		// The request layer is given the app id and key before the first request goes out.
		DcnGlobalVar.setAppId(Global.AppId); 
		DcnGlobalVar.setKey(Global.AppKey);
		//同步时间
		String url = ServerAddr+"Ajax/DcCdMobileInterface.ashx?action=getSvrTime";
		DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr () {				
			@Override
			public void onDone(String response) {
				try {
					JSSvrTime jsResult = JSSvrTime.fromJson(response);	
					// Parses the server's 14-digit time value in the device's default time zone.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
					Date date = sdf.parse(jsResult.getTime());
					//獲取系統現在的時間與服務器時間的差
					mTimeDiff = date.getTime() - new Date().getTime();
					DcnGlobalVar.setTimeDiff(mTimeDiff);
					if (onSyncTimeEvent != null) 
						onSyncTimeEvent.OnSuccess();
				} catch (Exception ex) {
					// Bad JSON, a missing time or a wrong format all end here and are reported as
					// an init failure.
					ex.printStackTrace();
					if (onSyncTimeEvent != null) 
						onSyncTimeEvent.OnError("系统初始化失败");
				}
			}
			
			@Override
			public void onError(int code, Exception e) {
				e.printStackTrace();
				if (onSyncTimeEvent != null) 
					onSyncTimeEvent.OnError("网络不给力");
			}			
		});			
	}

	public static void login(Context context, final OnLoginEvent onLoginEvent) {
		//初始化设备信息
		DcnGlobalVar.setTimeDiff(mTimeDiff);
		AuthParams ap = new AuthParams();
		String url = CrmAddr+"action=login&Ver="+Global.AppVersion+"&ClientVer="+Global.getVerCode(context)+"&AppId="+Global.AppId+
				"&Data="+ap.getEncryptDeviceInfo()+"&Time="+ap.getTime()+"&Hash="+ap.getHash();
		//请求登录验证
		DcnHttpConnection.AsyncHttpGetStr(url, new DcnAsyncHttpResponse.OnDcnAsyncHttpResponseStr() {
			public void onDone(String response) {
				try {
					JSLoginResult jsResult = JSLoginResult.fromJson(response);
					// Result 0 means the device was accepted; any other code is appended to the
					// error message.
					if (jsResult.getResult() == 0) {
						// Replaces any earlier LoginInfo, so fields from a previous user are
						// dropped.
						Global.LoginInfo = new LoginInfo();
						Global.LoginInfo.setSessionId(jsResult.getSession());
						//初始化对话管理环境
						DcnGlobalVar.setSession(jsResult.getSession());
						if (onLoginEvent != null)
							onLoginEvent.OnSuccess(jsResult);
					}
					else {
						if (onLoginEvent != null) 
							onLoginEvent.OnError("获取系统信息失败："+jsResult.getResult());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					if (onLoginEvent != null) 
						onLoginEvent.OnError("系统初始化失败");
				}
			}
			
			@Override
			public void onError(int code, Exception ex) {
				ex.printStackTrace();
				if (onLoginEvent != null) 
					onLoginEvent.OnError("网络不给力");
			}			
		});
	}	
	
	public static void userLogin(final Context context, 
			final String loginName, final String password, final int orgId, 
			final boolean isAutoLogin, boolean isShowDialog, final OnUserLoginEvent onUserLoginEvent) {
		PostDataHelper pdh = new PostDataHelper(context);
		RequestParams rp = new RequestParams();
		pdh.setRequestParams(rp);
		pdh.addParam("action", "userlogin");
		pdh.addParam("cLogin", loginName); 
		// The password is encrypted with rp's time, and rp is the same object attached to the
		// helper above.
		pdh.addParam("cPassword", DCNEH.getAESEncryptStr(password, rp.getTime()));
		pdh.addParam("iOrgID", String.valueOf(orgId));
		pdh.addParam("sysInfo", SystemInfo.getBriefSystemInfo(context));
		pdh.post(isShowDialog, "正在登录，请耐心等待", new PostDataHelper.OnPostDataEvent() {

			@Override
			public void OnSuccessDone(int msgErrCode, String message, String multiValue) {
				// Only code 0 carries the account JSON in multiValue.
				if (msgErrCode == 0) {
					try {
						JSAuthResult jsResult = JSAuthResult.fromJson(multiValue);
						//修改LoginInfo
						LoginInfo.setUserId(jsResult.getiUserID());
						LoginInfo.setUserChiName(jsResult.getcUserChiName());
						LoginInfo.setLoginName(loginName);
						LoginInfo.setNickname(jsResult.getcNickname());
						LoginInfo.setPassword(password);                                
						LoginInfo.setOrgId(jsResult.getiOrgID());
						LoginInfo.setCompanyList(jsResult.getCompanyList());  
						LoginInfo.setFileUrl(jsResult.getcFileUrl());                                 
						LoginInfo.setFileName(jsResult.getcFileName());       
						LoginInfo.setMobile(jsResult.getcMobileNO());		                   						
						// Stored as 1 or 0.
						LoginInfo.setAutoLogin(isAutoLogin?1:0);    
						LoginInfo.setIsLogin(1);  
						LoginInfo.setActiveTime();
						if (onUserLoginEvent != null)
							onUserLoginEvent.OnSuccess(jsResult.getiUserID(), jsResult.getcStatus());
					} catch (Exception ex) {
						ex.printStackTrace();
						if (onUserLoginEvent != null) 
							onUserLoginEvent.OnError("登录失败");
					}
				}
				else {
					// Every non-zero code is reported as a wrong account or password.
					try {
						if (onUserLoginEvent != null) 
							onUserLoginEvent.OnError("登录失败，用户帐号或密码错误");
					} catch (Exception ex) {
						ex.printStackTrace();
						if (onUserLoginEvent != null) 
							onUserLoginEvent.OnError("登录失败");
					}
				}
			}

			@Override
			public void OnErrorDone(int code, Exception e) {
				e.printStackTrace();
				if (onUserLoginEvent != null) 
					onUserLoginEvent.OnError("网络不给力");
			} //end of OnErrorDone			
		}); //end of post
	}
	
	/**
	 * A conflict skips the confirmation, isShowDlg asks the user first, and otherwise logout runs
	 * at once.
	 */
	public static void logout(final Context context, boolean isShowDlg, final boolean isConflict) {
		if (isConflict) {
			logout(context, isConflict);
		} else if (isShowDlg) {
			CommFunc.showConfirmDlg(context, "退出后将不再接收系统信息提醒！", new CommFunc.OnConfirmDlgEvenet() {
				public void OnDone() {
					logout(context, isConflict);
				} 
			});	
		}
		else {
			logout(context, isConflict);
		}
	}
	
	/**
	 * logoutDone runs from the unbind callback whether or not the unbind succeeded.
	 */
	private static void logout(final Context context, final boolean isConflict) {
		//取消绑定推送消息
		if (PushMessageManage != null) {
			PushMessageManage.unbind(new PushMessageManage.OnPushMessageUnBind() {
				public void OnDone(boolean isSuccess) {
					logoutDone(context, isConflict);
				}
			});
		}
		else {
			logoutDone(context, isConflict);
		}
	}
	
	private static void logoutDone(final Context context, boolean isConflict) {
		// Clears state so that isLogin becomes false and init recreates the managers.
		Global.LoginInfo = null;
		Global.UserSettingManage = null;
		Global.PushMessageManage = null;
		Global.CacheManage = null;
		LoginInfoDAO.logout();
		if (isConflict) {
			// On a conflict, navigation waits until the user dismisses the message; context must
			// be an Activity because of the cast.
			CommFunc.showMsgDlg(context, "您的帐号已在其他设备登录！", new CommFunc.OnMsgDlgEvenet() {
				public void OnDone() {
					(new ActivityManage(context)).ToLoginActivity();
					((Activity)context).finish();
				}
			});
		}
		else {
			CommFunc.showMsg(context, "退出成功");
			(new ActivityManage(context)).ToLoginActivity();
			((Activity)context).finish();
		}
	}
	
	public static void exit(Context context, boolean forced) {
		// The first press only arms the flag; a second press within 2000 ms, or forced, goes to
		// the home screen and ends the process.
		if (mIsExit == false && forced == false) {
			mIsExit = true;
			CommFunc.showMsg(context, "再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);
		}
		else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			context.startActivity(intent);
			System.exit(0);
		}
	}
	
	
	/**
	 * False when nobody is logged in.
	 */
	public static boolean isSessionOvertime() { 
		return LoginInfo != null && LoginInfo.isSessionOvertime();
	}	
	
	public static void checkSession(Context context, final OnCheckSessionEvent onCheckSessionEvent) {
		PostDataHelper pdh = new PostDataHelper(context);
		// This tag is the value that checkResult compares against to start auto login without a
		// dialog.
		pdh.setErrorParam("CheckSession");
		pdh.setParam("action", "checksession");
		pdh.postWithDialog("正在检查网络，请稍等", new PostDataHelper.OnPostDataSuccessEvent() {
			// The caller is told only that the check finished, not what the result was.
			@Override public void OnDone(int msgErrCode, String message, String multiValue) {
				if (onCheckSessionEvent != null)
					onCheckSessionEvent.OnDone();
			}
		});
	}
	
	/**
	 * Returns false only for session-expiry replies: -102, -107, or -1 with "请登录". Because &&
	 * binds tighter than ||, the message test applies only to -1, so -1 with any other message
	 * returns true. Code 0 also refreshes the active time.
	 */
	public static boolean checkResult(final Context context, String param, int msgErrCode, String message) {
		if (msgErrCode == 0)  { 
			if (Global.LoginInfo != null) 
				Global.LoginInfo.setActiveTime();
		}
		else if (msgErrCode == -102 || msgErrCode == -107 
				|| msgErrCode == -1 && message.equals("请登录")) {
			// A session check starts auto login at once; any other request first tells the user to
			// retry the operation.
			if ("CheckSession".equals(param)) {
				(new AutoLoginHelper(context)).autoLoginWithDialog(false, null);
			}
			else {
				CommFunc.showMsgDlg(context, "Session超时，自动登录后请重新操作", new CommFunc.OnMsgDlgEvenet() {
					public void OnDone() {
						(new AutoLoginHelper(context)).autoLoginWithDialog(false, null);
					}
				});
			}
			return false;
		}
		return true; 
	}
	
	public static int getVerCode(Context context) {
		int verCode = 0;
		try {
			// Returns 0 if the package lookup fails.
			verCode = context.getPackageManager().getPackageInfo("com.dorteren.lyl", 0).versionCode;
		} catch (Exception e) {
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		String verName = "";
		try {
			// Returns "" if the package lookup fails.
			verName = context.getPackageManager().getPackageInfo("com.dorteren.lyl",0).versionName;
		} catch (Exception e) {
		}
		return verName;
	}
	
	public static String getAppPath() {
		StringBuilder sb = new StringBuilder();
		// Yields the external storage root plus "/lyl/".
		sb.append(Environment.getExternalStorageDirectory().toString())
		  .append("/lyl/");
		return sb.toString();
	}

	public static String getDataPath() {
		StringBuilder sb = new StringBuilder();
		sb.append(getAppPath())
		  .append(isLogin()?Global.LoginInfo.getUserId() + "/" : "0/");
		return sb.toString();
	}
	
	public static void reportInitError(final Context context, Exception ex, boolean isExit) {
		// The error is always reported; the message and forced exit follow only when isExit is
		// set.
		MobclickAgent.reportError(context, ex);
		if (isExit) {
			CommFunc.showMsgDlg(context, "程序初始化出现异常错误，请通知管理员或尝试重启程序使用！", new CommFunc.OnMsgDlgEvenet() {
				@Override public void OnDone() {
					Global.exit(context, true);
				}
			});
		}		
	}	
	
	/**
	 * Callback for syncTime, given a fixed Chinese message on failure.
	 */
	public static interface OnSyncTimeEvent {
		public abstract void OnSuccess();
		public abstract void OnError(String msg);		
	}	
	
	/**
	 * Callback for login; on success it receives the parsed reply that holds the session.
	 */
	public static interface OnLoginEvent {
		public abstract void OnSuccess(JSLoginResult jsResult);
		public abstract void OnError(String msg);		
	}	
	
	/**
	 * Callback for userLogin; on success it receives the user id and status from the auth reply.
	 */
	public static interface OnUserLoginEvent {
		public abstract void OnSuccess(String userId, String cStatus);
		public abstract void OnError(String msg);		
	}

	/**
	 * Called once the session-check post reports success.
	 */
	public static interface OnCheckSessionEvent {
		public abstract void OnDone();
	}	
}
