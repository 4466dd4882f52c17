// Stand-in for the maker's school table: small real implementation on SQLite.
package com.fanzhou.school.dao;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fanzhou.school.document.SchoolInfo;

public class SqliteSchoolsDao {
	private final SchoolsDbHelper helper;

	private SqliteSchoolsDao(Context context) {
		helper = SchoolsDbHelper.get(context);
	}

	public static SqliteSchoolsDao getInstance(Context context) {
		return new SqliteSchoolsDao(context);
	}

	public void insertOrUpdate(SchoolInfo s) {
		ContentValues v = new ContentValues();
		v.put("id", s.getId());
		v.put("name", s.getName());
		v.put("logo", s.getLogo());
		v.put("domain", s.getDomain());
		v.put("web_url", s.getWebUrl());
		v.put("area_id", s.getAreaId());
		v.put("city_id", s.getCityId());
		v.put("short_name", s.getShortName());
		v.put("pinyin", s.getPinyin());
		v.put("address", s.getAddress());
		v.put("phone", s.getPhone());
		v.put("type", s.getType());
		helper.getWritableDatabase().insertWithOnConflict("schools", null, v,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	public boolean exist(int id) {
		return get(id) != null;
	}

	public SchoolInfo get(int id) {
		List<SchoolInfo> list = query("id = ?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<SchoolInfo> getAll() {
		return query(null, null);
	}

	private List<SchoolInfo> query(String where, String[] args) {
		List<SchoolInfo> list = new ArrayList<SchoolInfo>();
		Cursor c = helper.getReadableDatabase().query("schools", new String[] { "id", "name",
				"logo", "domain", "web_url", "area_id", "city_id", "short_name", "pinyin",
				"address", "phone", "type" }, where, args, null, null, "id");
		try {
			while (c.moveToNext()) {
				list.add(new SchoolInfo(c.getInt(0), c.getString(1), c.getString(2), c.getString(3),
						c.getString(4), c.getInt(5), c.getInt(6), c.getString(7), c.getString(8),
						c.getString(9), c.getString(10), c.getInt(11)));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
