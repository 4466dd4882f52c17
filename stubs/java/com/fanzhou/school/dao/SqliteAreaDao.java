// Stand-in for the maker's area table: small real implementation on SQLite.
package com.fanzhou.school.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fanzhou.school.document.AreaInfo;

public class SqliteAreaDao {
	private final SchoolsDbHelper helper;

	private SqliteAreaDao(Context context) {
		helper = SchoolsDbHelper.get(context);
	}

	public static SqliteAreaDao getInstance(Context context) {
		return new SqliteAreaDao(context);
	}

	public void insertOrUpdate(AreaInfo a) {
		ContentValues v = new ContentValues();
		v.put("id", a.getId());
		v.put("code", a.getCode());
		v.put("name", a.getName());
		v.put("domain", a.getDomain());
		v.put("book_domain", a.getBookDomain());
		v.put("eng_domain", a.getEngDomain());
		v.put("jour_domain", a.getJourDomain());
		v.put("np_domain", a.getNpDomain());
		v.put("qw_domain", a.getQwDomain());
		v.put("wap_domain", a.getWapDomain());
		helper.getWritableDatabase().insertWithOnConflict("areas", null, v,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean exist(int id) {
		Cursor c = helper.getReadableDatabase().query("areas", new String[] { "id" }, "id = ?",
				new String[] { String.valueOf(id) }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}
}
