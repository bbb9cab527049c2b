/*
 * Keeps one process-wide instance, set by initHelper, that hands out SQLite databases copied from
 * the app's assets. getDatabase opens a database on demand and raises its per-name counter, and
 * closeDatabase lowers the counter and closes the handle at zero. Callers must therefore pair the
 * two calls. Both methods are synchronized on the instance.
 */
package com.dorteren.lyl.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens read-only databases shipped in assets/. Each is copied into the app's databases folder on
 * first use. Opens are counted per name, so a database stays open until its last user closes it.
 */
public class AssetsDatabaseHelper {
	private static AssetsDatabaseHelper mHelper;

	private Context mContext;
	private Map<String, SQLiteDatabase> mDatabases = new HashMap<String, SQLiteDatabase>();
	private Map<String, Integer> mCounts = new HashMap<String, Integer>();

	private AssetsDatabaseHelper(Context context) {
		// The application context is kept, so the singleton holds no activity.
		mContext = context.getApplicationContext();
	}

	public static void initHelper(Context context) {
		mHelper = new AssetsDatabaseHelper(context);
	}

	public static AssetsDatabaseHelper getHelper() {
		return mHelper;
	}

	public synchronized SQLiteDatabase getDatabase(String name) {
		SQLiteDatabase db = mDatabases.get(name);
		// A handle that was closed elsewhere is reopened, and its count restarts at zero.
		if (db == null || !db.isOpen()) {
			File file = mContext.getDatabasePath(name);
			if (!file.exists())
				copyAsset(name, file);
			db = SQLiteDatabase.openDatabase(file.getPath(), null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			mDatabases.put(name, db);
			mCounts.put(name, 0);
		}
		mCounts.put(name, mCounts.get(name) + 1);
		return db;
	}

	public synchronized void closeDatabase(String name) {
		SQLiteDatabase db = mDatabases.get(name);
		if (db == null)
			return;
		int count = mCounts.get(name) - 1;
		mCounts.put(name, count);
		// Extra closes do no harm: the entry is removed here, so any later close for that name
		// returns early.
		if (count <= 0) {
			db.close();
			mDatabases.remove(name);
		}
	}

	private void copyAsset(String name, File file) {
		file.getParentFile().mkdirs();
		// 先写临时文件，复制完成后再改名，避免留下不完整的数据库
		File tmp = new File(file.getPath() + ".tmp");
		try {
			InputStream in = mContext.getAssets().open(name);
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0)
					out.write(buf, 0, len);
			} finally {
				in.close();
				out.close();
			}
		} catch (Exception e) {
			tmp.delete();
			throw new RuntimeException("复制数据库失败：" + name, e);
		}
		// Reached only after a complete copy, so the database appears under its final name in one
		// step.
		tmp.renameTo(file);
	}
}
