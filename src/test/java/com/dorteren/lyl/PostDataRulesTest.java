/*
 * Exercises the request layer: PostDataHelper's parameter rules and the signed query it sends,
 * GetPageDataHelper's paging into a pull-to-refresh list, and Global.checkResult's answers to
 * result codes, including session refresh and logging in again. The first test records raw
 * requests on a local HttpServer that the dcn.server property points requests to; the others use
 * the server reached through AppTestBase. The session set on DcnGlobalVar is process-wide, so the
 * After method puts it back to 0 after every test.
 */
package com.dorteren.lyl;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorteren.commpv1.DcnParams.DcnGlobalVar;
import com.dorteren.commpv1.DcnParams.RequestParams;
import com.dorteren.lyl.common.GetPageDataHelper;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.common.PostDataHelper;
import com.dorteren.lyl.db.LoginInfoDAO;
import com.dorteren.lyl.model.LoginInfo;
import com.dorteren.lyl.model.Product;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** What PostDataHelper sends, how GetPageDataHelper pages, and how Global.checkResult reacts. */
public class PostDataRulesTest extends AppTestBase {

	/** The server takes a login signed with session 0 or one it issued, not the made-up ones here. */
	@After
	public void forgetSession() {
		DcnGlobalVar.setSession(0);
	}

	/**
	 * Splits on "&", skips empty pairs such as the one before a leading "&", keys on the text
	 * before the first "=", and URL-decodes the value as UTF-8; a repeated key keeps its last
	 * value. Example: "&Time=1&Hash=a" gives Time 1 and Hash a.
	 */
	private static Map<String, String> parse(String s) {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : s.split("&"))
			if (!pair.isEmpty())
				map.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), UTF_8));
		return map;
	}

	@Test
	public void postSendsItsParamsWithASignedQuery() throws Exception {
		List<String[]> got = new ArrayList<String[]>();
		// Port 0 takes any free loopback port.
		HttpServer rec = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		rec.createContext("/", ex -> {
			// Handler threads append while the test thread waits, so adds are synchronized.
			synchronized (got) {
				got.add(new String[] { ex.getRequestURI().getRawPath(), ex.getRequestURI().getRawQuery(),
						new String(ex.getRequestBody().readAllBytes(), UTF_8) });
			}
			byte[] out = "{\"Result\":0,\"Msg\":\"好\"}".getBytes(UTF_8);
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		rec.start();
		// The dcn.server property sends the requests to this recorder.
		System.setProperty("dcn.server", "http://127.0.0.1:" + rec.getAddress().getPort());
		try {
			// App id, key, session 4321 and a zero time difference make the Hash recomputable
			// below; the login's session matches so Session is sent.
			DcnGlobalVar.setAppId(Global.AppId);
			DcnGlobalVar.setKey(Global.AppKey);
			DcnGlobalVar.setSession(4321);
			DcnGlobalVar.setTimeDiff(0);
			Global.LoginInfo = new LoginInfo();
			Global.LoginInfo.setSessionId(4321);
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			PostDataHelper pdh = new PostDataHelper(activity);
			pdh.setUrl("Ajax/DcCdUserSettingManage.ashx?");
			pdh.addParam("action", "GetList");
			// As the checks below show, three-argument setParam with a value equal to its third
			// argument leaves no param (keyword and page end up absent), while a differing value,
			// like iType 101 against "", sets it.
			pdh.setParam("keyword", "", "");
			pdh.setParam("page", "2");
			pdh.setParam("page", "0", "0");
			pdh.setParam("iType", "100");
			pdh.setParam("iType", "101", "");
			pdh.getParam("iType").setValue("102");
			// Spaces, "&" and "=" must survive encoding and decode back unchanged.
			pdh.setParam("cValue2", "张 三&=");
			assertNull(pdh.getParam("page"));
			assertEquals("102", pdh.getParamValue("iType"));
			final String[] reply = new String[1];
			// The callback gets result, message and raw response; "0" plus "好" gives "0好".
			pdh.post((result, msg, response) -> reply[0] = result + msg);
			waitFor(() -> reply[0] != null);
			assertEquals("0好", reply[0]);

			assertEquals("/Ajax/DcCdUserSettingManage.ashx", got.get(0)[0]);
			Map<String, String> query = parse(got.get(0)[1]);
			String time = query.get("Time");
			assertEquals("4321", query.get("Session"));
			// Time is yyyyMMddHHmmss and, with a zero time difference, within two minutes of now.
			long skew = new SimpleDateFormat("yyyyMMddHHmmss").parse(time).getTime() - System.currentTimeMillis();
			assertTrue(time, Math.abs(skew) < 120000);
			assertEquals(RequestParams.hash(Global.AppId, Global.AppKey, 4321, time), query.get("Hash"));
			Map<String, String> body = parse(got.get(0)[2]);
			assertEquals("GetList", body.get("action"));
			assertEquals("102", body.get("iType"));
			assertEquals("张 三&=", body.get("cValue2"));
			// Only action, iType and cValue2 are sent.
			assertEquals(3, body.size());

			// no login: no Session; a RequestParams set beforehand signs the next request only
			Global.LoginInfo = null;
			RequestParams rp = new RequestParams();
			pdh.setWholeUrl("http://app.example/Pay/Ajax/DcCdWebManage.ashx?");
			pdh.setRequestParams(rp);
			// With no params the body is empty.
			pdh.clearParam();
			reply[0] = null;
			pdh.post((result, msg, response) -> reply[0] = response);
			waitFor(() -> reply[0] != null);
			assertEquals("/Pay/Ajax/DcCdWebManage.ashx", got.get(1)[0]);
			// No Session, and the query opens with rp's own Time and Hash.
			assertTrue(got.get(1)[1], got.get(1)[1].startsWith("&Time=" + rp.getTime() + "&Hash=" + rp.getHash()));
			assertEquals("", got.get(1)[2]);
		} finally {
			// Stopped in finally so the port is freed even when a check fails.
			rec.stop(0);
		}
	}

	@Test
	public void pagesLoadUntilTheEndAndPullDownStartsAgain() {
		login("zhangsan", "abc12345");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<Product> data = new ArrayList<Product>();
		MyBaseAdapter<Product> adapter = new MyBaseAdapter<Product>(activity) {
			@Override
			public View getView(int position, View view, ViewGroup parent) {
				return new TextView(mContext);
			}
		};
		PullToRefreshListView ptr = new PullToRefreshListView(activity);
		// Pages of 10 rows.
		GetPageDataHelper<Product> helper = new GetPageDataHelper<Product>(activity, Product.class, ptr, data, adapter, 10);
		helper.setUrl("AD/Ajax/DcCdADManage.ashx?");
		helper.addParam("action", "GetProductList");
		// The adapter is attached only once data arrives.
		assertNull(ptr.getRefreshableView().getAdapter());
		// 24 products: pages of 10, 10, 4, then nothing more
		String[] expect = { "1 1..10", "2 1..20", "3 1..24", "4 1..24", "4 1..24", "1 1..10" };
		for (int i = 0; i < expect.length; i++) {
			if (i == 0 || i == expect.length - 1)
				ptr.pullDown();
			else
				ptr.pullUp();
			waitFor(() -> !ptr.isRefreshing());
			assertEquals(expect[i], helper.getParamValue("page") + " " + data.get(0).getiProductID() + ".."
					+ data.get(data.size() - 1).getiProductID());
			assertEquals(data.size(), adapter.getCount());
		}
		assertEquals("10", helper.getParamValue("rows"));
		// One more than the ten data rows.
		assertEquals(11, ptr.getRefreshableView().getAdapter().getCount());

		// an error reply keeps the rows and ends the refresh
		Global.LoginInfo.setSessionId(1);
		ptr.pullUp();
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(10, data.size());
	}

	@Test
	public void checkResultRefreshesOrLogsInAgain() throws Exception {
		login("zhangsan", "abc12345");
		LoginInfoDAO.update(Global.LoginInfo);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Zeroing activeTime by reflection makes the session count as timed out.
		Field active = LoginInfo.class.getDeclaredField("activeTime");
		active.setAccessible(true);
		active.setLong(Global.LoginInfo, 0);
		assertTrue(Global.isSessionOvertime());
		// Result 0 passes and marks the session active again.
		assertTrue(Global.checkResult(activity, null, 0, ""));
		assertFalse(Global.isSessionOvertime());
		// Plain errors and -101 on CheckSession pass with no dialog.
		assertTrue(Global.checkResult(activity, null, -1, "参数错误"));
		assertTrue(Global.checkResult(activity, "CheckSession", -101, "校验失败"));
		assertNull(dialogText());
		// -1 with the login message and -107 on GetList fail and show the session-timeout dialog.
		assertFalse(Global.checkResult(activity, null, -1, "请登录"));
		assertEquals("Session超时，自动登录后请重新操作", dialogText());
		ShadowAlertDialog.reset();
		assertFalse(Global.checkResult(activity, "GetList", -107, ""));
		assertEquals("Session超时，自动登录后请重新操作", dialogText());

		// a request on a session the server holds no user for (no error param): the dialog, then a new login
		Global.login(activity, null);
		// Global.login with null leaves the app logged out with a session the server holds no user
		// for.
		waitFor(() -> !Global.isLogin());
		final int stale = Global.LoginInfo.getSessionId();
		ShadowAlertDialog.reset();
		PostDataHelper pdh = new PostDataHelper(activity);
		pdh.setUrl("Ajax/DcCdUserSettingManage.ashx?");
		pdh.addParam("action", "GetList");
		final int[] result = { 0 };
		pdh.post((code, msg, response) -> result[0] = code);
		waitFor(() -> result[0] != 0);
		// The server answers -102, and checkResult shows the dialog.
		assertEquals(-102, result[0]);
		assertEquals("Session超时，自动登录后请重新操作", dialogText());
		// OK on the dialog logs in again with the stored login, giving a new session.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> Global.isLogin() && Global.LoginInfo.getSessionId() != stale);
		assertEquals("zhangsan", Global.LoginInfo.getLoginName());

		// for CheckSession it logs in again by itself, without the dialog
		final int old = Global.LoginInfo.getSessionId();
		// Both dialog records are cleared so only dialogs from the call below are checked.
		ShadowDialog.reset();
		ShadowAlertDialog.reset();
		// For CheckSession, -102 returns false and logs in again without the timeout alert.
		assertFalse(Global.checkResult(activity, "CheckSession", -102, "请登录"));
		waitFor(() -> Global.isLogin() && Global.LoginInfo.getSessionId() != old);
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getMessage()).startsWith("Session超时"));
	}
}
