/*
 * Checks the dial pad on the main screen and DetailActivity, the call screen, under Robolectric.
 * startDial waits until the contact cache holds a known phone contact, so that digit matching has
 * data. keys presses digit buttons through KEYS. The call screen is built from
 * ActivityManage.getDetailActivityIntent, and call events are fed to the main screen's onAnswer
 * and onHangUp to check that the open screen follows them. Separate tests cover a no-balance
 * account whose local number gets the saved area code, and the edit buttons for CRM and phone
 * contacts.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorteren.lyl.db.CalllogDAO;
import com.dorteren.lyl.db.ContactDAO;
import com.dorteren.lyl.model.Calllog;
import com.yzx.listenerInterface.UcsReason;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 10 and 11: the dial pad and the call screen. */
public class DialJobsTest extends PhoneTestBase {
	/**
	 * The array is ordered so that a digit's value is its index. keys uses c - '0', so only the
	 * characters 0 to 9 are valid.
	 */
	private static final int[] KEYS = { R.id.btnKey0, R.id.btnKey1, R.id.btnKey2, R.id.btnKey3, R.id.btnKey4,
			R.id.btnKey5, R.id.btnKey6, R.id.btnKey7, R.id.btnKey8, R.id.btnKey9 };

	/** The main screen once the contact cache holds the phone's contacts. */
	private IndexActivity startDial() {
		IndexActivity index = startIndex();
		waitFor(() -> !ContactDAO.getMatchList("13507551234").isEmpty());
		return index;
	}

	private static void keys(IndexActivity index, String digits) {
		for (char c : digits.toCharArray()) {
			click(index, KEYS[c - '0']);
		}
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void dialPadFindsAreaAndContactsAndDials() {
		IndexActivity index = startDial();
		click(index, R.id.btnDial);
		// Dialing with nothing typed only shows a toast.
		assertEquals("请输入要拨打的电话号码！", toast());

		keys(index, "1350755");
		assertEquals("1350755", text(index, R.id.txtTel));
		// Seven digits are enough to look up the area. The matching contact's number is marked
		// over the typed prefix, spanning 0 to 7 for "1350755".
		assertEquals("深圳", text(index, R.id.txtArea));
		ListView list = index.findViewById(R.id.lvViewMatchContact);
		assertEquals(View.VISIBLE, list.getVisibility());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("李雷", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		Spanned number = (Spanned) ((TextView) row.findViewById(R.id.txtNumber)).getText();
		assertEquals("13507551234", number.toString());
		ForegroundColorSpan mark = number.getSpans(0, number.length(), ForegroundColorSpan.class)[0];
		assertEquals(0, number.getSpanStart(mark));
		assertEquals(7, number.getSpanEnd(mark));

		click(index, R.id.btnDelete);
		assertEquals("135075", text(index, R.id.txtTel));
		// Removing one digit leaves six, and the area line clears.
		assertEquals("", text(index, R.id.txtArea));

		keys(index, "51234");
		click(index, R.id.btnDial);
		Intent call = nextIntent(index);
		assertEquals(DetailActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13507551234", call.getStringExtra("Tel"));
		// Dialing opens the call screen with the full typed number and empties the input.
		assertEquals("", text(index, R.id.txtTel));

		start(DetailActivity.class, call);
		click(index, R.id.btnDial);
		// Once a call screen has been started, dialing with an empty input redials that call's
		// number.
		assertEquals("13507551234", nextIntent(index).getStringExtra("Tel"));
	}

	@Test
	public void callScreenCallsBackAndFollowsTheCallState() {
		IndexActivity index = startDial();
		ActivityController<DetailActivity> screen = Robolectric.buildActivity(DetailActivity.class,
				new ActivityManage(index).getDetailActivityIntent(1, "0", "13507551234", "13507551234")).setup();
		DetailActivity detail = screen.get();
		assertEquals("李雷", text(detail, R.id.txtName));
		View tip = detail.findViewById(R.id.txtTip);
		waitFor(() -> tip.getVisibility() == View.VISIBLE);
		assertEquals("请等待系统来电\n（可能是未知号码，请放心接听）", text(detail, R.id.txtTip));
		// While the callback is pending, the redial button is hidden and the call is logged at
		// once as type 2 under the contact's name.
		assertEquals(View.GONE, detail.findViewById(R.id.btnDial).getVisibility());
		Calllog call = CalllogDAO.getList().get(0);
		assertEquals("李雷 13507551234 2", call.getName() + " " + call.getNumber() + " " + call.getType());
		// The platform's callback success comes back through the main screen as a call state.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> i.getAction().equals("android.intent.action.ucs_message")));

		// The call events arrive through the main screen's callbacks with the call id and reach
		// the open call screen.
		index.onAnswer("c1");
		idle(0);
		assertEquals("正在通话...", text(detail, R.id.txtTip));
		index.onHangUp("c1", new UcsReason(300211));
		idle(0);
		assertEquals("电话已挂断", dialogText());
		// A hang-up shows an ended dialog and brings back the redial button.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDial).getVisibility());

		// the screen made again, as on a rotation, does not call again
		screen.recreate();
		// After the activity is recreated, the log still holds one call, so the call was not
		// placed again.
		waitFor(() -> !waitDialogShown());
		assertEquals(1, CalllogDAO.getList().size());
	}

	@Test
	public void callScreenWithoutBalanceAddsTheAreaCodeAndRefuses() {
		newAccount();
		AreaCodeActivity area = start(AreaCodeActivity.class);
		type(area, R.id.edtAreaCode, "0755");
		click(area, R.id.btnSave);
		waitFor(() -> "保存成功！".equals(dialogText()));

		DetailActivity detail = start(DetailActivity.class,
				new ActivityManage(area).getDetailActivityIntent(1, "0", "88880000", "88880000"));
		// With area code 0755 saved, the eight-digit local number is shown as 075588880000. No
		// contact matches it, so it is also the name.
		assertEquals("075588880000", text(detail, R.id.txtTel));
		assertEquals("075588880000", text(detail, R.id.txtName));
		waitFor(() -> "您的余额不足，无法拨打电话！".equals(dialogText()));
		// Refusing for lack of balance logs no call.
		assertTrue(CalllogDAO.getList().isEmpty());
	}

	@Test
	public void callScreenShowsCrmDetailsAndOpensTheEditors() {
		login("zhangsan", "abc12345");
		DetailActivity crm = start(DetailActivity.class,
				new ActivityManage(RuntimeEnvironment.getApplication()).getDetailActivityIntent(4, "1", "王五", "13700000001"));
		View edit = crm.findViewById(R.id.btnEdit);
		waitFor(() -> edit.getVisibility() == View.VISIBLE);
		String details = text(crm, R.id.txtDescription);
		assertTrue(details, details.contains("邮箱：wangwu@example.com\n生日：1985-06-01\n部门：销售部"));
		assertTrue(details, details.endsWith("地址：广东省深圳市南山区科技园路9号"));
		click(crm, R.id.btnEdit);
		Intent page = nextIntent(crm);
		assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(crm.getString(R.string.menuno_contact_detail), page.getStringExtra("MenuNo"));
		// Editing a CRM contact opens the web page for the contact-detail menu number with "id=1"
		// as its parameter.
		assertEquals("id=1", page.getStringExtra("Param"));

		DetailActivity phone = start(DetailActivity.class,
				new ActivityManage(crm).getDetailActivityIntent(3, "7", "李雷", "13507551234"));
		click(phone, R.id.btnEdit);
		Intent editor = nextIntent(phone);
		assertEquals(Intent.ACTION_EDIT, editor.getAction());
		// Editing a phone contact (type 3, id "7") opens the system contact editor at that
		// contact's URI.
		assertEquals("content://com.android.contacts/contacts/7", editor.getDataString());
	}
}
