/*
 * Robolectric tests that drive the account screens against the LylServer held by AppTestBase. Each
 * test starts at the login screen, moves between screens with click, type and next, answers
 * dialogs with ok, and reads verification codes directly from the server through lastCode. Global
 * state is reset before each test by the base class.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 4 to 7: register, activation, forgotten password and the card screens. */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void registerStartsTheCountdownAndLogsTheNewAccountIn() {
		LoginActivity login = startLogin();
		click(login, R.id.txtReg);
		RegActivity reg = next(login, RegActivity.class);
		// Seven digits fails the format check, so the button only shows a toast and no code is
		// sent.
		type(reg, R.id.edtMobile, "1370000");
		click(reg, R.id.btnCode);
		assertEquals("手机号码格式不正确", toast());

		String mobile = "13700004001";
		type(reg, R.id.edtMobile, mobile);
		click(reg, R.id.btnCode);
		ok("发送验证码成功！");
		Button code = reg.findViewById(R.id.btnCode);
		assertFalse(code.isEnabled());
		assertEquals("60秒后可重发", code.getText().toString());
		// Advances the main looper one second at a time so each per-second countdown tick runs;
		// after 60 ticks the button is enabled again with its original text.
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		assertTrue(code.isEnabled());
		assertEquals("获取验证码", code.getText().toString());

		// The code comes from the server's record for this mobile, not from an SMS.
		type(reg, R.id.edtCode, sServer.lastCode(mobile));
		type(reg, R.id.edtPassword, "reg12345");
		type(reg, R.id.edtPasswordRepeat, "reg12345");
		click(reg, R.id.btnReg);
		// After registering, the app returns to LoginActivity, which logs the new account in and
		// moves on to IndexActivity.
		LoginActivity autoLogin = next(reg, LoginActivity.class);
		assertEquals(IndexActivity.class.getName(), nextIntent(autoLogin).getComponent().getClassName());
		assertEquals(mobile, Global.LoginInfo.getLoginName());
		assertEquals(1, Global.LoginInfo.getIsLogin());
	}

	@Test
	public void activationResendsAndChecksTheCode() {
		LoginActivity login = startLogin();
		type(login, R.id.edtLoginName, "13900000021");
		type(login, R.id.edtPassword, "abc12345");
		click(login, R.id.btnLogin);
		UserActiveActivity active = next(login, UserActiveActivity.class);
		click(active, R.id.btnResend);
		ok("重发激活码成功！");
		assertFalse(active.findViewById(R.id.btnResend).isEnabled());

		String code = sServer.lastCode("13900000021");
		// Prefixing "9" makes a code that cannot equal the one sent, so the error dialog appears
		// before the correct code is tried.
		type(active, R.id.edtAuditCode, "9" + code);
		click(active, R.id.btnActive);
		ok("激活码错误，请重新输入");
		type(active, R.id.edtAuditCode, code);
		click(active, R.id.btnActive);
		ok("激活成功！");
		assertTrue(active.isFinishing());
		// Successful activation finishes the screen with RESULT_OK for its caller.
		assertEquals(Activity.RESULT_OK, shadowOf(active).getResultCode());
	}

	@Test
	public void forgottenPasswordIsResetWithTheCode() {
		LoginActivity login = startLogin();
		click(login, R.id.txtForgetPassword);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		type(forget, R.id.edtLoginName, "13900000022");
		click(forget, R.id.btnSend);
		// Only the start of the message is fixed, so it is matched with startsWith; String.valueOf
		// turns a missing dialog into "null", which does not match.
		waitFor(() -> String.valueOf(dialogText()).startsWith("验证码已发送到手机"));
		assertFalse(forget.findViewById(R.id.btnSend).isEnabled());

		type(forget, R.id.edtCode, sServer.lastCode("13900000022"));
		type(forget, R.id.edtPassword, "new12345");
		type(forget, R.id.edtPasswordRepeat, "new12345");
		click(forget, R.id.btnNext);
		ok("密码重置成功，请使用新密码登录");
		assertTrue(forget.isFinishing());

		// Logging in with the new password shows the reset was stored on the server.
		login = start(LoginActivity.class);
		type(login, R.id.edtLoginName, "13900000022");
		type(login, R.id.edtPassword, "new12345");
		click(login, R.id.btnLogin);
		assertEquals(IndexActivity.class.getName(), nextIntent(login).getComponent().getClassName());
	}

	@Test
	public void cardScreensRegisterOrRechargeAMobileOnce() {
		LoginActivity login = startLogin();
		click(login, R.id.txtActiveCard);
		CardActiveActivity card = next(login, CardActiveActivity.class);
		click(card, R.id.btnReg);
		Intent reg = nextIntent(card);
		assertEquals(RegActivity.class.getName(), reg.getComponent().getClassName());
		// The registration started from the card screen carries IsRecharge set to true.
		assertTrue(reg.getBooleanExtra("IsRecharge", false));
		assertTrue(card.isFinishing());

		card = start(CardActiveActivity.class);
		click(card, R.id.btnRecharge);
		CardMobileActiveActivity recharge = next(card, CardMobileActiveActivity.class);
		type(recharge, R.id.edtMobile, "13900000022");
		// The same card password is submitted twice: the first reply is a success and the second
		// reports the card as already used.
		for (String reply : new String[] { "充值成功！", "该充值卡已经使用过了" }) {
			type(recharge, R.id.edtPassword, "880000000701");
			click(recharge, R.id.btnRecharge);
			ok("是否确定充值到手机号13900000022？");
			ok(reply);
			// only a success clears the card password
			assertEquals(reply.equals("充值成功！"), ((TextView) recharge.findViewById(R.id.edtPassword)).getText().length() == 0);
		}
	}

	/** The state InitActivity leaves behind (database, synced time), then the login screen. */
	private static LoginActivity startLogin() {
		Global.init(RuntimeEnvironment.getApplication());
		// The one-element array lets the anonymous callback set a flag that the waitFor lambda can
		// read.
		final boolean[] synced = new boolean[1];
		Global.syncTime(RuntimeEnvironment.getApplication(), new Global.OnSyncTimeEvent() {
			public void OnSuccess() {
				synced[0] = true;
			}

			public void OnError(String msg) {
				// Throwing inside the callback fails the test if the time sync reports an error.
				throw new AssertionError(msg);
			}
		});
		waitFor(() -> synced[0]);
		return start(LoginActivity.class);
	}
}
