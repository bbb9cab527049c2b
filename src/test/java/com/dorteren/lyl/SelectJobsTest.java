/*
 * Drives the call log and phone contact select screens on a seeded phone and checks the SelString
 * extra they return. In single mode the OK button is hidden and one tap returns a record. In multi
 * mode rows are checked through their checkboxes and returned when OK is tapped. Fields within a
 * record are joined by SEP, and records by SEP, a comma and SEP.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 15: the call log and phone contact select screens and the SelString they return. */
public class SelectJobsTest extends PhoneTestBase {

	@Test
	public void callLogSelectReturnsOneOrTheSelectedCalls() {
		phone();
		login("zhangsan", "abc12345");
		ActivityManage manage = new ActivityManage(RuntimeEnvironment.getApplication());
		CalllogSelectActivity single = start(CalllogSelectActivity.class, manage.getCalllogSelectActivityIntent(false));
		assertEquals(View.GONE, single.findViewById(R.id.btnOK).getVisibility());
		// The returned record has seven SEP-joined fields: the tapped number three times, then
		// four empty fields.
		loaded(single).performItemClick(null, 1, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(single).getResultCode());
		assertEquals("02087654321" + SEP + "02087654321" + SEP + "02087654321" + SEP + SEP + SEP + SEP,
				shadowOf(single).getResultIntent().getStringExtra("SelString"));

		CalllogSelectActivity multi = start(CalllogSelectActivity.class, manage.getCalllogSelectActivityIntent(true));
		ListView list = loaded(multi);
		for (int i = 0; i < 3; i++) {
			// Checking three rows makes the unselect-all button visible.
			box(list, i).performClick();
		}
		assertEquals(View.VISIBLE, multi.findViewById(R.id.btnUnSelectAll).getVisibility());
		click(multi, R.id.btnUnSelectAll);
		assertFalse(box(list, 0).isChecked());
		click(multi, R.id.btnOK);
		// Tapping OK with nothing checked gives a toast asking for a record to be chosen, not a
		// result.
		assertEquals("请选择记录", toast());
		box(list, 2).performClick();
		click(multi, R.id.btnOK);
		assertEquals("13912345678" + SEP + "13912345678" + SEP + "13912345678" + SEP + SEP + SEP + SEP,
				shadowOf(multi).getResultIntent().getStringExtra("SelString"));
	}

	private static CheckBox box(ListView list, int position) {
		// Builds a new row view for the position with no convert view, so the checkbox state it
		// shows comes from the adapter and not from a view on screen.
		return list.getAdapter().getView(position, null, list).findViewById(R.id.cbSelect);
	}

	@Test
	public void phoneContactSelectReturnsSimpleOrFullRecords() {
		phone();
		ActivityManage manage = new ActivityManage(RuntimeEnvironment.getApplication());
		MobileContactSelectActivity simple = start(MobileContactSelectActivity.class,
				manage.getMobileContactSelectActivityIntent(false, true));
		loaded(simple).performItemClick(null, 1, 0);
		assertEquals("李雷" + SEP + "13507551234" + SEP + "075526000001",
				shadowOf(simple).getResultIntent().getStringExtra("SelString"));

		// a contact without a sort key comes first, and the contacts after it still load
		PhoneData.contact(5, "赵六", null, Phone.TYPE_MOBILE, "13700000005");
		MobileContactSelectActivity full = start(MobileContactSelectActivity.class,
				manage.getMobileContactSelectActivityIntent(true, false));
		loaded(full);
		click(full, R.id.btnSelectAll);
		click(full, R.id.btnOK);
		// Splitting on SEP, comma, SEP gives one entry per record; select-all returns 25 of them.
		String[] records = shadowOf(full).getResultIntent().getStringExtra("SelString").split(SEP + "," + SEP);
		assertEquals(25, records.length);
		// Missing fields stay as empty slots, so a record with only a name and a number still has
		// seven fields.
		assertEquals("赵六" + SEP + "13700000005" + SEP + SEP + SEP + SEP + SEP, records[0]);
		assertEquals("李雷" + SEP + "13507551234" + SEP + "075526000001" + SEP + "075526000009" + SEP + "聊意聊科技" + SEP
				+ "lilei@example.com" + SEP + "中国广东深圳科技园路1号", records[2]);
		assertEquals("王芳" + SEP + "18627001111" + SEP + SEP + SEP + SEP + SEP, records[4]);
	}
}
