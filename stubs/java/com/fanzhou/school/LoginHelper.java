// Stand-in for the maker's sign-in helper: plain, builds a string from its arguments.
package com.fanzhou.school;

import android.content.Context;

public class LoginHelper {
	private static final LoginHelper instance = new LoginHelper();

	public static LoginHelper getInstance() {
		return instance;
	}

	public String getWebAppString(int areaId, int schoolId, String username, Context context) {
		return "areaId=" + areaId + "&schoolId=" + schoolId + "&username=" + username;
	}

	public void removeAllLoginStateListener() {
	}
}
