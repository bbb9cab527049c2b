/*
 * Runs the main screen against the local LylServer and checks its menu, back key, session renewal
 * on resume, forced logout and the raw JSON client. startIndex logs in, saves the login row and
 * builds IndexActivity through an ActivityController kept in mIndex, which the @After method
 * destroys. Each logout is checked both in memory, where Global.LoginInfo is null, and in the
 * stored login row, where isLogin is 0.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dorteren.lyl.db.LoginInfoDAO;
import com.dorteren.lyl.model.LoginInfo;
import com.valravo.http.HttpJsonClient;
import com.yzx.api.UCSService;

import java.lang.reflect.Field;

import lylserver.LylServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The main screen's menu and keys, session expiry, logout by conflict and the JSON client. */
public class SessionJobsTest extends AppTestBase {

	private ActivityController<IndexActivity> mIndex;

	@After
	public void destroyIndex() {
		// The JSON client test never builds the screen, so mIndex can still be null here.
		if (mIndex != null) {
			mIndex.destroy();
		}
	}

	@Test
	public void menuShowsTheVersionLogsOutAfterConfirmationAndQuits() {
		IndexActivity index = startIndex();
		// The version item shows its number in a dialog, not a toast.
		shadowOf(index).clickMenuItem(R.id.action_Ver);
		assertEquals("当前版本号：1.0", dialogText());

		// The first back press only warns with a toast.
		index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		// A second press within 2 s would end the process.
		idle(2100);

		shadowOf(index).clickMenuItem(R.id.action_Logout);
		assertEquals("退出后将不再接收系统信息提醒！", dialogText());
		// Logout asks for confirmation first; after OK the test waits for the success toast before
		// checking the next screen and the stored state.
		clickOk();
		waitFor(() -> "退出成功".equals(toast()));
		assertEquals(LoginActivity.class.getName(), nextIntent(index).getComponent().getClassName());
		assertTrue(index.isFinishing());
		assertNull(Global.LoginInfo);
		assertEquals(0, LoginInfoDAO.getInfo().getIsLogin());

		// The field keeps only the newest controller, so this one is destroyed by hand before the
		// second screen replaces it.
		mIndex.destroy();
		index = startIndex();
		shadowOf(index).clickMenuItem(R.id.action_Quit);
		assertTrue(index.isFinishing());
	}

	@Test
	public void resumingWithAnExpiredSessionLogsInAgain() throws Exception {
		IndexActivity index = startIndex();
		LoginInfo before = Global.LoginInfo;
		mIndex.pause();
		// activeTime is private, so reflection moves it 21 minutes into the past, which
		// isSessionOvertime reports as expired.
		Field activeTime = LoginInfo.class.getDeclaredField("activeTime");
		activeTime.setAccessible(true);
		activeTime.setLong(before, System.currentTimeMillis() - 21 * 60 * 1000);
		assertTrue(Global.isSessionOvertime());
		// The server restarts meanwhile and forgets every session.
		int port = sServer.getPort();
		// Restarting on the same port keeps the app's server address valid while dropping the old
		// session, so renewal has to log in from scratch.
		sServer.stop();
		sServer = LylServer.start(port);

		mIndex.resume();
		// The activity and each fragment check the session, and each check logs in again: wait
		// until every one of those wait dialogs has closed.
		waitFor(() -> Global.LoginInfo != before && Global.isLogin() && !waitDialogShown());
		// A different session id shows that a second login took place, and the stored row must
		// carry the new id.
		assertNotEquals(before.getSessionId(), Global.LoginInfo.getSessionId());
		assertEquals("1", Global.LoginInfo.getUserId());
		assertFalse(Global.isSessionOvertime());
		assertEquals(Global.LoginInfo.getSessionId(), LoginInfoDAO.getInfo().getSessionId());
		assertFalse(index.isFinishing());
	}

	@Test
	public void connectionElsewhereLogsOut() {
		IndexActivity index = startIndex();
		// 300207 is the code MessageHelper maps to a login elsewhere; reported as a connection
		// failure, it must lead to the logout dialog and a cleared login.
		UCSService.reportConnectionFailed(300207);
		waitFor(() -> "您的帐号已在其他设备登录！".equals(dialogText()));
		assertNull(Global.LoginInfo);
		assertEquals(0, LoginInfoDAO.getInfo().getIsLogin());
		clickOk();
		next(index, LoginActivity.class);
		assertTrue(index.isFinishing());
	}

	@Test
	public void requestJsonReadsAnObjectWithTheSessionCookie() throws Exception {
		JSONObject json = HttpJsonClient.requestJson(new StringBuffer("http://127.0.0.1:" + sServer.getPort()
				+ "/Ajax/DcCdMobileInterface.ashx?action=getSvrTime"));
		assertEquals(0, json.getInt("Result"));
		assertEquals(14, json.getString("Time").length());
		assertTrue(json.getString("cookie").startsWith("ASP.NET_SessionId="));
	}

	/** Logs zhangsan in, stores the login as the login screen does and waits for the tabs. */
	private IndexActivity startIndex() {
		login("zhangsan", "abc12345");
		LoginInfoDAO.update(Global.LoginInfo);
		UCSService.uninit();
		mIndex = Robolectric.buildActivity(IndexActivity.class).setup();
		IndexActivity index = mIndex.get();
		// Waits until flContent has a child, then idles another 500 ms so the tests start from a
		// settled screen.
		waitFor(() -> ((ViewGroup) index.findViewById(R.id.flContent)).getChildCount() > 0);
		idle(500);
		return index;
	}

	private static void clickOk() {
		// Taps the positive button of the newest dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
	}
}
