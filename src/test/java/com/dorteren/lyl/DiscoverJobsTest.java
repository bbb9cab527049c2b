/*
 * Checks the Discover tab, with its rotating ad banner and paged product list, and how
 * shop-activity push messages are stored, notified and counted, each for a fresh account.
 * openIndex starts the main screen once the settings manager is cleared and first takes the
 * first-time gift screen's intent off the queue. Push messages are sent as broadcasts with the
 * push service's receive action, carrying JSON built by Gson. badge reads the count bubble beside
 * the activities button.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.db.MsgGroupDAO;
import com.dorteren.lyl.model.Product;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Jobs 16 (Discover page) and 27 (shop-activity push). */
public class DiscoverJobsTest extends AppTestBase {

	@Test
	public void discoverShowsAdsAndProductsPageByPage() {
		loginNew("13700005160");
		IndexActivity index = openIndex();
		click(index, R.id.radDiscover);
		ImageView banner = index.findViewById(R.id.givAdvDiscover);
		PullToRefreshListView ptr = index.findViewById(R.id.ptrViewDiscover);
		ListView list = ptr.getRefreshableView();
		// The page is ready only when the banner has an image and the first product page has
		// filled the list to 21 rows.
		waitFor(() -> banner.getDrawable() != null && list.getCount() == 21);
		assertEquals(View.GONE, badge(index).getVisibility());
		assertEquals("西湖龙井", ((Product) list.getItemAtPosition(1)).getcName());

		// the ad shown now, then after its 5 seconds the other ad of position Mobile_lyl_002
		banner.performClick();
		HttpWebActivity web = next(index, HttpWebActivity.class);
		String[] urls = { shadowOf((WebView) web.findViewById(R.id.pwView)).getLastLoadedUrl(), null };
		// After the banner's 5 seconds it shows the other ad, and that click goes to the next
		// started intent rather than the activity already open.
		idle(5000);
		banner.performClick();
		urls[1] = nextIntent(index).getStringExtra("Url");
		// Either ad may be shown first, so the two URLs are sorted before the comparison.
		Arrays.sort(urls);
		assertArrayEquals(new String[] { "http://app.example/AD/Mobile/AdvertiserDescription.aspx?id=1",
				"http://app.example/AD/Mobile/AdvertiserDescription.aspx?id=3" }, urls);

		ptr.pullUp();
		// A pull-up appends the next page, bringing the list to 25 rows. Its last product opens
		// with product id 24.
		waitFor(() -> list.getCount() == 25);
		assertEquals("插花体验课", ((Product) list.getItemAtPosition(24)).getcName());
		list.performItemClick(null, 24, 0);
		Intent product = nextIntent(index);
		assertEquals(ProductInfoActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(24L, product.getLongExtra("ProductId", 0));
	}

	@Test
	public void shopActivityPushIsStoredNotifiedAndCounted() {
		loginNew("13700005270");
		IndexActivity index = openIndex();
		int userId = Integer.parseInt(Global.LoginInfo.getUserId());
		for (String name : new String[] { "周末读书会", "鲜花八折" }) {
			// Each message wraps one product row in a Result/total/rows reply that sits inside
			// cMsg, under type 30100 and the current user's id.
			String rows = "{\"Result\":0,\"total\":1,\"rows\":[{\"cName\":\"" + name + "\"}]}";
			index.sendBroadcast(new Intent("com.baidu.android.pushservice.action.RECEIVE")
					.setPackage(index.getPackageName()).putExtra("method", "message")
					.putExtra("message", new Gson().toJson(Map.of("iType", 30100, "iUserID", userId, "cMsg", rows))));
		}
		// Waiting over 3 seconds lets both messages be stored and the notification settle. One
		// notification, id 30100, then counts both, and the unread count is 2.
		idle(3100);
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		assertEquals("您有2条新的商家消息", String.valueOf(shadowOf(nm).getNotification(30100).tickerText));
		assertEquals(2, MsgGroupDAO.getCount(30100, "0"));

		click(index, R.id.radDiscover);
		// Opening Discover shows the bubble with the unread count.
		assertEquals(View.VISIBLE, badge(index).getVisibility());
		assertEquals("2", badge(index).getText().toString());
	}

	/** The main screen of the logged-in fresh account, once its first-time gift has been shown. */
	private static IndexActivity openIndex() {
		// In the app the first activity makes the settings manager (it calls back on that activity).
		Global.UserSettingManage = null;
		IndexActivity index = start(IndexActivity.class);
		// A fresh account's main screen first starts the gift screen. Its fragments must exist
		// before tabs are clicked.
		assertEquals(GetMoneyActivity.class.getName(), nextIntent(index).getComponent().getClassName());
		assertTrue(index.mFragments != null);
		return index;
	}

	/** The count bubble BadgeView puts beside the activities button. */
	private static TextView badge(IndexActivity index) {
		// The bubble is the second child of the button's parent.
		return (TextView) ((ViewGroup) index.findViewById(R.id.btnActivity).getParent()).getChildAt(1);
	}
}
