/*
 * Checks the product, shop activity and shop pages against the local server: their texts,
 * description URLs, pictures, favourite toggling and the intents their buttons start. Each page is
 * opened by start with an id extra, and waitFor polls until the asynchronous loads have ended
 * before anything is asserted. clickFor and assertLinks share the check that the position button
 * opens ShopPositionActivity with the coordinates and the telephone button opens DetailActivity
 * with type 5, a name and a number. clickWithoutDetails checks that an unknown id leaves the
 * listed buttons with nothing to open. Adapter row reuse and the map's centre and marker are
 * checked on their own.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dorteren.lyl.adapter.AdvertiserActivityAdapter;
import com.dorteren.lyl.adapter.ProductAdapter;
import com.dorteren.lyl.common.MyBaseAdapter;
import com.dorteren.lyl.db.MsgGroupDAO;
import com.dorteren.lyl.model.AdvertiserActivity;
import com.dorteren.lyl.model.MsgGroup;
import com.dorteren.lyl.model.Product;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 17 to 21: product page, favourites, shop activities, shop page and shop position. */
public class ShopJobsTest extends AppTestBase {

	@Test
	public void productPageShowsDetailsAndFavours() {
		loginNew("13700005170");
		ProductInfoActivity page = openProduct(9);
		// The picture arrives asynchronously, so waiting for it lets the detail texts be read
		// after the reply has been applied.
		waitFor(() -> ((ImageView) page.findViewById(R.id.imgProduct)).getDrawable() != null);
		assertTrue(texts(page).contains("深圳街区步行指南\n海边书店\n深圳市南山区蛇口望海路8号\n"));
		// The description URL carries the session id as uk, app=1 and the product id.
		assertEquals("https://lyl.example/AD/Mobile/ProductDescription.aspx?uk=" + Global.LoginInfo.getSessionId() + "&app=1&id=9",
				shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		// Before favouring, only the favour button shows; after each successful request the two
		// buttons swap.
		assertEquals(View.GONE, page.findViewById(R.id.btnFavorCancel).getVisibility());

		click(page, R.id.btnFavor);
		waitFor(() -> page.findViewById(R.id.btnFavorCancel).getVisibility() == View.VISIBLE);
		assertEquals("收藏成功！", dialogText());
		assertEquals(View.GONE, page.findViewById(R.id.btnFavor).getVisibility());
		click(page, R.id.btnFavorCancel);
		waitFor(() -> page.findViewById(R.id.btnFavor).getVisibility() == View.VISIBLE);
		assertEquals("取消收藏成功！", dialogText());

		// Product 9's shop is advertiser 2, handed on in the AdvertiserId extra.
		assertEquals(2, clickFor(page, R.id.btnShop, ShopInfoActivity.class).getIntExtra("AdvertiserId", 0));
		assertLinks(page, 22.4823, 113.9141, "海边书店", "0755-26000002");

		// no such product: the page's buttons have nothing to open
		clickWithoutDetails(openProduct(9999), R.id.btnShop, R.id.btnPosition, R.id.btnTelephone, R.id.btnFavor);
	}

	/** Waits for the detail request to end, then taps each button: none opens a screen. */
	private static void clickWithoutDetails(Activity page, int... buttons) {
		// The wait dialog closing marks the end of the detail request; clicking earlier could pass
		// simply because no details had arrived yet.
		waitFor(() -> !waitDialogShown());
		for (int button : buttons) {
			click(page, button);
			// getNextStartedActivity also takes the intent off the queue, so each button is
			// checked on its own.
			assertNull(shadowOf(page).getNextStartedActivity());
		}
	}

	@Test
	public void favouritesListAndLongPressCancels() {
		loginNew("13700005180");
		// Favours products 1 and 17 in turn, each time waiting for the cancel button that shows
		// the request succeeded.
		for (long id : new long[] { 1, 17 }) {
			ProductInfoActivity page = openProduct(id);
			click(page, R.id.btnFavor);
			waitFor(() -> page.findViewById(R.id.btnFavorCancel).getVisibility() == View.VISIBLE);
		}
		ProductFavorActivity favors = start(ProductFavorActivity.class);
		ListView list = ((PullToRefreshListView) favors.findViewById(R.id.ptrView)).getRefreshableView();
		// Position 0 holds no product, so 3 entries mean the two favourites at positions 1 and 2.
		waitFor(() -> list.getCount() == 3);
		assertEquals("红玫瑰花束", ((Product) list.getItemAtPosition(1)).getcName());
		assertEquals("西湖龙井", ((Product) list.getItemAtPosition(2)).getcName());

		// A long press on position 1 opens a dialog whose first item cancels that favourite.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> list.getCount() == 2);
		assertEquals("西湖龙井", ((Product) list.getItemAtPosition(1)).getcName());

		// a network failure ends the refresh
		PullToRefreshListView ptr = favors.findViewById(R.id.ptrView);
		// A port that is bound and then released at once leaves nothing listening there, so the
		// refresh fails to connect.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("dcn.server", "http://127.0.0.1:" + closed.getLocalPort());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		ptr.pullDown();
		waitFor(() -> !ptr.isRefreshing());
		assertEquals("网络异常，请重试或通知管理员", dialogText());
		// The failed refresh keeps the two rows already shown.
		assertEquals(2, list.getCount());
	}

	@Test
	public void shopActivitiesMarkReadAndOpenOne() {
		loginNew("13700005190");
		// an unread shop-activity message as the push manager stores it
		MsgGroupDAO.add(new MsgGroup(Global.LoginInfo.getUserId(), 30100, "0", "周末读书会", "", "", "", "", "", 1));
		AdvertiserActivityActivity activities = start(AdvertiserActivityActivity.class);
		assertEquals(0, MsgGroupDAO.getCount(30100, "0"));
		ListView list = ((PullToRefreshListView) activities.findViewById(R.id.ptrView)).getRefreshableView();
		// As with favourites, position 0 is not a row, so 5 entries hold four activities.
		waitFor(() -> list.getCount() == 5);
		assertEquals("会员充值送茶", ((AdvertiserActivity) list.getItemAtPosition(1)).getcName());

		// The tap at position 3 must start the detail screen for that row's activity.
		list.performItemClick(null, 3, 3);
		AdvertiserActivityInfoActivity info = next(activities, AdvertiserActivityInfoActivity.class);
		waitFor(() -> ((ImageView) info.findViewById(R.id.imgActivity)).getDrawable() != null);
		assertTrue(texts(info).contains("本期主题：城市与记忆\n海边书店\n深圳市南山区蛇口望海路8号\n"));
		assertEquals(2, clickFor(info, R.id.btnShop, ShopInfoActivity.class).getIntExtra("AdvertiserId", 0));
		assertLinks(info, 22.4823, 113.9141, "海边书店", "0755-26000002");

		clickWithoutDetails(start(AdvertiserActivityInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				AdvertiserActivityInfoActivity.class).putExtra("ActivityId", 9999L)), R.id.btnShop, R.id.btnPosition, R.id.btnTelephone);
	}

	@Test
	public void recycledRowsShowOnlyTheirOwnImage() {
		Context app = RuntimeEnvironment.getApplication();
		rowKeepsItsImage(new ProductAdapter(app), Product.class, R.id.imgProduct);
		rowKeepsItsImage(new AdvertiserActivityAdapter(app), AdvertiserActivity.class, R.id.imgActivity);
	}

	/** Items: 0 with a picture, 1 whose picture fails to load, 2 with a picture not loaded before. */
	private static <T> void rowKeepsItsImage(MyBaseAdapter<T> adapter, Class<T> cls, int image) {
		// nanoTime makes the file names differ on each run, so their pictures cannot be found from
		// an earlier load.
		long n = System.nanoTime();
		List<T> items = new ArrayList<T>();
		for (String file : new String[] { "p1.jpg", "late" + n + ".bmp", "new" + n + ".png" }) {
			// Both model classes are read from the same cFileUrl and cFileName keys.
			items.add(new Gson().fromJson("{\"cFileUrl\":\"AD/Upload/Product/\",\"cFileName\":\"" + file + "\"}", cls));
		}
		adapter.setData(items);
		View row = adapter.getView(0, null, null);
		ImageView iv = row.findViewById(image);
		waitFor(() -> iv.getDrawable() != null);
		// Rebinding the row to item 1 must clear the picture at once, so item 0's picture does not
		// stay while item 1 loads.
		adapter.getView(1, row, null);
		assertNull(iv.getDrawable());
		// The row goes back to item 0 while item 1's load is still out; when that load fails, it
		// must not wipe item 0's picture from this row, which the final assert checks.
		adapter.getView(0, row, null);
		ImageView later = adapter.getView(2, null, null).findViewById(image);
		// one download thread: item 1's failure has come back before item 2's picture
		waitFor(() -> later.getDrawable() != null);
		assertNotNull(iv.getDrawable());
	}

	@Test
	public void shopPageShowsShopAndItsPhone() {
		login("zhangsan", "abc12345");
		// Shop 1 has a logo, an address and a mobile number as its telephone.
		ShopInfoActivity shop = openShop(1);
		waitFor(() -> ((ImageView) shop.findViewById(R.id.imgLogo)).getDrawable() != null);
		assertTrue(texts(shop).contains("老街茶馆\n深圳市南山区科技园路1号\n"));
		assertTrue(shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl()
				.startsWith("https://app.example/AD/Mobile/AdvertiserDescription.aspx?uk=" + Global.LoginInfo.getSessionId()));
		assertLinks(shop, 22.5405, 113.9532, "老街茶馆", "13600000001");

		ShopInfoActivity noPhone = openShop(3);
		click(noPhone, R.id.btnTelephone);
		// Shop 3 has no phone, so a toast appears instead of the call screen.
		assertEquals("此商家没有登记电话号码！", toast());
	}

	@Test
	public void shopPositionCentresMapWithMarker() {
		// The map screen needs no login, only the Lat and Lng extras.
		ShopPositionActivity position = start(ShopPositionActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopPositionActivity.class).putExtra("Lat", 22.5405)
						.putExtra("Lng", 113.9532));
		BaiduMap map = ((MapView) position.findViewById(R.id.bmapView)).getMap();
		// The values are compared exactly because the map object here keeps the centre and the
		// added markers as they were given.
		assertEquals(22.5405, map.getCenter().latitude, 0);
		assertEquals(113.9532, map.getCenter().longitude, 0);
		assertEquals(1, map.getOverlays().size());
		assertEquals(22.5405, map.getOverlays().get(0).getPosition().latitude, 0);
		assertEquals(R.drawable.icon_marka, map.getOverlays().get(0).getIcon().getResourceId());
	}

	private static ProductInfoActivity openProduct(long id) {
		return start(ProductInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
				.putExtra("ProductId", id));
	}

	private static ShopInfoActivity openShop(int id) {
		ShopInfoActivity shop = start(ShopInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShopInfoActivity.class).putExtra("AdvertiserId", id));
		// The shop name being filled in marks its details as loaded.
		waitFor(() -> ((TextView) shop.findViewById(R.id.txtUserChiName)).length() > 0);
		return shop;
	}

	/** Clicks the button and returns the intent it starts, checking its screen. */
	private static Intent clickFor(Activity from, int button, Class<? extends Activity> cls) {
		click(from, button);
		Intent intent = nextIntent(from);
		// The intent must name the expected screen's class; the caller then reads its extras.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The shop's position button opens the map there; its telephone button the call screen. */
	private static void assertLinks(Activity from, double lat, double lng, String name, String tel) {
		Intent map = clickFor(from, R.id.btnPosition, ShopPositionActivity.class);
		assertEquals(lat, map.getDoubleExtra("Lat", 0), 0);
		assertEquals(lng, map.getDoubleExtra("Lng", 0), 0);
		Intent call = clickFor(from, R.id.btnTelephone, DetailActivity.class);
		// Type 5 with a name and a number is how these pages hand a call to DetailActivity.
		assertEquals(5, call.getIntExtra("Type", 0));
		assertEquals(name, call.getStringExtra("Name"));
		assertEquals(tel, call.getStringExtra("Tel"));
	}
}
