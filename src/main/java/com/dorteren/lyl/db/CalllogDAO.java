/*
 * Keeps call-log rows in the local Calllog table, scoped to the logged-in user through
 * Global.LoginInfo's user id. Every method opens Global.DBHelper and calls closeDatabase in a
 * finally block. update merges a batch from the phone, add inserts one call placed in the app,
 * updateArea fills in a row's area, delete removes a row by local UID, and getList reads rows
 * back. UID is the table's own key, while Id is the phone's record id, which is 0 for calls placed
 * in the app.
 */
package com.dorteren.lyl.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorteren.lyl.Global;
import com.dorteren.lyl.model.Calllog;

import java.util.ArrayList;
import java.util.List;

public class CalllogDAO {

	/**
	 * Merges the phone's call log rows into the current user's records by system Id: known Ids
	 * are updated, new ones inserted with SyncArea 0 so their area is looked up later.
	 */
	public static void update(List<Calllog> dataList)
	{
		// Without a logged-in user nothing is written, since every row needs a UserId.
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			Cursor result = null;
			try
			{
				// The whole batch is one transaction: if any statement throws, endTransaction runs
				// without setTransactionSuccessful and every row of the batch rolls back.
				db.beginTransaction();
				for (int i = 0; i < dataList.size(); i++)
				{
					Calllog item = dataList.get(i);
					// Existence is checked per item. If the same Id appears twice in dataList, the
					// first occurrence inserts and the second updates that row, because the query
					// sees the uncommitted insert within the transaction.
					result = db.rawQuery("select UID from Calllog where UserId = ? and Id = ?",
							new String[]{ String.valueOf(Global.LoginInfo.getUserId()), String.valueOf(item.getId()) });
					int cnt = result.getCount();
					// The cursor is closed and nulled at once, so the finally block only closes
					// one left open by an exception between the query and here.
					result.close();
					result = null;
					// New rows start with an empty Area and SyncArea 0. The update branch leaves
					// Count, Area and SyncArea untouched, so an area that was already filled in
					// survives later merges.
					if (cnt == 0)
						db.execSQL("insert into Calllog(UserId, Id, Name, Number, Date, Type, Count, Area, SyncArea) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
								new Object[]{ Global.LoginInfo.getUserId(), item.getId(), item.getName(), item.getNumber(), item.getDate(), item.getType(), item.getCount(), "", 0 });
					else
						db.execSQL("update Calllog set Name = ?, Number = ?, Date = ?, Type = ? where UserId = ? and Id = ?",
								new Object[]{ item.getName(), item.getNumber(), item.getDate(), item.getType(), Global.LoginInfo.getUserId(), item.getId() });
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				if (result != null)
					result.close();
				// This commits only if setTransactionSuccessful was reached; otherwise it rolls
				// back.
				db.endTransaction();
				Global.DBHelper.closeDatabase();
			}
		}
	}

	/**
	 * Adds a call placed in the app (Id 0, no system row).
	 */
	public static void add(Calllog calllog)
	{
		if (Global.LoginInfo != null)
		{
			SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
			try
			{
				// Uses the same columns and defaults as the insert in update, so rows from both
				// paths read back alike in getList.
				db.execSQL("insert into Calllog(UserId, Id, Name, Number, Date, Type, Count, Area, SyncArea) values(?, ?, ?, ?, ?, ?, ?, ?, ?)",
						new Object[]{ Global.LoginInfo.getUserId(), calllog.getId(), calllog.getName(), calllog.getNumber(), calllog.getDate(), calllog.getType(), calllog.getCount(), "", 0 });
			}
			finally
			{
				Global.DBHelper.closeDatabase();
			}
		}
	}

	/**
	 * Works by local UID and does not check the login, unlike update, add and getList.
	 */
	public static void delete(int uid)
	{
		SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
		try
		{
			db.execSQL("delete from Calllog where UID = ?", new Object[]{ uid });
		}
		finally
		{
			Global.DBHelper.closeDatabase();
		}
	}

	/**
	 * Writes SyncArea 1, the counterpart of the 0 that both insert paths store.
	 */
	public static void updateArea(int uid, String area)
	{
		SQLiteDatabase db = Global.DBHelper.getWritableDatabase();
		try
		{
			db.execSQL("update Calllog set Area = ?, SyncArea = 1 where UID = ?", new Object[]{ area, uid });
		}
		finally
		{
			Global.DBHelper.closeDatabase();
		}
	}

	/**
	 * The current user's records, newest first. Empty, never null, when no one is logged in.
	 */
	public static List<Calllog> getList()
	{
		// The database is opened before the login check, so the closeDatabase in finally pairs
		// with it on every path, including the empty-result one.
		SQLiteDatabase db = Global.DBHelper.getReadableDatabase();
		List<Calllog> dataList = new ArrayList<Calllog>();
		Cursor result = null;
		try
		{
			if (Global.LoginInfo != null)
			{
				// UID desc breaks ties between rows with equal Date, so the later-inserted row
				// comes first.
				result = db.rawQuery("select * from Calllog where UserId = ? order by Date desc, UID desc",
						new String[]{ String.valueOf(Global.LoginInfo.getUserId()) });
				while (result.moveToNext())
				{
					Calllog item = new Calllog();
					// Columns are looked up by name, so the column order returned by select * does
					// not matter.
					item.setUid(result.getInt(result.getColumnIndex("UID")));
					item.setId(result.getInt(result.getColumnIndex("Id")));
					item.setName(result.getString(result.getColumnIndex("Name")));
					item.setNumber(result.getString(result.getColumnIndex("Number")));
					item.setDate(result.getString(result.getColumnIndex("Date")));
					item.setType(result.getInt(result.getColumnIndex("Type")));
					item.setCount(result.getInt(result.getColumnIndex("Count")));
					item.setArea(result.getString(result.getColumnIndex("Area")));
					item.setSyncArea(result.getInt(result.getColumnIndex("SyncArea")));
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
}
