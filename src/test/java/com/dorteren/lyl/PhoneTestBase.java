package com.dorteren.lyl;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;


import org.robolectric.Robolectric;

/** Fresh accounts and a phone with contacts and calls, for the dial, call and contact screens. */
public abstract class PhoneTestBase extends AppTestBase {
	protected static final long DAY = 24 * 3600 * 1000L;
	protected static final char SEP = 31;
	protected final long mNow = System.currentTimeMillis();

	/** Registers a new account (balance 0) through the register service and logs it in. */
	protected static void newAccount() {
		int n = Integer.getInteger("lyl.t4.accounts", 0) + 1;
		System.setProperty("lyl.t4.accounts", String.valueOf(n));
		loginNew(String.format("1370444%04d", n));
	}

	/** 24 contacts (李雷 with mobile, office, fax, company, email and address) and five calls. */
	protected void phone() {
		PhoneData.install();
		PhoneData.contact(1, "韩梅梅", "HAN MEI MEI", Phone.TYPE_MOBILE, "138 0013 8888");
		PhoneData.contact(2, "李雷", "LI LEI", Phone.TYPE_MOBILE, "135 0755-1234", Phone.TYPE_WORK, "0755-26000001",
				Phone.TYPE_FAX_WORK, "0755-26000009");
		PhoneData.data(2, "organization", "聊意聊科技", null, null, null, null, null);
		PhoneData.data(2, "email_v2", "lilei@example.com", null, null, null, null, null);
		PhoneData.data(2, "postal-address_v2", null, null, "科技园路1号", "深圳", "广东", "中国");
		PhoneData.contact(3, "刘洋", "LIU YANG", Phone.TYPE_MOBILE, "13912345678");
		PhoneData.contact(4, "王芳", "WANG FANG", Phone.TYPE_MOBILE, "+86 186 2700 1111");
		for (int i = 10; i < 30; i++) {
			PhoneData.contact(i, "张" + i, "ZHANG " + i, Phone.TYPE_MOBILE, "136059210" + i);
		}
		PhoneData.call(1, mNow, "138 0013 8888", Calls.INCOMING_TYPE, "韩梅梅");
		PhoneData.call(2, mNow - DAY, "02087654321", Calls.OUTGOING_TYPE, null);
		PhoneData.call(3, mNow - 2 * DAY, "13912345678", Calls.MISSED_TYPE, "");
		PhoneData.call(4, mNow - 8 * DAY, "13600000000", Calls.INCOMING_TYPE, "旧号码");
		PhoneData.call(5, mNow - DAY, "10086", Calls.VOICEMAIL_TYPE, null);
	}

	/** The main screen of a fresh account on that phone, after the gift of a first start. */
	protected IndexActivity startIndex() {
		phone();
		newAccount();
		// In the app the first activity makes the settings manager (it calls back on that activity).
		Global.UserSettingManage = null;
		IndexActivity index = start(IndexActivity.class);
		assertEquals(GetMoneyActivity.class.getName(), nextIntent(index).getComponent().getClassName());
		return index;
	}

	protected static ListView loaded(Activity activity) {
		ListView list = activity.findViewById(R.id.lvView);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	/**
	 * The phone's contacts and call log as the system providers answer the app's queries: tables in
	 * an in-memory database behind the contacts and call log authorities.
	 */
	public static class PhoneData extends ContentProvider {
		private static SQLiteDatabase sDb;

		/** Registers both providers over an empty phone. */
		static void install() {
			sDb = SQLiteDatabase.create(null);
			sDb.execSQL("create table contacts(_id integer primary key, display_name text, sort_key text)");
			sDb.execSQL("create table data(_id integer primary key, contact_id integer, mimetype text, data1 text,"
					+ " data2 integer, data4 text, data7 text, data8 text, data10 text)");
			for (String[] v : new String[][] { { "phones", "phone_v2" }, { "emails", "email_v2" },
					{ "postals", "postal-address_v2" } }) {
				sDb.execSQL("create view " + v[0] + " as select data.*, display_name, sort_key from data join contacts"
						+ " on contacts._id = contact_id where mimetype = 'vnd.android.cursor.item/" + v[1] + "'");
			}
			sDb.execSQL("create table calls(_id integer primary key, date integer, number text, type integer, name text)");
			Robolectric.buildContentProvider(PhoneData.class).create(ContactsContract.AUTHORITY);
			Robolectric.buildContentProvider(PhoneData.class).create(CallLog.AUTHORITY);
		}

		/** A contact with numbers given as type, number, type, number... */
		static void contact(int id, String name, String sortKey, Object... phones) {
			sDb.execSQL("insert into contacts values(?, ?, ?)", new Object[] { id, name, sortKey });
			for (int i = 0; i < phones.length; i += 2) {
				data(id, "phone_v2", phones[i + 1], phones[i], null, null, null, null);
			}
		}

		static void data(int contactId, String mime, Object data1, Object data2, String data4, String data7,
				String data8, String data10) {
			sDb.execSQL("insert into data(contact_id, mimetype, data1, data2, data4, data7, data8, data10)"
					+ " values(?, ?, ?, ?, ?, ?, ?, ?)", new Object[] { contactId, "vnd.android.cursor.item/" + mime,
							data1, data2, data4, data7, data8, data10 });
		}

		static void call(int id, long date, String number, int type, String name) {
			sDb.execSQL("insert into calls values(?, ?, ?, ?, ?)", new Object[] { id, date, number, type, name });
		}

		static int callCount() {
			return (int) android.database.DatabaseUtils.queryNumEntries(sDb, "calls");
		}

		private static String table(Uri uri) {
			String path = uri.getPath();
			return path.startsWith("/data/") ? path.substring(6) : path.substring(1);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The phone's own provider knows the LOCALIZED collation; plain order does for these names.
			return sDb.query(table(uri), projection, selection, args, null, null,
					sort == null ? null : sort.replace("COLLATE LOCALIZED", ""));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return sDb.delete(table(uri), selection, args);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
