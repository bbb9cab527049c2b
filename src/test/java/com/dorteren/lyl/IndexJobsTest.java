/*
 * Drives the main screen's first-start flow from login to the gift screen under Robolectric, using
 * AppTestBase's helpers and the server answering through sServer. The first test binds a mobile
 * through a verification code and hands MobileManageActivity's result back to IndexActivity. It
 * then checks what setup does next: the gift screen, the connection callback, the push channel and
 * the contact sync, and that a second start of the same account opens nothing. The second test
 * registers with the recharge flag and follows register, login, main screen and card screen to the
 * gift message.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorteren.lyl.db.ContactDAO;
import com.yzx.api.UCSService;
import com.yzx.listenerInterface.ConnectionListener;
import com.yzx.listenerInterface.UcsReason;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 8: the main screen's setup, from binding a mobile to the gift. */
public class IndexJobsTest extends AppTestBase {

	@Test
	public void setupBindsTheMobileThenGrantsTheGiftOnce() {
		login("lisi", "abc12345");
		post("Crm/Ajax/DcCdContactManage.ashx?", "action", "add", "DetailData", "小王\u001f13700008309\u001f");
		// IndexActivity's Global.init makes it for the activity, as on the phone
		Global.UserSettingManage = null;
		// A one-element array lets the anonymous listener set a flag the test reads after the gift
		// screen opens.
		boolean[] connected = new boolean[1];
		// Registered before IndexActivity starts, so the connection made during its setup is seen.
		UCSService.addConnectionListener(new ConnectionListener() {
			public void onConnectionFailed(UcsReason reason) {
			}

			public void onConnectionSuccessful() {
				connected[0] = true;
			}
		});
		IndexActivity index = start(IndexActivity.class);
		MobileManageActivity mobile = next(index, MobileManageActivity.class);
		type(mobile, R.id.edtMobile, "13700008301");
		click(mobile, R.id.btnCode);
		ok("发送验证码成功！");
		// Once a code has been sent, the code button is expected to stay disabled.
		assertFalse(mobile.findViewById(R.id.btnCode).isEnabled());
		type(mobile, R.id.edtCode, sServer.lastCode("13700008301"));
		click(mobile, R.id.btnSave);
		ok("绑定手机号码成功！");
		assertTrue(mobile.isFinishing());
		// Robolectric does not deliver activity results by itself, so the finished bind screen's
		// result code is fed to IndexActivity, which continues its setup from there.
		shadowOf(index).receiveResult(mobile.getIntent(), shadowOf(mobile).getResultCode(), null);

		GetMoneyActivity money = next(index, GetMoneyActivity.class);
		assertTrue(index.mFragments.get(0).isVisible());
		assertTrue(connected[0]);
		assertEquals(Global.PushMessageManage.getBChannelId(), sServer.pushChannel("lisi"));
		// The contact posted at the start has to arrive in local storage under that number.
		waitFor(() -> "小王".equals(ContactDAO.getName("13700008309")));
		// lisi had 5 yuan before the gift of 5
		waitFor(() -> texts(money).contains("再赠送5.0元话费"));
		// 5 yuan held plus the 5 yuan gift gives the 10.0 shown.
		assertTrue(texts(money).contains("10.0元"));

		// A fresh login and a reset settings manager start the same account a second time.
		login("lisi", "abc12345");
		Global.UserSettingManage = null;
		IndexActivity again = start(IndexActivity.class);
		waitFor(() -> again.mFragments != null);
		// With the fragments built, waiting on the clock keeps the test here for 2.5 seconds, so
		// any delayed start has had time to happen; none means the gift is granted once.
		long end = System.currentTimeMillis() + 2500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void aRechargeRegistrationTellsTheGiftOnTheCardScreen() {
		// The IsRecharge extra marks this registration as one that goes on to the card screen.
		RegActivity reg = start(RegActivity.class, new Intent(RuntimeEnvironment.getApplication(), RegActivity.class).putExtra("IsRecharge", true));
		// what InitActivity has done before
		Global.init(reg);
		// The sync is not awaited here; no callback is passed.
		Global.syncTime(reg, null);
		type(reg, R.id.edtMobile, "13700008302");
		click(reg, R.id.btnCode);
		ok("发送验证码成功！");
		type(reg, R.id.edtCode, sServer.lastCode("13700008302"));
		type(reg, R.id.edtPassword, "abc12345");
		type(reg, R.id.edtPasswordRepeat, "abc12345");
		click(reg, R.id.btnReg);
		LoginActivity login = next(reg, LoginActivity.class);
		IndexActivity index = next(login, IndexActivity.class);
		// IndexActivity only records the start, so the card screen is built from the captured
		// intent and must carry IsReg.
		Intent intent = nextIntent(index);
		assertEquals(RechargeCardActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("IsReg", false));
		RechargeCardActivity card = start(RechargeCardActivity.class, intent);
		// Leaving the card screen after a registration opens the gift screen, which then reports
		// the reward.
		click(card, R.id.btnBack);
		GetMoneyActivity money = next(card, GetMoneyActivity.class);
		waitFor(() -> texts(money).contains("您已成功获得5.0元话费奖励"));
	}
}
