/*
 * Persists the single logged-in account in the LoginInfo table: update replaces whatever row is
 * there, getInfo reads it back into a LoginInfo, and logout clears its login flags. The password
 * passes through DCNEH.getAESEncryptStr with Global.AesKey on write and through getAESDecryptStr
 * with the same key on read, so both sides must use that key. Every method opens a database from
 * Global.DBHelper and closes it in finally.
 */
package com.dorteren.lyl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorteren.lyl.Global;
import com.dorteren.lyl.model.LoginInfo;

import digicloud.DCNEH.DCNEH;

public class LoginInfoDAO {
	public static void update(LoginInfo info)
	{
		SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
		try
		{
			// Clearing the table first keeps it at one row, so the first row getInfo reads is the
			// latest saved login.
			db.execSQL("delete from LoginInfo");
			// Date, Ex1, Ex2 and Ex3 are written as empty strings.
			db.execSQL("insert into LoginInfo(SessionId, UserId, UserChiName, LoginName, Password, OrgId, AutoLogin, IsLogin, Date, Ex1, Ex2, Ex3) " +
					"values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{ info.getSessionId(), info.getUserId(), info.getUserChiName(), info.getLoginName(), 
					DCNEH.getAESEncryptStr(info.getPassword(), Global.AesKey), info.getOrgId(), info.getAutoLogin(), info.getIsLogin(), 
					"", "", "", ""});
		}
		finally
		{
			Global.DBHelper.closeDatabase();
		}
	}
	
	public static LoginInfo getInfo()
	{
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		LoginInfo info = null;
		Cursor result = null;
		try
		{
			result = db.rawQuery("select * from LoginInfo", null);
			if (result.moveToNext())
			{
				info = new LoginInfo();
				info.setSessionId(result.getInt(result.getColumnIndex("SessionId")));
				info.setUserId(result.getString(result.getColumnIndex("UserId")));
				info.setUserChiName(result.getString(result.getColumnIndex("UserChiName")));
				info.setLoginName(result.getString(result.getColumnIndex("LoginName")));
				info.setPassword(DCNEH.getAESDecryptStr(result.getString(result.getColumnIndex("Password")), Global.AesKey));
				info.setOrgId(result.getInt(result.getColumnIndex("OrgId")));
				info.setAutoLogin(result.getInt(result.getColumnIndex("AutoLogin")));
				info.setIsLogin(result.getInt(result.getColumnIndex("IsLogin")));
			}
		}
		finally
		{
			if (result != null)
				result.close();
			Global.DBHelper.closeDatabase();
		}
		return info;
	}
	
	public static void logout()
	{
		SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
		try
		{
			// The stored credentials stay; only AutoLogin and IsLogin drop to 0.
			db.execSQL("update LoginInfo set AutoLogin = 0, IsLogin = 0");
		}
		finally
		{
			Global.DBHelper.closeDatabase();
		}
	}
}
