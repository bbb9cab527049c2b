/*
 * Reads and writes the logged-in user's rows in the UserSetting table as UserSetting objects
 * carrying SettingId, Type, Value1 and Value2. getList loads all of them, update(List) replaces
 * the whole set, add and update(UserSetting) change single rows, and get and getValue find one by
 * Type and Value1. Every method is scoped to Global.LoginInfo's UserId and skips the query when no
 * user is logged in, returning an empty list, null or an empty string.
 */
package com.dorteren.lyl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorteren.lyl.Global;
import com.dorteren.lyl.model.UserSetting;

import java.util.ArrayList;
import java.util.List;

public class UserSettingDAO {
	public static List<UserSetting> getList()
	{
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		List<UserSetting> dataList = null;
		Cursor result = null;
		try
		{
			dataList = new ArrayList<UserSetting>();
			if (Global.LoginInfo != null)
			{
				result = db.rawQuery("select * from UserSetting where UserId = ?",
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()) });
				while (result.moveToNext())
				{
					UserSetting item = new UserSetting();
					item.setiSettingID(result.getInt(result.getColumnIndex("SettingId")));
					item.setiType(result.getInt(result.getColumnIndex("Type")));
					item.setiValue1(result.getInt(result.getColumnIndex("Value1")));
					item.setcValue2(result.getString(result.getColumnIndex("Value2")));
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
	 * Replaces all of the user's settings with the given list; an empty list leaves none.
	 */
	public static void update(List<UserSetting> dataList)
	{
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			try
			{
				// The delete and inserts share one transaction: if any insert throws,
				// setTransactionSuccessful is skipped and endTransaction rolls back the delete
				// too, so the old settings survive.
				db.beginTransaction();
				db.execSQL("delete from UserSetting where UserId = ?", new Object[]{ Global.LoginInfo.getUserId() });
				for (int i = 0; i < dataList.size(); i++)
				{
					UserSetting item = dataList.get(i);
					db.execSQL("insert into UserSetting(UserId, SettingId, Type, Value1, Value2) values(?, ?, ?, ?, ?)", new Object[]{ Global.LoginInfo.getUserId(), item.getiSettingID(), item.getiType(), item.getiValue1(), item.getcValue2() });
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
	 * Inserts without checking for an existing SettingId, so calling it twice for one id leaves
	 * two rows.
	 */
	public static void add(UserSetting setting)
	{
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			try
			{
				db.execSQL("insert into UserSetting(UserId, SettingId, Type, Value1, Value2) values(?, ?, ?, ?, ?)", new Object[]{ Global.LoginInfo.getUserId(), setting.getiSettingID(), setting.getiType(), setting.getiValue1(), setting.getcValue2() });
			}
			finally
			{
				Global.DBHelper.closeDatabase();
			}
		}
	}
	
	/**
	 * Matches on UserId and SettingId; when no row matches nothing is written.
	 */
	public static void update(UserSetting setting)
	{
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			try
			{
				db.execSQL("update UserSetting set Type = ?, Value1 = ?, Value2 = ? where UserId = ? and SettingId = ?", new Object[]{ setting.getiType(), setting.getiValue1(), setting.getcValue2(), Global.LoginInfo.getUserId(), setting.getiSettingID() });
			}
			finally
			{
				Global.DBHelper.closeDatabase();
			}
		}
	}

	/**
	 * Returns the first row whose Type and Value1 match, or null when none does or no user is
	 * logged in.
	 */
	public static UserSetting get(int type, int value1)
	{
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		UserSetting setting = null;
		Cursor result = null;
		try
		{
			if (Global.LoginInfo != null)
			{
				result = db.rawQuery("select * from UserSetting where UserId = ? and Type = " + type + " and Value1 = " + value1,
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()) });
				if (result.moveToNext())
				{
					setting = new UserSetting();
					setting.setiSettingID(result.getInt(result.getColumnIndex("SettingId")));
					setting.setiType(result.getInt(result.getColumnIndex("Type")));
					setting.setiValue1(result.getInt(result.getColumnIndex("Value1")));
					setting.setcValue2(result.getString(result.getColumnIndex("Value2")));
				}
			}
		}
		finally
		{
			if (result != null)
				result.close();
			Global.DBHelper.closeDatabase();
		}
		return setting;
	}
	
	public static String getValue(int type, int value1)
	{
		UserSetting setting = get(type, value1);
		// Gives Value2 of that row, or an empty string when get returns null.
		return (setting != null) ? setting.getcValue2() : "";
	}
}
