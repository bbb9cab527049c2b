/*
 * Checks the app's entry screens: InitActivity skipping to the main screen when a login is stored,
 * DescActivity's intro pager keeping its radio buttons and login button in step with the page,
 * LoginActivity's input checks and remembered login name, and the activation detour for an account
 * not yet activated. Activities are built with start, and the screens they open are read back with
 * nextIntent or fed results through the shadow, since Robolectric records started activities
 * instead of launching them. The syncTime helper repeats InitActivity's preparation, which the
 * login tests need before they press login.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.dorteren.lyl.db.LoginInfoDAO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start with a stored login, the intro pages and the login screen. */
public class LoginJobsTest extends AppTestBase {

	@Test
	public void storedAutoLoginUserGoesStraightToTheMainScreen() {
		login("zhangsan", "abc12345");
		// The login is written to storage and then cleared from memory, so InitActivity can only
		// find it by reading storage back.
		LoginInfoDAO.update(Global.LoginInfo);
		Global.LoginInfo = null;

		InitActivity init = start(InitActivity.class);
		assertEquals(IndexActivity.class.getName(), nextIntent(init).getComponent().getClassName());
		assertTrue(init.isFinishing());
		// Global.isLogin being true shows InitActivity rebuilt the in-memory login from what was
		// stored.
		assertTrue(Global.isLogin());
		assertEquals("1", Global.LoginInfo.getUserId());
	}

	@Test
	public void introPagesAndRadiosFollowEachOtherAndTheLastOpensLogin() {
		DescActivity desc = start(DescActivity.class);
		ViewPager pager = (ViewPager) desc.findViewById(R.id.vpContent);
		RadioGroup radios = (RadioGroup) desc.findViewById(R.id.pnlRadioGroup);
		Button login = (Button) desc.findViewById(R.id.btnLogin);
		assertTrue(texts(desc).contains("超低价话费\n超低价话费，国内通话每分钟只要几分钱"));
		// The login button stays hidden until the last page.
		assertEquals(View.GONE, login.getVisibility());

		// Page and radio follow each other by index: page 2 checks radio2, page 3 checks radio3;
		// idle(500) lets the page-change callbacks run.
		pager.setCurrentItem(2);
		idle(500);
		assertEquals(R.id.radio2, radios.getCheckedRadioButtonId());
		// Clicking a radio moves the pager the other way; on the last page, index 4, the radios
		// hide and the login button shows.
		click(desc, R.id.radio4);
		idle(500);
		assertEquals(4, pager.getCurrentItem());
		assertEquals(View.GONE, radios.getVisibility());
		assertEquals(View.VISIBLE, login.getVisibility());
		assertEquals("登录", login.getText().toString());
		assertTrue(texts(desc).contains("轻松赚话费\n邀请朋友、分享应用，轻松赚话费"));

		// Going back from the last page reverses that: radios shown, login button hidden.
		pager.setCurrentItem(3);
		idle(500);
		assertEquals(R.id.radio3, radios.getCheckedRadioButtonId());
		assertEquals(View.VISIBLE, radios.getVisibility());
		assertEquals(View.GONE, login.getVisibility());

		pager.setCurrentItem(4);
		idle(500);
		click(desc, R.id.btnLogin);
		assertEquals(LoginActivity.class.getName(), nextIntent(desc).getComponent().getClassName());
		assertTrue(desc.isFinishing());
	}

	@Test
	public void loginChecksTheInputAndIsStoredForTheNextTime() {
		// Local data and the time offset must be ready before a login request is sent.
		syncTime();
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btnLogin);
		// An empty login name is rejected with a toast before any request.
		assertEquals("请输入手机号或生意360帐号", toast());

		type(login, R.id.edtLoginName, "zhangsan");
		type(login, R.id.edtPassword, "abc99999");
		click(login, R.id.btnLogin);
		// The wrong-password reply arrives from the server asynchronously, hence the wait rather
		// than a direct check.
		waitFor(() -> "登录失败，用户帐号或密码错误".equals(toast()));

		type(login, R.id.edtPassword, "abc12345");
		click(login, R.id.btnLogin);
		assertEquals(IndexActivity.class.getName(), nextIntent(login).getComponent().getClassName());
		// A successful login stores its login name for the next start.
		assertEquals("zhangsan", LoginInfoDAO.getInfo().getLoginName());

		LoginActivity again = start(LoginActivity.class);
		// A new login screen fills the name field from storage.
		assertEquals("zhangsan", ((EditText) again.findViewById(R.id.edtLoginName)).getText().toString());
	}

	@Test
	public void accountNotActivatedIsActivatedBeforeTheMainScreen() {
		syncTime();
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edtLoginName, "13900000061");
		type(login, R.id.edtPassword, "abc12345");
		click(login, R.id.btnLogin);
		// An account not yet activated leads to the activation screen instead of the main screen.
		Intent toActive = nextIntent(login);
		UserActiveActivity active = start(UserActiveActivity.class, toActive);

		click(active, R.id.btnResend);
		waitFor(() -> "重发激活码成功！".equals(dialogText()));
		type(active, R.id.edtAuditCode, sServer.lastCode("13900000061"));
		click(active, R.id.btnActive);
		waitFor(() -> "激活成功！".equals(dialogText()));
		// Pressing OK on the success dialog is what finishes the screen with RESULT_OK; idle(0)
		// runs the queued work first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(active.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(active).getResultCode());

		// Handing RESULT_OK back to the login screen lets it go on to the main screen and store
		// the login.
		shadowOf(login).receiveResult(toActive, Activity.RESULT_OK, null);
		assertEquals(IndexActivity.class.getName(), nextIntent(login).getComponent().getClassName());
		assertEquals("13900000061", LoginInfoDAO.getInfo().getLoginName());
	}

	/** What InitActivity does before the login screen: open the local data and sync the time. */
	private static void syncTime() {
		// Global.init comes first so the time sync has the local data it uses.
		Global.init(RuntimeEnvironment.getApplication());
		// One-element array so the callback can set a flag the wait reads.
		final boolean[] done = new boolean[1];
		Global.syncTime(RuntimeEnvironment.getApplication(), new Global.OnSyncTimeEvent() {
			public void OnSuccess() {
				done[0] = true;
			}

			public void OnError(String msg) {
				// A sync error becomes an AssertionError carrying the server's message.
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> done[0]);
	}
}
