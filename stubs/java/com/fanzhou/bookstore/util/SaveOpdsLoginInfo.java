// Stand-in for the maker's OPDS sign-in store: small real implementation on SharedPreferences.
package com.fanzhou.bookstore.util;

import android.content.Context;

public class SaveOpdsLoginInfo {

	public static void saveOpdsShucangLoginInfo(Context context, String username, String password) {
		context.getSharedPreferences("opds_login_info", Context.MODE_PRIVATE).edit()
				.putString("shucang_username", username).putString("shucang_password", password).commit();
	}
}
