/*
 * Checks the static DAO classes against the app's local database under Robolectric: call-log
 * merging, the contact cache, message-group counts and user settings. Before each test,
 * openDatabase initialises Global and acts as user 901. asUser swaps Global.LoginInfo, which lets
 * a test show that the rows written for one user stay out of another's reads and writes. The
 * helpers build model objects and render lists as short strings, so one assertion checks both the
 * order and the content.
 */
package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorteren.lyl.db.CalllogDAO;
import com.dorteren.lyl.db.ContactDAO;
import com.dorteren.lyl.db.MsgGroupDAO;
import com.dorteren.lyl.db.UserSettingDAO;
import com.dorteren.lyl.model.Calllog;
import com.dorteren.lyl.model.ContactDt;
import com.dorteren.lyl.model.LoginInfo;
import com.dorteren.lyl.model.MsgGroup;
import com.dorteren.lyl.model.UserSetting;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The local tables: call-log merge, contact cache, message counts and settings, each per user. */
public class DaoRulesTest extends AppTestBase {

	@Before
	public void openDatabase() {
		// Global.init must run before any DAO call, and it gets the Robolectric application as its
		// context.
		Global.init(RuntimeEnvironment.getApplication());
		asUser("901");
	}

	private static void asUser(String userId) {
		// A new LoginInfo with only the user id set replaces the whole login. The DAOs read just
		// that id here.
		Global.LoginInfo = new LoginInfo();
		Global.LoginInfo.setUserId(userId);
	}

	private static Calllog call(int id, String name, String number, String date, int type) {
		Calllog c = new Calllog();
		c.setId(id);
		c.setName(name);
		c.setNumber(number);
		c.setDate(date);
		c.setType(type);
		return c;
	}

	/**
	 * Each call is written as its id followed at once by its name, such as "5张三", with spaces
	 * between calls. An empty list gives "".
	 */
	private static String ids(List<Calllog> list) {
		StringBuilder sb = new StringBuilder();
		for (Calllog c : list)
			sb.append(c.getId()).append(c.getName()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void calllogMergesBySystemIdNewestFirst() {
		CalllogDAO.update(Arrays.asList(call(5, "张三", "13800138000", "2024-05-01 10:00:00", 1),
				call(6, "02012345678", "02012345678", "2024-05-02 09:00:00", 3)));
		List<Calllog> list = CalllogDAO.getList();
		// Order is newest date first: id 6 of 05-02 comes before id 5 of 05-01. Id 6's name is its
		// number, so it reads "602012345678".
		assertEquals("602012345678 5张三", ids(list));
		Calllog zhang = list.get(1);
		// A new row starts with its area unlooked-up (0). updateArea stores the area by local uid
		// and, as checked below, sets the flag to 1.
		assertEquals(0, zhang.getSyncArea());
		CalllogDAO.updateArea(zhang.getUid(), "北京");

		// the phone's log read again: id 5 renamed and retyped, id 7 new; the area stays
		CalllogDAO.update(Arrays.asList(call(5, "张三丰", "13800138000", "2024-05-01 10:00:00", 2),
				call(7, "李四", "13912345678", "2024-05-03 08:00:00", 2)));
		// A call added with id 0 is kept apart from the phone's id 7, even though all its other
		// fields match.
		CalllogDAO.add(call(0, "李四", "13912345678", "2024-05-03 08:00:00", 2));
		list = CalllogDAO.getList();
		assertEquals("0李四 7李四 602012345678 5张三丰", ids(list));
		Calllog merged = list.get(3);
		// The re-read of system id 5 updates the same local row: the uid is kept, the name and
		// type are replaced, and the looked-up area and its flag survive.
		assertEquals(zhang.getUid(), merged.getUid());
		assertEquals(2, merged.getType());
		assertEquals("北京", merged.getArea());
		assertEquals(1, merged.getSyncArea());
		// The new system id 7 starts with an empty area and flag 0, so it is still waiting for a
		// lookup.
		assertEquals("", list.get(1).getArea());
		assertEquals(0, list.get(1).getSyncArea());

		CalllogDAO.delete(list.get(0).getUid());
		assertEquals("7李四 602012345678 5张三丰", ids(CalllogDAO.getList()));
		asUser("902");
		assertTrue(CalllogDAO.getList().isEmpty());
		// User 902 sees none of 901's calls. Writing 902's own call with system id 5 leaves 901's
		// id 5 untouched.
		CalllogDAO.update(Collections.singletonList(call(5, "王五", "13600000000", "2024-05-04 08:00:00", 1)));
		asUser("901");
		assertEquals("7李四 602012345678 5张三丰", ids(CalllogDAO.getList()));
	}

	private static ContactDt contact(String name, String number, int type) {
		ContactDt c = new ContactDt();
		c.setName(name);
		c.setNumber(number);
		c.setType(type);
		// The ref id is derived from the name, so "李四" gets "r李四" and a match can be traced back
		// to its contact.
		c.setRefId("r" + name);
		return c;
	}

	private static String names(List<ContactDt> list) {
		StringBuilder sb = new StringBuilder();
		for (ContactDt c : list)
			sb.append(c.getName()).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void contactCacheMatchesDigitsAndNamesNumbers() {
		ContactDAO.update(Arrays.asList(contact("张三", "13800138000", 1), contact("李四", "13912345678", 0),
				contact("", "075588886666", 0)));
		// Matching is by any run of digits within the number: "800" hits only 13800138000, and
		// "13" hits both mobiles.
		assertEquals("张三", names(ContactDAO.getMatchList("800")));
		assertEquals("李四 张三", names(ContactDAO.getMatchList("13")));
		// A % in the input matches nothing rather than every number.
		assertEquals("", names(ContactDAO.getMatchList("%")));
		assertEquals("r李四", ContactDAO.getMatchList("2345").get(0).getRefId());
		assertEquals("李四", ContactDAO.getName("13912345678"));
		// getName falls back to the number itself, both for a cached contact with an empty name
		// and for a number not in the cache.
		assertEquals("075588886666", ContactDAO.getName("075588886666"));
		assertEquals("110", ContactDAO.getName("110"));

		// a new cache replaces the old one; another user's cache is apart
		ContactDAO.update(Collections.singletonList(contact("王五", "13600000000", 0)));
		// update replaces the user's whole cache, so 张三 is gone and his number now resolves to
		// itself.
		assertEquals("13800138000", ContactDAO.getName("13800138000"));
		assertEquals("王五", names(ContactDAO.getMatchList("0")));
		asUser("902");
		assertTrue(ContactDAO.getMatchList("0").isEmpty());
		assertEquals("13600000000", ContactDAO.getName("13600000000"));
	}

	@Test
	public void messageGroupsCountUnreadPerUser() {
		// The last constructor argument is what getCount sums: 1 + 2 gives 3 for user 901 in group
		// 30100/"0", while 902's 4 stays out.
		MsgGroupDAO.add(new MsgGroup("901", 30100, "0", "新品上市", "", "2024-05-01 10:00:00", "", "", "", 1));
		MsgGroupDAO.add(new MsgGroup("901", 30100, "0", "夏季促销", "", "2024-05-02 10:00:00", "", "", "", 2));
		MsgGroupDAO.add(new MsgGroup("902", 30100, "0", "别人的", "", "2024-05-02 10:00:00", "", "", "", 4));
		assertEquals(3, MsgGroupDAO.getCount(30100, "0"));
		assertEquals(0, MsgGroupDAO.getCount(30100, "1"));
		assertEquals(0, MsgGroupDAO.getCount(30200, "0"));
		List<MsgGroup> list = MsgGroupDAO.getList();
		// getList returns one entry per group, carrying the newest message's title.
		assertEquals(1, list.size());
		assertEquals("夏季促销", list.get(0).getTitle());

		// read zeroes this user's count for the group. A later message counts again from its own
		// value, here 1.
		MsgGroupDAO.read(30100, "0");
		assertEquals(0, MsgGroupDAO.getCount(30100, "0"));
		MsgGroupDAO.add(new MsgGroup("901", 30100, "0", "又一条", "", "2024-05-03 10:00:00", "", "", "", 1));
		assertEquals(1, MsgGroupDAO.getCount(30100, "0"));
		asUser("902");
		assertEquals(4, MsgGroupDAO.getCount(30100, "0"));
		// delete removes only 902's group, so 901's count of 1 remains.
		MsgGroupDAO.delete(30100, "0");
		assertTrue(MsgGroupDAO.getList().isEmpty());
		asUser("901");
		assertEquals(1, MsgGroupDAO.getCount(30100, "0"));
	}

	private static UserSetting setting(int id, int value1, String value2) {
		UserSetting s = new UserSetting();
		s.setiSettingID(id);
		// Every setting here has type 100. getValue and get look one up by type and value1, so
		// setting 11 answers (100, 101).
		s.setiType(100);
		s.setiValue1(value1);
		s.setcValue2(value2);
		return s;
	}

	@Test
	public void userSettingsByTypeAndValue() {
		UserSettingDAO.update(Arrays.asList(setting(11, 101, "0755"), setting(12, 111, "1")));
		assertEquals(2, UserSettingDAO.getList().size());
		assertEquals("0755", UserSettingDAO.getValue(100, 101));
		assertEquals(11, UserSettingDAO.get(100, 101).getiSettingID());
		// An unknown pair gives "" from getValue and null from get.
		assertEquals("", UserSettingDAO.getValue(100, 112));
		assertNull(UserSettingDAO.get(200, 101));

		// The single-item update changes an existing setting id only. Id 13 is not stored yet, so
		// its update has no effect until add inserts it.
		UserSettingDAO.update(setting(11, 101, "020"));
		assertEquals("020", UserSettingDAO.getValue(100, 101));
		UserSettingDAO.update(setting(13, 112, "2"));
		assertEquals("", UserSettingDAO.getValue(100, 112));
		UserSettingDAO.add(setting(13, 112, "2"));
		assertEquals("2", UserSettingDAO.getValue(100, 112));

		// the server's list replaces them all, for this user only
		asUser("902");
		UserSettingDAO.update(Collections.singletonList(setting(21, 101, "010")));
		asUser("901");
		UserSettingDAO.update(Collections.singletonList(setting(14, 112, "3")));
		// The list update replaced all of 901's settings, so 101 is gone, while 902's own list,
		// written earlier, is still there.
		assertEquals("", UserSettingDAO.getValue(100, 101));
		assertEquals("3", UserSettingDAO.getValue(100, 112));
		asUser("902");
		assertEquals("010", UserSettingDAO.getValue(100, 101));
	}
}
