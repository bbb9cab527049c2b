/*
 * Builds the Intents that open the app's screens and either returns them or starts them from the
 * context given at construction. Each method fixes a target activity class and the extra keys that
 * screen reads, so a key renamed on only one side gets the target's default value. The ForResult
 * variants cast the context to Activity, so they only work when this object was built with an
 * Activity.
 */
package com.dorteren.lyl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityManage {
	
	/**
	 * Serves both as the package context of every Intent built here and as the object that starts
	 * it.
	 */
	private Context mContext;
	
	public ActivityManage(Context context){
		mContext = context;
	}
	
	/**
	 * Returns the Intent without starting it; the caller decides how to launch it.
	 */
	public Intent getCalllogSelectActivityIntent(boolean isMultiSelect) {
		Intent intent = new Intent(mContext, CalllogSelectActivity.class);
		intent.putExtra("IsMultiSelect", isMultiSelect);
		return intent;
	}
	
	/**
	 * Puts the same four extras as ToDetailActivity, but returns the Intent instead of starting
	 * it.
	 */
	public Intent getDetailActivityIntent(int type, String id, String name, String tel) {
		Intent intent = new Intent(mContext, DetailActivity.class);
		intent.putExtra("Type", type);
		intent.putExtra("Id", id);
		intent.putExtra("Name", name);
		intent.putExtra("Tel", tel);
		return intent;
	}
	
	public Intent getMobileContactSelectActivityIntent(boolean isMultiSelect, boolean isSimple) {
		Intent intent = new Intent(mContext, MobileContactSelectActivity.class);
		intent.putExtra("IsMultiSelect", isMultiSelect);
		intent.putExtra("IsSimple", isSimple);
		return intent;
	}

	/**
	 * Uses the same MenuNo and Param keys as the ToWebActivity methods.
	 */
	public Intent getWebActivityIntent(String menuno, String param) {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("MenuNo", menuno);
		intent.putExtra("Param", param);
		return intent;
	} 

	public void ToAccountBalanceActivity() {
		Intent intent = new Intent(mContext, AccountBalanceActivity.class);
		mContext.startActivity(intent);
	}
	
	public void ToAdvertiserActivityActivity() {
		Intent intent = new Intent(mContext, AdvertiserActivityActivity.class);
		mContext.startActivity(intent);
	}

	public void ToAdvertiserActivityInfoActivity(long activityId) {
		Intent intent = new Intent(mContext, AdvertiserActivityInfoActivity.class);
		// The id is stored as a long extra, so the target must read it with getLongExtra, as
		// AdvertiserActivityInfoActivity does with a default of 0.
		intent.putExtra("ActivityId", activityId);
		mContext.startActivity(intent);
	}

	public void ToAreaCodeActivity() {
		Intent intent = new Intent(mContext, AreaCodeActivity.class);
		mContext.startActivity(intent);
	}
	
	public void ToCardActiveActivity() {
		Intent intent = new Intent(mContext, CardActiveActivity.class);
		mContext.startActivity(intent);
	}
	
	public void ToCardMobileActiveActivity() {
		Intent intent = new Intent(mContext, CardMobileActiveActivity.class);
		mContext.startActivity(intent);
	}
	
	public void ToDescActivity() {
		Intent intent = new Intent(mContext, DescActivity.class);
		mContext.startActivity(intent);
	}

	public void ToDetailActivity(int type, String id, String name, String tel) {
		Intent intent = new Intent(mContext, DetailActivity.class);
		intent.putExtra("Type", type);
		intent.putExtra("Id", id);
		intent.putExtra("Name", name);
		intent.putExtra("Tel", tel);
		mContext.startActivity(intent);
	}

	public void ToForgetPasswordActivity() {
		Intent intent = new Intent(mContext, ForgetPasswordActivity.class);
		mContext.startActivity(intent);
	}
	
	public void ToGetMoneyActivity() {
		Intent intent = new Intent(mContext, GetMoneyActivity.class);
		mContext.startActivity(intent);
	}

	public void ToHttpWebActivity(String url) {
		Intent intent = new Intent(mContext, HttpWebActivity.class);
		intent.putExtra("Url", url);
		mContext.startActivity(intent);
	}

	/**
	 * A caller's Intent is re-targeted with setClass, so its extras and flags go along to
	 * IndexActivity. With null, a bare Intent is built instead.
	 */
	public void ToIndexActivity(Intent intent) {
		if (intent != null) {
			intent.setClass(mContext, IndexActivity.class);
		}
		else {
			intent = new Intent(mContext, IndexActivity.class);
		}
		mContext.startActivity(intent);
	}

	public void ToInitActivity(Intent intent) {
		if (intent != null) {
			intent.setClass(mContext, InitActivity.class);
		}
		else {
			intent = new Intent(mContext, InitActivity.class);
		}
		mContext.startActivity(intent);
	}
	
	public void ToLoginActivity() {
		// Passes empty strings and false, so the login screen always receives all three extras,
		// even when there is nothing to prefill.
		ToLoginActivity("", "", false);
	}
	
	public void ToLoginActivity(String loginName, String password, boolean isRecharge) {
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.putExtra("LoginName", loginName);
		intent.putExtra("Password", password);
		intent.putExtra("IsRecharge", isRecharge);
		mContext.startActivity(intent);
	}
	
	/**
	 * The cast means mContext must be an Activity, otherwise a ClassCastException is thrown. The
	 * result comes back to that activity's onActivityResult with this requestCode.
	 */
	public void ToMobileManageActivityForResult(int requestCode) {
		Intent intent = new Intent(mContext, MobileManageActivity.class);
		((Activity)mContext).startActivityForResult(intent, requestCode);
	}
	
	public void ToProductFavorActivity() {
		Intent intent = new Intent(mContext, ProductFavorActivity.class);
		mContext.startActivity(intent);
	}

	public void ToProductInfoActivity(long productId) {
		Intent intent = new Intent(mContext, ProductInfoActivity.class);
		intent.putExtra("ProductId", productId);
		mContext.startActivity(intent);
	}

	public void ToRechargeCardActivity(boolean isReg) {
		Intent intent = new Intent(mContext, RechargeCardActivity.class);
		intent.putExtra("IsReg", isReg);
		mContext.startActivity(intent);
	}
	
	public void ToRechargeCenterActivity() {
		Intent intent = new Intent(mContext, RechargeCenterActivity.class);
		mContext.startActivity(intent);
	}
	
	/**
	 * TotalMoney is put as a double extra and Id as a long, so the order screen must read them
	 * with the matching typed getters.
	 */
	public void ToRechargeOrderActivityForResult(long id, String title, double totalMoney, String showTitle, int requestCode) {
		Intent intent = new Intent(mContext, RechargeOrderActivity.class);
		intent.putExtra("Id", id);
		intent.putExtra("Title", title);
		intent.putExtra("TotalMoney", totalMoney);
		intent.putExtra("ShowTitle", showTitle);
		((Activity)mContext).startActivityForResult(intent, requestCode);
	}

	public void ToRegActivity(boolean isRecharge) {
		Intent intent = new Intent(mContext, RegActivity.class);
		intent.putExtra("IsRecharge", isRecharge);
		mContext.startActivity(intent);
	}
	
	public void ToSettingActivity() {
		Intent intent = new Intent(mContext, SettingActivity.class);
		mContext.startActivity(intent);
	}

	public void ToShopInfoActivity(int advertiserId) {
		Intent intent = new Intent(mContext, ShopInfoActivity.class);
		// The advertiser id is an int extra here, while activity and product ids elsewhere in this
		// class are longs.
		intent.putExtra("AdvertiserId", advertiserId);
		mContext.startActivity(intent);
	}

	public void ToShopPositionActivity(double lat, double lng) {
		Intent intent = new Intent(mContext, ShopPositionActivity.class);
		intent.putExtra("Lat", lat);
		intent.putExtra("Lng", lng);
		mContext.startActivity(intent);
	}
	
	/**
	 * Passes an empty Param, so the web screen always gets both extras.
	 */
	public void ToWebActivity(String menuno) {
		ToWebActivity(menuno, "");
	}
	
	public void ToWebActivityForResult(String menuno, int requestCode) {
		ToWebActivityForResult(menuno, "", requestCode);
	}
	
	public void ToWebActivity(String menuno, String param) {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("MenuNo", menuno);
		intent.putExtra("Param", param);
		mContext.startActivity(intent);
	} 
	
	public void ToWebActivityForResult(String menuno, String param, int requestCode) {
		Intent intent = new Intent(mContext, WebActivity.class);
		intent.putExtra("MenuNo", menuno);
		intent.putExtra("Param", param);
		((Activity)mContext).startActivityForResult(intent, requestCode);
	} 

	/**
	 * Passes the mobile and password as plain string extras alongside the two flags, and needs an
	 * Activity context for the result.
	 */
	public void ToUserActiveActivityForResult(String userId, String mobile, String password, boolean isReg, boolean isRecharge, int requestCode) {
		Intent intent = new Intent(mContext, UserActiveActivity.class);
		intent.putExtra("UserId", userId);
		intent.putExtra("Mobile", mobile);
		intent.putExtra("Password", password);
		intent.putExtra("IsReg", isReg);
		intent.putExtra("IsRecharge", isRecharge);
		((Activity)mContext).startActivityForResult(intent, requestCode);
	}

	public void ToUserPasswordActivity() {
		Intent intent = new Intent(mContext, UserPasswordActivity.class);
		mContext.startActivity(intent);
	}
	
}
