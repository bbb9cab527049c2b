/*
 * Defines the app's SQLite schema through SQLiteOpenHelper: onCreate builds six tables, each
 * guarded by if not exists, and onUpgrade simply reruns onCreate.
 */
package com.dorteren.lyl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteHelper extends SQLiteOpenHelper {  
    public MySqliteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {  
        super(context, name, factory, version);  
    }

    @Override  
    public void onCreate(SQLiteDatabase db) {  
    	String sql;
    	// LoginInfo has no key; LoginInfoDAO keeps it at one row by deleting before each insert.
    	sql = "create table if not exists LoginInfo(SessionId INTEGER, UserId TEXT, UserChiName TEXT, LoginName TEXT, Password TEXT, OrgId INTEGER, AutoLogin INTEGER, IsLogin INTEGER, Date TEXT, Ex1 TEXT, Ex2 TEXT, Ex3 TEXT)";
    	db.execSQL(sql);
    	sql = "create table if not exists UserData(Id INTEGER PRIMARY KEY AUTOINCREMENT, UserId TEXT, Params TEXT, Value TEXT)";
    	db.execSQL(sql);
    	// UserSetting has no key either, so repeated inserts of the same SettingId give duplicate
    	// rows.
    	sql = "create table if not exists UserSetting(UserId TEXT, SettingId INTEGER, Type INTEGER, Value1 INTEGER, Value2 TEXT)";
    	db.execSQL(sql);
    	sql = "create table if not exists Contact(UserId TEXT, Name TEXT, Number TEXT, Type INTEGER, RefId TEXT, Ex1 TEXT, Ex2 TEXT, Ex3 TEXT, UpdateDt TEXT)";
    	db.execSQL(sql);
    	sql = "create table if not exists Calllog(UID INTEGER PRIMARY KEY AUTOINCREMENT, UserId TEXT, Id INTEGER, Name TEXT, Number TEXT, Date TEXT, Type INTEGER, Count INTEGER, Area TEXT, SyncArea INTEGER)";
    	db.execSQL(sql);
    	sql = "create table if not exists MsgGroup(Id INTEGER PRIMARY KEY AUTOINCREMENT, UserId TEXT, Type INTEGER, MsgId TEXT, Title TEXT, Content TEXT, Date TEXT, Ex1 TEXT, Ex2 TEXT, Ex3 TEXT, Count INTEGER)";
    	db.execSQL(sql);
    }

    /**
     * Because every statement is create if not exists, an upgrade only adds tables that are
     * missing; existing tables keep their columns and data, so a changed column list in onCreate
     * does not reach an already installed database.
     */
    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
    	onCreate(db);
    }
}
