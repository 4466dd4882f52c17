// Stand-in for the maker's stored sign-in data: small real implementation on SharedPreferences.
package com.fanzhou.school;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveLoginInfo {
	public static final int UNLOGIN = 0, LOGIN_ONLINE = 1, LOGIN_OFFLINE = 2;

	private static SharedPreferences prefs(Context c) {
		return c.getSharedPreferences("login_info", Context.MODE_PRIVATE);
	}

	private static String str(Context c, String k) {
		return prefs(c).getString(k, "");
	}

	private static void put(Context c, String k, String v) {
		prefs(c).edit().putString(k, v).apply();
	}

	private static void put(Context c, String k, int v) {
		prefs(c).edit().putInt(k, v).apply();
	}

	public static int getMode(Context c) {
		return prefs(c).getInt("mode", UNLOGIN);
	}

	public static void saveMode(Context c, int mode) {
		put(c, "mode", mode);
	}

	public static String getName(Context c) {
		return str(c, "name");
	}

	public static void saveName(Context c, String name) {
		put(c, "name", name);
	}

	public static long getPhoneNumber(Context c) {
		return prefs(c).getLong("phone", 0);
	}

	public static void savePhoneNum(Context c, long phone) {
		prefs(c).edit().putLong("phone", phone).apply();
	}

	public static void saveEmail(Context c, String email) {
		put(c, "email", email);
	}

	public static void saveUid(Context c, String uid) {
		put(c, "uid", uid);
	}

	public static String getAvatarUrl(Context c) {
		return str(c, "avatar_url");
	}

	public static void saveAvatarUrl(Context c, String url) {
		put(c, "avatar_url", url);
	}

	public static String getMiniAvatarUrl(Context c) {
		return str(c, "mini_avatar_url");
	}

	public static void saveMiniAvatarUrl(Context c, String url) {
		put(c, "mini_avatar_url", url);
	}

	public static void saveUserInfo(Context c, String username, String password) {
		prefs(c).edit().putString("username", username).putString("password", password).apply();
	}

	public static String getUsername(Context c) {
		return str(c, "username");
	}

	public static String getPassword(Context c) {
		return str(c, "password");
	}

	public static int getSchoolId(Context c) {
		return prefs(c).getInt("school_id", -1);
	}

	public static void saveSchoolId(Context c, int id) {
		put(c, "school_id", id);
	}

	public static int getAreaId(Context c) {
		return prefs(c).getInt("area_id", -1);
	}

	public static void saveAreaId(Context c, int id) {
		put(c, "area_id", id);
	}

	private static String avatarPath(Context c, String suffix) {
		File dir = c.getExternalFilesDir(null);
		if (dir == null) {
			dir = c.getFilesDir();
		}
		dir = new File(dir, "avatar");
		dir.mkdirs();
		String enc;
		try {
			enc = URLEncoder.encode(getUsername(c), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			enc = getUsername(c);
		}
		return new File(dir, enc + suffix).getAbsolutePath();
	}

	public static String getAvatarPathUTF8Encode(Context c) {
		return avatarPath(c, ".jpg");
	}

	public static String getMiniAvatarPathUTF8Encode(Context c) {
		return avatarPath(c, "_mini.jpg");
	}

	public static boolean getNameEditable(Context c) {
		return prefs(c).getBoolean("name_editable", false);
	}

	public static boolean getPhoneNumberEditable(Context c) {
		return prefs(c).getBoolean("phone_editable", false);
	}

	public static int getMessageCenterUnReadCount(Context c) {
		return prefs(c).getInt("message_unread", 0);
	}

	public static void saveMessageCenterUnReadCount(Context c, int count) {
		put(c, "message_unread", count);
	}

	public static int getFeedbackUnReadCount(Context c) {
		return prefs(c).getInt("feedback_unread", 0);
	}

	public static void saveFeedbackUnReadCount(Context c, int count) {
		put(c, "feedback_unread", count);
	}
}
