/*
 * Shares one SQLiteDatabase by reference counting: the first get call opens it through the wrapped
 * helper, later calls reuse it, and it closes only when closeDatabase has matched every get.
 */
package com.dorteren.lyl.common;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper {
	private AtomicInteger mOpenCounter = new AtomicInteger();
	private SQLiteDatabase mSQLiteDatabase;
	private SQLiteOpenHelper mSQLiteOpenHelper;

	public DatabaseHelper(SQLiteOpenHelper sqliteOpenHelper) {
        mSQLiteOpenHelper = sqliteOpenHelper;
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
    	// Only the first outstanding open creates the instance, so later readable or writable
    	// requests reuse whichever kind opened first.
    	if (mOpenCounter.incrementAndGet() == 1) {
    		mSQLiteDatabase = mSQLiteOpenHelper.getWritableDatabase();
    	}
        return mSQLiteDatabase;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
    	if (mOpenCounter.incrementAndGet() == 1) {
    		mSQLiteDatabase = mSQLiteOpenHelper.getReadableDatabase();
    	}
        return mSQLiteDatabase;
    }

    public synchronized void closeDatabase() {
    	if (mOpenCounter.decrementAndGet() == 0) {
    		mSQLiteDatabase.close();
    	}
    }
}
