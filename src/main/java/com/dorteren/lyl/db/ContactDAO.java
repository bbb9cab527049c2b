/*
 * Keeps a per-user cache of contact numbers in the Contact table and serves dial-pad lookups from
 * it. update wipes and rewrites the current user's rows, getMatchList finds numbers containing the
 * typed digits, and getName maps an exact number to a name. Each method opens Global.DBHelper and
 * closes it in finally; without a logged-in user, update writes nothing and the readers return
 * their defaults.
 */
package com.dorteren.lyl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorteren.lyl.Global;
import com.dorteren.lyl.common.CommFunc;
import com.dorteren.lyl.model.ContactDt;

import java.util.ArrayList;
import java.util.List;

public class ContactDAO {

	/**
	 * Replaces the current user's cached contacts in one transaction.
	 */
	public static void update(List<ContactDt> dataList)
	{
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			try
			{
				db.beginTransaction();
				// The delete and the inserts share one transaction, so a failure midway keeps the
				// old cache instead of a half-filled one. An empty dataList simply clears the
				// user's rows.
				db.execSQL("delete from Contact where UserId = ?", new Object[]{ Global.LoginInfo.getUserId() });
				// Every row of one refresh gets the same UpdateDt.
				String date = CommFunc.getCurrentDate();
				for (int i = 0; i < dataList.size(); i++)
				{
					ContactDt item = dataList.get(i);
					db.execSQL("insert into Contact(UserId, Name, Number, Type, RefId, Ex1, Ex2, Ex3, UpdateDt) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
							new Object[]{ Global.LoginInfo.getUserId(), item.getName(), item.getNumber(), item.getType(), item.getRefId(), "", "", "", date });
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				db.endTransaction();
				Global.DBHelper.closeDatabase();
			}
		}
	}

	/**
	 * Cached contacts whose number contains the typed digits.
	 */
	public static List<ContactDt> getMatchList(String digits)
	{
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		List<ContactDt> dataList = new ArrayList<ContactDt>();
		Cursor result = null;
		try
		{
			if (Global.LoginInfo != null)
			{
				// instr is SQLite's substring position, so e.g. digits "138" matches both
				// "13812345678" and "01380000". Results are ordered by Type first, so all type 1
				// rows come before type 2, each by name.
				result = db.rawQuery("select * from Contact where UserId = ? and instr(Number, ?) > 0 order by Type, Name",
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()), digits });
				while (result.moveToNext())
				{
					// Only Name, Number, Type and RefId are read back; Ex1 stays null for the
					// caller to fill.
					ContactDt item = new ContactDt();
					item.setName(result.getString(result.getColumnIndex("Name")));
					item.setNumber(result.getString(result.getColumnIndex("Number")));
					item.setType(result.getInt(result.getColumnIndex("Type")));
					item.setRefId(result.getString(result.getColumnIndex("RefId")));
					dataList.add(item);
				}
			}
		}
		finally
		{
			if (result != null)
				result.close();
			Global.DBHelper.closeDatabase();
		}
		return dataList;
	}

	/**
	 * The cached name for the number, or the number itself when none is known.
	 */
	public static String getName(String tel)
	{
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		// The number itself is returned when no user is logged in, no row matches, or the stored
		// name is empty.
		String name = tel;
		Cursor result = null;
		try
		{
			if (Global.LoginInfo != null)
			{
				// This is an exact match on Number, and only the first matching row is used.
				result = db.rawQuery("select Name from Contact where UserId = ? and Number = ?",
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()), tel });
				if (result.moveToNext() && CommFunc.isNotEmptyString(result.getString(0)))
					name = result.getString(0);
			}
		}
		finally
		{
			if (result != null)
				result.close();
			Global.DBHelper.closeDatabase();
		}
		return name;
	}
}
