/*
 * Keeps named switches in a SQLite table called settings and mirrors them in an in-memory map
 * keyed as uin + "_" + key, for example "123_sound", or "_sound" when no uin is given. Reads use
 * only the map, which is filled from the whole table when the singleton is built and again on
 * reload. Writes change the map first, then update the matching row, and insert one when none
 * matched.
 */
package com.tencent.common.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录各项开关的存储类
 *
 */
public class SettingsStore {

	/**
	 * Holds every value as text; the typed getters parse it back on each read.
	 */
	private ConcurrentHashMap<String, String> cache;
	private SQLiteOpenHelper dbHelper;
	private static SettingsStore instance;

	private SettingsStore(Context context) {
		cache = new ConcurrentHashMap<>();
		dbHelper = new SettingsDbHelper(context);
		loadCache(cache);
	}

	/**
	 * Only the context from the first call is used; later calls return the same store whatever
	 * context they pass.
	 */
	public static synchronized SettingsStore getInstance(Context context) {
		if(instance == null) {
			instance = new SettingsStore(context);
		}
		return instance;
	}

	/**
	 * Puts the table's rows over the current map without clearing it, so cached keys that are
	 * missing from the table keep their values.
	 */
	public void reload() {
		loadCache(cache);
	}

	/**
	 * Boolean.valueOf yields true only for "true" in any letter case, so any other stored text
	 * reads as false.
	 */
	public boolean getBoolean(String uin, String key, boolean defaultValue) {
		return Boolean.valueOf(getCachedValue((uin+"_"+key), defaultValue));
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return getBoolean("", key, defaultValue);
	}

	public long getLong(String uin, String key, long defaultValue) {
		return Long.parseLong(getCachedValue((uin+"_"+key), defaultValue));
	}

	public long getLong(String key, long defaultValue) {
		return getLong("", key, defaultValue);
	}

	public String getString(String uin, String key, String defaultValue) {
		return getCachedValue((uin+"_"+key), defaultValue);
	}

	public String getString(String key, String defaultValue) {
		return getString("", key, defaultValue);
	}

	/**
	 * A null default comes back as the text "null", because String.valueOf is applied to it.
	 */
	private String getCachedValue(String key, Object defaultValue) {
		if(cache.containsKey(key)) {
			return cache.get(key);
		} else {
			return String.valueOf(defaultValue);
		}
	}

	/**
	 * Returns true when a row was updated or inserted; the map is changed even when both database
	 * steps fail.
	 */
	public boolean setValue(String uin, String key, Object value) {
		cache.put(uin+"_"+key, String.valueOf(value));
		// 先尝试更新已有记录，更新不到时再插入
		return updateRow(uin, key, String.valueOf(value)) || insertRow(uin, key, String.valueOf(value));
	}

	public boolean setValue(String key, Object value) {
		return setValue("", key, value);
	}

	/**
	 * Clears only the entry stored with an empty uin; values saved under a uin stay.
	 */
	public boolean remove(String key) {
		cache.remove("_"+key);
		return dbHelper.getWritableDatabase().delete("settings", "uin=? and key=?", new String[]{ "", key })>0;
	}

	private boolean updateRow(String uin, String key, String value) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("value", value);

		String selection = "uin=? and key=?";
		String[] selectionArgs = { uin, key };

		return db.update("settings", values, selection, selectionArgs)>0;
	}

	private boolean insertRow(String uin, String key, String value) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("uin", uin);
		values.put("key", key);
		values.put("value", value);
		// insert returns the new row id, or -1 on failure, hence the check for a positive number.
		return db.insert("settings", null, values)>0;
	}

	private void loadCache(Map<String, String> cache) {
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			// The single column string goes into the SELECT list as written, so the cursor has
			// uin, key and value as columns 0, 1 and 2.
			cursor = db.query(
					"settings",
					new String[]{ "uin, key, value" },
					null, null, null, null, null
			);
			if (cursor!=null && cursor.moveToFirst()) {
				do {
					String uin = cursor.getString(0);
					String key = cursor.getString(1);
					String value = cursor.getString(2);
					cache.put(uin+"_"+key, value);
				} while (cursor.moveToNext());
			}
		} finally {
			if(cursor!=null) {
				cursor.close();
			}
		}
	}
}
