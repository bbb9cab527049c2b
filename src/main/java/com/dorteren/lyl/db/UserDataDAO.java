/*
 * Stores string values per user and parameter name in the UserData table, keyed by the logged-in
 * user's UserId. setParams inserts or overwrites, getParams reads back, and both skip the database
 * work when Global.LoginInfo is null.
 */
package com.dorteren.lyl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorteren.lyl.Global;

public class UserDataDAO {
	public static void setParams(String params, String value)
	{
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			Cursor result = null;
			try
			{
				result = db.rawQuery("select Value from Userdata Where UserId = ? and Params = ?",
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()), String.valueOf(params) });
				// No row yet means insert; otherwise the existing Value is overwritten, which
				// keeps one row per (UserId, Params) as long as writes go through here.
				if (result.getCount() == 0)
					db.execSQL("insert into UserData(UserId, Params, Value) values(?, ?, ?)",
							new Object[]{ Global.LoginInfo.getUserId(), params, value });
				else
					db.execSQL("update Userdata set Value = ? where UserId = ? and Params = ?",
							new Object[]{ value, Global.LoginInfo.getUserId(), params });
			}
			finally
			{
				if (result != null)
					result.close();
				Global.DBHelper.closeDatabase();
			}
		}
	}
	
	public static String getParams(String params)
	{
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		Cursor result = null;
		String value = "";
		try
		{
			if (Global.LoginInfo != null)
			{
				result = db.rawQuery("select Value from Userdata Where UserId = ? and Params = ?",
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()), String.valueOf(params) });
				// Column 0 is Value, the only selected column; a missing row or no login leaves
				// the empty default.
				if (result.moveToNext())
					value = result.getString(0);
			}
		}
		finally
		{
			if (result != null)
				result.close();
			Global.DBHelper.closeDatabase();
		}
		return value;
	}

}
