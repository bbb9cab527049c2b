/*
 * Drives the contact tab of a fresh account's main screen under Robolectric and checks its three
 * pager pages: the week's call log, the phone contacts with their letter strip and search, and the
 * CRM contacts filled by importing calls and phone contacts. Each test starts from startContacts
 * and finds a page by climbing from a known view to the ViewPager's child. It then reads rows
 * straight from the list adapter as joined visible texts through row and collect. Lists fill in
 * the background, so every check that follows an action waits with waitFor or idle first.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.CallLog.Calls;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.db.CalllogDAO;
import com.dorteren.lyl.model.Calllog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 12 to 14: the call log, phone contacts and CRM contacts pages of the contact tab. */
public class ContactJobsTest extends PhoneTestBase {
	/** The contact tab of a fresh account's main screen. */
	private IndexActivity startContacts() {
		// The tab is switched on the main screen, and queued work is then let run so the pager's
		// views exist before any lookup.
		IndexActivity index = startIndex();
		index.openContact();
		idle(0);
		return index;
	}

	/** The pager page holding the view. */
	private static View page(Activity activity, int id) {
		// The page may be inflated after the tab opens, so this polls for the view before climbing
		// from it.
		waitFor(() -> activity.findViewById(id) != null);
		View view = activity.findViewById(id);
		// The climb stops at the direct child of the ViewPager, which is the whole page, so later
		// lookups can reach the page's other controls. The id must therefore lie inside a
		// ViewPager.
		while (!(view.getParent() instanceof ViewPager)) {
			view = (View) view.getParent();
		}
		return view;
	}

	private static void click(View page, int id) {
		page.findViewById(id).performClick();
		idle(0);
	}

	/** The visible texts of a list row, joined by |. */
	private static String row(ListView list, int position) {
		StringBuilder sb = new StringBuilder();
		// A null convertView makes the adapter build a fresh row, so no recycled view from the
		// list can leak old text into the result.
		collect(list.getAdapter().getView(position, null, list), sb);
		// This drops the leading separator that collect writes before each text, so the row must
		// hold at least one visible text or substring(1) throws.
		return sb.substring(1);
	}

	private static void collect(View view, StringBuilder sb) {
		// Buttons are TextViews too, so their labels are collected. Hidden texts are skipped,
		// while groups are always descended. A phone contact row gives "H|韩梅梅|13800138888" from
		// its section letter, name and number.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			sb.append('|').append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	private String date(String fmt, long time) {
		// This builds the time or day text a row should show, such as "HH:mm" for the clock time
		// of today's and yesterday's calls and "M月d日" for older ones.
		return new SimpleDateFormat(fmt).format(new Date(time));
	}

	@Test
	public void callLogPageMergesTheWeeksCallsAndDeletesOne() {
		IndexActivity index = startContacts();
		ListView list = page(index, R.id.lvCalllog).findViewById(R.id.lvCalllog);
		// Rows show once loaded; their areas follow as they are looked up (an empty area leaves 4 spaces).
		waitFor(() -> list.getCount() == 3 && !(row(list, 0) + row(list, 1) + row(list, 2)).contains("    "));
		// Rows are newest first. Today's and yesterday's calls show a word plus the time, while
		// the call from two days back shows the month and day only.
		assertEquals("韩梅梅|13800138888  北京  今天 " + date("HH:mm", mNow), row(list, 0));
		assertEquals("02087654321|02087654321  广州  昨天 " + date("HH:mm", mNow - DAY), row(list, 1));
		assertEquals("13912345678|13912345678  上海  " + date("M月d日", mNow - 2 * DAY), row(list, 2));
		// The third row is the missed call with system id 3, which the long-click below removes.
		Calllog missed = CalllogDAO.getList().get(2);
		assertEquals(Calls.MISSED_TYPE, missed.getType());
		assertEquals(3, missed.getId());

		// A long-press opens a menu whose first item deletes the row. Afterwards the page and the
		// local table both hold two calls while the phone's log holds four.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> list.getCount() == 2);
		assertEquals(4, PhoneData.callCount());
		assertEquals(2, CalllogDAO.getList().size());

		// Deleting the last calls leaves no row behind.
		for (int i = 1; i >= 0; i--) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, i, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		}
		waitFor(() -> list.getCount() == 0);
	}

	/** The phone contacts page, once its 26 rows have loaded. */
	private static View phoneContacts(IndexActivity index) {
		click(index, R.id.btnMobileContact);
		View page = page(index, R.id.lvMobileContact);
		ListView list = page.findViewById(R.id.lvMobileContact);
		waitFor(() -> list.getAdapter() != null);
		// The page is only usable once its adapter is set. The fresh account's phone contacts fill
		// exactly 26 rows.
		assertEquals(26, list.getCount());
		return page;
	}

	@Test
	public void phoneContactsPageListsSearchesJumpsAndOpens() {
		IndexActivity index = startContacts();
		View page = phoneContacts(index);
		ListView list = page.findViewById(R.id.lvMobileContact);
		// Only the first row of each initial carries the section letter. Row 4 shares L with the
		// rows before it, so it shows name and number only.
		assertEquals("H|韩梅梅|13800138888", row(list, 0));
		assertTrue(row(list, 1).startsWith("L|李雷|"));
		assertEquals("刘洋|13912345678", row(list, 4));
		assertEquals("W|王芳|18627001111", row(list, 5));
		assertEquals("Z|张10|13605921010", row(list, 6));

		View strip = page.findViewById(R.id.spMobileContact);
		// The strip is split here into 27 equal slots. 26.5/27 of its height is the middle of the
		// last slot, and touching it scrolls the list to the Z section at position 6.
		float y = strip.getHeight() * 26.5f / 27;
		strip.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, y, 0));
		idle(100);
		assertEquals(6, list.getFirstVisiblePosition());

		((TextView) page.findViewById(R.id.edtKeyword)).setText("王");
		click(page, R.id.btnSearch);
		waitFor(() -> list.getCount() == 1);
		assertEquals("W|王芳|18627001111", row(list, 0));
		((TextView) page.findViewById(R.id.edtKeyword)).setText("1391");
		click(page, R.id.btnSearch);
		waitFor(() -> row(list, 0).equals("L|刘洋|13912345678"));

		// Tapping a phone contact opens the call screen with type 3, the contact's id as a string
		// and its number.
		list.performItemClick(null, 0, 0);
		Intent call = nextIntent(index);
		assertEquals(DetailActivity.class.getName(), call.getComponent().getClassName());
		assertEquals(3, call.getIntExtra("Type", 0));
		assertEquals("3", call.getStringExtra("Id"));
		assertEquals("13912345678", call.getStringExtra("Tel"));

		// With no menu on this page, the add button goes straight to the system's new raw contact
		// editor.
		click(page, R.id.btnAdd);
		Intent add = nextIntent(index);
		assertEquals(Intent.ACTION_INSERT, add.getAction());
		assertEquals("vnd.android.cursor.dir/raw_contact", add.getType());
	}

	@Test
	public void phoneContactsSearchWithNoMatchShowsNoRows() {
		IndexActivity index = startContacts();
		View page = phoneContacts(index);
		ListView list = page.findViewById(R.id.lvMobileContact);
		((TextView) page.findViewById(R.id.edtKeyword)).setText("赵");
		page.findViewById(R.id.btnSearch).performClick();
		// a row tapped while the search runs is the row shown
		sleep(300);
		// Position 5 is the 王芳 row from before the search (see the first phone contacts test), so
		// the tap must still hit the pre-search list while the search runs.
		list.performItemClick(null, 5, 5);
		assertEquals("王芳", nextIntent(index).getStringExtra("Name"));
		waitFor(() -> list.getCount() == 0);
	}

	/** Opens the add menu's item and returns the screen it starts. */
	private static Intent addBy(IndexActivity index, View page, int item) {
		// The add menu's items are 0 for import from the call log, 1 for import from phone
		// contacts and 2 for the web form.
		click(page, R.id.btnAdd);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		return nextIntent(index);
	}

	@Test
	public void crmContactsPageImportsPagesAndSearches() {
		IndexActivity index = startContacts();
		click(index, R.id.btnCrmContact);
		View page = page(index, R.id.ptrViewContact);
		PullToRefreshListView ptr = page.findViewById(R.id.ptrViewContact);
		ListView list = ptr.getRefreshableView();
		waitFor(() -> list.getAdapter() != null);
		// Before any import the empty view shows its tip text.
		assertEquals("暂无网络通讯录", ((TextView) list.getEmptyView().findViewById(R.id.txtTip)).getText());
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

		Intent pick = addBy(index, page, 0);
		// The select screens are started by hand from the captured intent. Robolectric does not
		// deliver results, so receiveResult passes the picked result back to the main screen.
		CalllogSelectActivity calls = start(CalllogSelectActivity.class, pick);
		ListView callList = loaded(calls);
		// Only the first call's check box is ticked, so the import adds one contact, shown at row
		// 1 as name and number.
		callList.getAdapter().getView(0, null, callList).findViewById(R.id.cbSelect).performClick();
		click(calls, R.id.btnOK);
		shadowOf(index).receiveResult(pick, Activity.RESULT_OK, shadowOf(calls).getResultIntent());
		waitFor(() -> list.getCount() == 2);
		assertEquals("韩梅梅|13800138888", row(list, 1));

		pick = addBy(index, page, 1);
		MobileContactSelectActivity contacts = start(MobileContactSelectActivity.class, pick);
		loaded(contacts);
		click(contacts, R.id.btnSelectAll);
		click(contacts, R.id.btnOK);
		shadowOf(index).receiveResult(pick, Activity.RESULT_OK, shadowOf(contacts).getResultIntent());
		// Selecting every phone contact fills the list to 21 rows. A pull-up then loads the rest,
		// up to 26.
		waitFor(() -> list.getCount() == 21);
		ptr.pullUp();
		waitFor(() -> list.getCount() == 26);

		((TextView) page.findViewById(R.id.edtKeyword)).setText("王");
		click(page, R.id.btnSearch);
		waitFor(() -> list.getCount() == 2);
		assertEquals("王芳|18627001111", row(list, 1));

		// The third add item opens the web page for the menu number held in the app's strings.
		Intent web = addBy(index, page, 2);
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(index.getString(R.string.menuno_contact_add), web.getStringExtra("MenuNo"));
	}
}
