/*
 * Looks up the area name for a phone number or an area code in PhoneArea.db, a database obtained
 * by name from Global.AssetsDBHelper. getNumberArea maps the number to an areacode through
 * numarea, then resolves that code in areas the same way getCodeArea does.
 */
package com.dorteren.lyl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorteren.lyl.Global;

public class PhoneAreaDAO {

	public static String getNumberArea(String number)
	{
		SQLiteDatabase db = null;
		Cursor result = null;
		
		try
		{
			String areacode;
			String areaname = "";
			db = Global.AssetsDBHelper.getDatabase("PhoneArea.db");
			result = db.rawQuery("select areacode from numarea where number = ?", new String[]{ number });
			if (result.moveToNext())
			{
				areacode = result.getString(result.getColumnIndex("areacode"));
				// The first cursor is closed before its variable is reused, since finally only
				// closes the last one.
				result.close();
				result = db.rawQuery("select area from areas where areacode = ?", new String[]{ areacode });
				if (result.moveToNext())
					areaname = result.getString(result.getColumnIndex("area")).replace("\"", "");
					
			}
			// Empty string when either lookup misses; double quotes are stripped from a found
			// name, so "X" becomes X.
			return areaname;
		}
		finally
		{
			if (result != null)
				result.close();
			// The database is released only while it is still open.
			if (db != null && db.isOpen())
				Global.AssetsDBHelper.closeDatabase("PhoneArea.db");
		}
	}
	
	public static String getCodeArea(String areacode)
	{
		SQLiteDatabase db = null;
		Cursor result = null;
		
		try
		{
			String areaname = "";
			db = Global.AssetsDBHelper.getDatabase("PhoneArea.db");
			result = db.rawQuery("select area from areas where areacode = ?", new String[]{ areacode });
			if (result.moveToNext())
				areaname = result.getString(result.getColumnIndex("area")).replace("\"", "");
					
			return areaname;
		}
		finally
		{
			if (result != null)
				result.close();
			if (db != null && db.isOpen())
				Global.AssetsDBHelper.closeDatabase("PhoneArea.db");
		}
	}
}
