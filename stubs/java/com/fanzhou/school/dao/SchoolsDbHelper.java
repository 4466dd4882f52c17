// Stand-in for the maker's school database: one SQLite file for schools and areas.
package com.fanzhou.school.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SchoolsDbHelper extends SQLiteOpenHelper {
	private static SchoolsDbHelper instance;
	private final Context context;

	/**
	 * One helper for the application.
	 */
	static synchronized SchoolsDbHelper get(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new SchoolsDbHelper(context.getApplicationContext());
		}
		return instance;
	}

	private SchoolsDbHelper(Context context) {
		super(context, "schools.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE schools (id INTEGER PRIMARY KEY, name TEXT, logo TEXT, domain TEXT,"
				+ " web_url TEXT, area_id INTEGER, city_id INTEGER, short_name TEXT, pinyin TEXT,"
				+ " address TEXT, phone TEXT, type INTEGER)");
		db.execSQL("CREATE TABLE areas (id INTEGER PRIMARY KEY, code TEXT, name TEXT, domain TEXT,"
				+ " book_domain TEXT, eng_domain TEXT, jour_domain TEXT, np_domain TEXT,"
				+ " qw_domain TEXT, wap_domain TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
