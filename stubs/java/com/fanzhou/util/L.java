// Stand-in for the maker's log helper.
package com.fanzhou.util;

import android.util.Log;

public class L {

	public static void i(String msg) {
		Log.i("L", msg);
	}
}
