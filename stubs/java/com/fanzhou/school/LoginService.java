// Stand-in for the maker's sign-in service: plain, no server check.
package com.fanzhou.school;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fanzhou.school.dao.SqliteSchoolsDao;
import com.fanzhou.ui.LoginActivity;

public class LoginService extends Service {
	public static final String ACTION = "com.fanzhou.school.LoginService";

	private final LoginServiceBinder binder = new LoginServiceBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LoginServiceBinder extends Binder {
		public boolean checkNeedLogin(Activity a, int requestCode) {
			if (SaveLoginInfo.getMode(a) == SaveLoginInfo.LOGIN_ONLINE) {
				return false;
			}
			int schoolId = SaveLoginInfo.getSchoolId(a);
			Intent intent;
			if (schoolId == -1 || SqliteSchoolsDao.getInstance(a).get(schoolId) == null) {
				intent = new Intent(a, SchoolDistrictActivity.class);
			} else {
				intent = new Intent(a, LoginActivity.class);
			}
			a.startActivityForResult(intent, requestCode);
			return true;
		}

		public boolean checkNeedLogin(Activity a) {
			return checkNeedLogin(a, -1);
		}

		public boolean checkNeedLogin(Activity a, boolean b) {
			return checkNeedLogin(a, -1);
		}
	}
}
