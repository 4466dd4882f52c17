package com.belvoro.shenmu;

import android.app.Application;

import com.fanzhou.school.SaveLoginInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A test of the app as its host runs it: the library's server stand-in and the bound services'
 * binders are in place before any screen starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;

	@Before
	public void startHost() throws Exception {
		Host.startServer();
		app = RuntimeEnvironment.getApplication();
		Host.registerBinders(app);
	}

	/** Signs the reader in as the sign-in screen does. */
	protected void signIn(String uid, String password) {
		SaveLoginInfo.saveUserInfo(app, uid, password);
		SaveLoginInfo.saveMode(app, SaveLoginInfo.LOGIN_ONLINE);
	}
}
