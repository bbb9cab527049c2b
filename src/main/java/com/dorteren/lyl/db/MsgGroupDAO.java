/*
 * Keeps per-user message groups in the MsgGroup table, one row per (UserId, Type, MsgId), with
 * Count holding an unread tally. add creates or updates a row and accumulates Count, the read
 * methods reset Count to 0, delete removes rows, and getList and getCount read them back. Except
 * for add and the Id-based read and delete, each method is scoped to Global.LoginInfo's user and
 * does nothing, or returns an empty list or 0, when no one is logged in. Each call opens the
 * database from Global.DBHelper and closes it in finally.
 */
package com.dorteren.lyl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorteren.lyl.Global;
import com.dorteren.lyl.model.MsgGroup;

import java.util.ArrayList;
import java.util.List;

public class MsgGroupDAO {

	/**
	 * Upserts by (UserId, Type, MsgId) using the group's own UserId, not the logged-in one. On a
	 * match the text fields are overwritten but Count is added, so a stored Count of 3 plus an
	 * incoming 2 gives 5.
	 */
	public static void add(MsgGroup msgGroup)
	{
		SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
		Cursor result = null;
		try
		{
			result = db.rawQuery("select * from MsgGroup where UserId = ? and Type = " + msgGroup.getType() + " and MsgId = ?",
					new String[]{ String.valueOf(msgGroup.getUserId()), String.valueOf(msgGroup.getMsgId()) });
			int cnt = result.getCount();
			// The lookup cursor is closed before the insert or update runs.
			result.close();
			if (cnt == 0)
				db.execSQL("insert into MsgGroup(UserId, Type, MsgId, Title, Content, Date, Ex1, Ex2, Ex3, Count) values(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[]{ msgGroup.getUserId(), msgGroup.getType(), msgGroup.getMsgId(), msgGroup.getTitle(), msgGroup.getContent(), msgGroup.getDate(), msgGroup.getEx1(), msgGroup.getEx2(), msgGroup.getEx3(), msgGroup.getCount() });
			else
				db.execSQL("update MsgGroup set Title = ?, Content = ?, Date = ?, Ex1 = ?, Ex2 = ?, Ex3 = ?, Count = Count + ? where UserId = ? and Type = ? and MsgId = ?",
						new Object[]{ msgGroup.getTitle(), msgGroup.getContent(), msgGroup.getDate(), msgGroup.getEx1(), msgGroup.getEx2(), msgGroup.getEx3(), msgGroup.getCount(), msgGroup.getUserId(), msgGroup.getType(), msgGroup.getMsgId() });
		}
		finally
		{
			if (result != null)
				result.close();
			Global.DBHelper.closeDatabase();
		}
	}
	
	/**
	 * Marks one group of the current user as read by zeroing its Count; the row itself stays.
	 */
	public static void read(int type, String msgId)
	{
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			try
			{
				db.execSQL("update MsgGroup set Count = 0 where UserId = ? and Type = ? and MsgId = ?",
						new Object[]{ Global.LoginInfo.getUserId(), type, msgId });
			}
			finally
			{
				Global.DBHelper.closeDatabase();
			}
		}
	}
	
	/**
	 * Same reset keyed by the row's Id, with no check on which user owns it.
	 */
	public static void read(int id)
	{
		SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
		try
		{
			db.execSQL("update MsgGroup set Count = 0 where Id = ?",
					new Object[]{ id });					
		}
		finally
		{
			Global.DBHelper.closeDatabase();
		}
	}
	
	public static void delete(int type, String msgId)
	{
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			try
			{
				db.execSQL("delete from MsgGroup where UserId = ? and Type = ? and MsgId = ?",
						new Object[]{ Global.LoginInfo.getUserId(), type, msgId });
			}
			finally
			{
				Global.DBHelper.closeDatabase();
			}
		}
	}
	
	/**
	 * Removes by row Id regardless of user.
	 */
	public static void delete(int id)
	{
		SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
		try
		{
			db.execSQL("delete from MsgGroup where Id = ?",
					new Object[]{ id });					
		}
		finally
		{
			Global.DBHelper.closeDatabase();
		}
	}
	
	/**
	 * Date is a TEXT column, so the descending order is by string comparison; the returned list is
	 * new and is empty when no user is logged in.
	 */
	public static List<MsgGroup> getList()
	{
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		List<MsgGroup> dataList = null;
		Cursor result = null;
		try
		{
			dataList = new ArrayList<MsgGroup>();
			if (Global.LoginInfo != null)
			{
				result = db.rawQuery("select * from MsgGroup where UserId = ? order by Date desc",
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()) });
				while (result.moveToNext())
				{
					MsgGroup item = new MsgGroup();
					item.setId(result.getInt(result.getColumnIndex("Id")));
					item.setUserId(result.getString(result.getColumnIndex("UserId")));
					item.setType(result.getInt(result.getColumnIndex("Type")));
					item.setMsgId(result.getString(result.getColumnIndex("MsgId")));
					item.setTitle(result.getString(result.getColumnIndex("Title")));
					item.setContent(result.getString(result.getColumnIndex("Content")));
					item.setDate(result.getString(result.getColumnIndex("Date")));
					item.setEx1(result.getString(result.getColumnIndex("Ex1")));
					item.setEx2(result.getString(result.getColumnIndex("Ex2")));
					item.setEx3(result.getString(result.getColumnIndex("Ex3")));
					item.setCount(result.getInt(result.getColumnIndex("Count")));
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
	 * Returns Count of the first matching row, or 0 when nothing matches or no user is logged in.
	 */
	public static int getCount(int type, String msgId)
	{
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		int count = 0;
		Cursor result = null;
		try
		{
			if (Global.LoginInfo != null)
			{
				result = db.rawQuery("select * from MsgGroup where UserId = ? and Type = " + type + " and MsgId = ?",
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()), String.valueOf(msgId) });
				if (result.moveToNext())
					count = result.getInt(result.getColumnIndex("Count"));
			}
		}
		finally
		{
			if (result != null)
				result.close();
			Global.DBHelper.closeDatabase();
		}
		return count;
	}
}
