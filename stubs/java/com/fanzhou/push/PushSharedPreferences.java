// Stand-in for the maker's push settings store: small real implementation on SharedPreferences.
package com.fanzhou.push;

import android.content.Context;

public class PushSharedPreferences {

	public static void saveBoolean(Context context, String key, boolean value) {
		context.getSharedPreferences("push_settings", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}
}
