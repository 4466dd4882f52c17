// Stand-in for the maker's ISBN lookup: plain, it records each code for the scan history (on
// SharedPreferences), answers result 1 for borrowing-machine codes and otherwise shows the code.
package com.fanzhou.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class CaptureISBNLoading extends PlainScreenActivity {
	private static final String PREFS = "scan_history";
	private static final String KEY_RECORDS = "records";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getIntent().getStringExtra("CaptureIsbn");
		if (code != null) {
			addRecord(this, code);
			if (code.contains("BORROWMACHINE:") || code.contains("GEDE:")) {
				setResult(1);
				finish();
			}
		}
	}

	private static void addRecord(Context context, String code) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		JSONArray records = new JSONArray();
		records.put(code);
		for (String record : getRecords(context)) {
			records.put(record);
		}
		prefs.edit().putString(KEY_RECORDS, records.toString()).commit();
	}

	/**
	 * The codes scanned so far, newest first.
	 */
	public static List<String> getRecords(Context context) {
		List<String> records = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
					.getString(KEY_RECORDS, "[]"));
			for (int i = 0; i < array.length(); i++) {
				records.add(array.getString(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return records;
	}
}
