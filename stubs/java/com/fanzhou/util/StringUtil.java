// Stand-in for the maker's string helper.
package com.fanzhou.util;

public class StringUtil {

	public static boolean isEmpty(String s) {
		return com.chaoxing.core.util.StringUtil.isEmpty(s);
	}
}
