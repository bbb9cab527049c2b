/*
 * Covers the My tab of IndexActivity and the screens its menus open: balance, the recharge center
 * with order and card payment, settings for password and area code, and WebActivity pages that
 * carry the session key and return results through the page's script bridge. Each test logs in a
 * fresh account with loginNew, or a known one with login, then drives views and checks the intents
 * the screens record with nextIntent. The private helpers read list row names, TextView text, the
 * shadow of the pwView WebView, and the text inside a share chooser.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.db.LoginInfoDAO;

import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 22 to 26: the My tab, balance, recharge, settings and web pages. */
public class MyJobsTest extends AppTestBase {

	@Test
	public void myTabShowsTheAccountAndRunsItsMenus() {
		loginNew("13700008221");
		// IndexActivity has to create the settings manager itself, as on a first start.
		Global.UserSettingManage = null;
		IndexActivity index = start(IndexActivity.class);
		// A new account's first start opens the gift screen, which is why the balance row shows
		// 5.0.
		assertEquals(GetMoneyActivity.class.getName(), nextIntent(index).getComponent().getClassName());
		click(index, R.id.radMy);
		ListView menu = index.findViewById(R.id.lvView);
		waitFor(() -> rows(menu).startsWith("账户余额：5.0元|充值中心|其他设置|邀请好友"));
		assertTrue(texts(index).contains("帐号：13700008221\n手机：13700008221\n"));
		Class<?>[] screens = { AccountBalanceActivity.class, RechargeCenterActivity.class, SettingActivity.class };
		// The first three menu rows open balance, recharge center and settings, in that order.
		for (int i = 0; i < 3; i++) {
			menu.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), nextIntent(index).getComponent().getClassName());
		}

		// Registering an activity for plain-text ACTION_SEND lets the share chooser resolve in the
		// test.
		ResolveInfo sheet = new ResolveInfo();
		sheet.activityInfo = new ActivityInfo();
		sheet.activityInfo.packageName = "com.example.share";
		sheet.activityInfo.name = "com.example.share.ShareActivity";
		shadowOf(index.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sheet);
		menu.performItemClick(null, 3, 3);
		ok("每成功邀请一位朋友注册使用聊意聊，可获赠2元话费！");
		// The invite text is the registration link carrying a numeric T value, the user id and the
		// mobile.
		assertTrue(shared(index).matches(".*Reg\\.html\\?T=\\d+&id=" + Global.LoginInfo.getUserId() + "&mobile=13700008221"));
		menu.performItemClick(null, 4, 4);
		ok("成功分享给朋友当天可获赠1元话费，每天一次！");
		assertTrue(shared(index).contains("Download.html"));
		// A share adds 1 yuan, so 5.0 becomes 6.0 once the server has answered.
		waitFor(() -> rows(menu).startsWith("账户余额：6.0元|"));

		// A security manager that permits everything but turns System.exit into a
		// SecurityException lets the exit row be observed without ending the test JVM.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			menu.performItemClick(null, 5, 5);
			throw new AssertionError("did not exit");
		} catch (SecurityException e) {
			// Before exiting, the activity has started the home screen.
			assertTrue(nextIntent(index).hasCategory(Intent.CATEGORY_HOME));
		} finally {
			// Restored in finally so later tests can exit normally again.
			System.setSecurityManager(null);
		}

		// Row 6 logs out after its confirm dialog: login screen, a toast, and the in-memory login
		// cleared.
		menu.performItemClick(null, 6, 6);
		ok("退出后将不再接收系统信息提醒！");
		assertEquals(LoginActivity.class.getName(), nextIntent(index).getComponent().getClassName());
		assertEquals("退出成功", toast());
		assertNull(Global.LoginInfo);
	}

	@Test
	public void balanceScreenShowsTheBalanceAndOpensItsPages() {
		loginNew("13700008231");
		AccountBalanceActivity balance = start(AccountBalanceActivity.class);
		// The main screen was never started, so no gift was given and the balance is 0.0.
		waitFor(() -> text(balance, R.id.txtBalance).equals("余额0.0元"));
		click(balance, R.id.btnRecharge);
		assertEquals(RechargeCenterActivity.class.getName(), nextIntent(balance).getComponent().getClassName());
		// Both web pages get the session id as uk plus app=1 appended to their address.
		String uk = "?uk=" + Global.LoginInfo.getSessionId() + "&app=1";
		click(balance, R.id.btnBill);
		assertEquals("https://lyl.example/PAY/Mobile/lylBillDetail.aspx" + uk, web(next(balance, WebActivity.class)).getLastLoadedUrl());
		click(balance, R.id.btnDetail);
		assertEquals("https://lyl.example/PAY/Mobile/lylInOutDetail.aspx" + uk, web(next(balance, WebActivity.class)).getLastLoadedUrl());
	}

	@Test
	public void rechargeByOrderAndByCard() {
		loginNew("13700008241");
		RechargeCenterActivity center = start(RechargeCenterActivity.class);
		ListView menu = center.findViewById(R.id.lvView);
		waitFor(() -> rows(menu).equals("话费充值30元|话费充值50元|话费充值100元|聊意聊卡充值|"));
		// Row 1 is the 50 yuan order.
		menu.performItemClick(null, 1, 1);
		RechargeOrderActivity order = next(center, RechargeOrderActivity.class);
		assertTrue(Long.parseLong(text(order, R.id.txtId)) > 0);
		assertEquals("话费充值50元", text(order, R.id.txtTitle));
		assertEquals("50.0元", text(order, R.id.txtTotalMoney));
		click(order, R.id.btnPay);
		// A failed payment shows a toast and keeps the order screen open.
		waitFor(() -> "支付失败".equals(toast()));
		assertFalse(order.isFinishing());

		menu.performItemClick(null, 3, 3);
		RechargeCardActivity card = next(center, RechargeCardActivity.class);
		// An 11-digit card password is refused locally; the 12-digit one goes to the server.
		type(card, R.id.edtPassword, "88000000240");
		click(card, R.id.btnRecharge);
		assertEquals("请输入12位的充值卡密码", toast());
		type(card, R.id.edtPassword, "880000002401");
		click(card, R.id.btnRecharge);
		ok("充值成功！");
		assertTrue(card.isFinishing());
		AccountBalanceActivity balance = start(AccountBalanceActivity.class);
		// The card raises the balance from 0.0 to 10.0.
		waitFor(() -> text(balance, R.id.txtBalance).equals("余额10.0元"));
	}

	@Test
	public void settingsChangeThePasswordAndTheAreaCode() {
		loginNew("13700008251");
		SettingActivity setting = start(SettingActivity.class);
		ListView menu = setting.findViewById(R.id.lvView);
		assertEquals("密码管理|本地区号|", rows(menu));
		menu.performItemClick(null, 0, 0);
		UserPasswordActivity password = next(setting, UserPasswordActivity.class);
		// Each pass presses save with the fields so far, checks the tip, then fills the field that
		// tip concerns: empty old, empty new, "abc" too short, empty repeat, then "abc123457" not
		// matching "abc123456"; the last pass fixes the repeat so the final save succeeds.
		String[] tips = { "请输入旧密码", "请输入新密码", "请输入8到30个字符的数字与字母组合的 新密码", "请再次输入您的新密码", "两次输入的密码不一致" };
		int[] fields = { R.id.edtPasswordOld, R.id.edtPasswordNew, R.id.edtPasswordNew, R.id.edtPasswordRepeat, R.id.edtPasswordRepeat };
		String[] values = { "abc12345", "abc", "abc123456", "abc123457", "abc123456" };
		for (int i = 0; i < tips.length; i++) {
			click(password, R.id.btnSave);
			assertEquals(tips[i], toast());
			type(password, fields[i], values[i]);
		}
		click(password, R.id.btnSave);
		ok("修改密码成功！");
		// The stored login follows the new password.
		assertEquals("abc123456", LoginInfoDAO.getInfo().getPassword());
		// Logging in with the new password shows the server took it.
		login("13700008251", "abc123456");

		menu.performItemClick(null, 1, 1);
		AreaCodeActivity area = next(setting, AreaCodeActivity.class);
		type(area, R.id.edtAreaCode, "0755");
		click(area, R.id.btnSave);
		ok("保存成功！");
		// A reopened screen shows the saved code.
		AreaCodeActivity again = start(AreaCodeActivity.class);
		assertEquals("0755", text(again, R.id.edtAreaCode));
		type(again, R.id.edtAreaCode, "020");
		click(again, R.id.btnSave);
		ok("保存成功！");
		// After the second save the server holds one setting of type 100 with 020, so saving
		// replaces rather than adds.
		String list = post("Ajax/DcCdUserSettingManage.ashx?", "action", "GetList", "iType", "100");
		// The list is the failure message so a mismatch shows what came back.
		assertTrue(list, list.contains("\"total\":1,") && list.contains("\"iValue1\":101,\"cValue2\":\"020\""));
	}

	@Test
	public void webPagesOpenWithTheSessionAndReturnTheirResult() {
		login("zhangsan", "abc12345");
		ActivityManage manage = new ActivityManage(RuntimeEnvironment.getApplication());
		// The code string picks the page, and the second argument is appended after uk and app=1.
		WebActivity add = start(WebActivity.class, manage.getWebActivityIntent("1001", "iType=1"));
		assertEquals("https://lyl.example/CRM/Mobile/lylAppContactAdd.aspx?uk=" + Global.LoginInfo.getSessionId() + "&app=1&iType=1",
				web(add).getLastLoadedUrl());
		((WebActivity.JavaScriptObject) web(add).getJavascriptInterface("android")).clnGoClient("1", "Reg,13700008261,abc12345");
		// clnGoClient with "1" and "Reg,…" finishes with result 1002 and the login name extra.
		assertEquals(1002, shadowOf(add).getResultCode());
		assertEquals("13700008261", shadowOf(add).getResultIntent().getStringExtra("LoginName"));
		assertTrue(add.isFinishing());
		WebActivity detail = start(WebActivity.class, manage.getWebActivityIntent("1002", ""));
		((WebActivity.JavaScriptObject) web(detail).getJavascriptInterface("android")).clnGoClient("0", "");
		// With "0" the result is 1001.
		assertEquals(1001, shadowOf(detail).getResultCode());

		// back: after a failed load through the page history, after a clean one through the page's script
		WebActivity bill = start(WebActivity.class, manage.getWebActivityIntent("2006", ""));
		WebView view = bill.findViewById(R.id.pwView);
		WebViewClient client = web(bill).getWebViewClient();
		// The shadow must report back history for goBack to be taken.
		web(bill).setCanGoBack(true);
		// A load that reports an error counts as failed when it finishes.
		client.onPageStarted(view, "https://lyl.example/missing", null);
		client.onReceivedError(view, -2, "net::ERR_NAME_NOT_RESOLVED", "https://lyl.example/missing");
		client.onPageFinished(view, "https://lyl.example/missing");
		// After a failed load, back goes through the WebView history once.
		bill.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, web(bill).getGoBackInvocations());
		// A clean load of the current page switches back to the page's own script.
		client.onPageStarted(view, view.getUrl(), null);
		client.onPageFinished(view, view.getUrl());
		bill.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("javascript:clnGoBack()", web(bill).getLastLoadedUrl());

		String url = "http://app.example/lyl/Invite.html";
		// HttpWebActivity loads the Url extra exactly as given.
		HttpWebActivity http = start(HttpWebActivity.class, new Intent(RuntimeEnvironment.getApplication(), HttpWebActivity.class).putExtra("Url", url));
		assertEquals(url, web(http).getLastLoadedUrl());
	}

	/** The text the share sheet opened by the activity carries. */
	private static String shared(Activity activity) {
		// The chooser wraps the real send intent in EXTRA_INTENT, whose EXTRA_TEXT is the shared
		// text.
		Intent chooser = nextIntent(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	/** The names of the menu rows, each followed by "|". */
	private static String rows(ListView menu) {
		StringBuilder sb = new StringBuilder();
		// The adapter is checked on every pass, so a list with no adapter yet gives "" and the
		// waits keep polling.
		for (int i = 0; menu.getAdapter() != null && i < menu.getAdapter().getCount(); i++) {
			// Each row view is built fresh with a null convertView and its txtName read.
			sb.append(((TextView) menu.getAdapter().getView(i, null, menu).findViewById(R.id.txtName)).getText()).append('|');
		}
		return sb.toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static ShadowWebView web(Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.pwView));
	}
}
