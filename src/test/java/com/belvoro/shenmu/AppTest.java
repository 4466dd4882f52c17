package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.school.SchoolDistrictActivity;
import com.fanzhou.ui.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

	/**
	 * The reader, signed out, picks the library that the splash listed in the school choice, which
	 * leads on to sign-in; there the reader signs in or backs out. Returns the school choice's result.
	 */
	protected int pickTheLibraryThenSignIn(boolean signsIn) {
		Robolectric.buildActivity(LogoGuangZhou.class).setup();
		Activity schools = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get();
		ListView list = (ListView) ((ViewGroup) schools.findViewById(android.R.id.content)).getChildAt(0);
		list.performItemClick(null, 0, 0);
		Intent login = shadowOf(schools).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertFalse(schools.isFinishing());
		assertEquals(SaveLoginInfo.UNLOGIN, SaveLoginInfo.getMode(app));
		if (signsIn) {
			signIn("6100001234", "123456");
		}
		shadowOf(schools).receiveResult(login, signsIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
		assertTrue(schools.isFinishing());
		return shadowOf(schools).getResultCode();
	}
}
