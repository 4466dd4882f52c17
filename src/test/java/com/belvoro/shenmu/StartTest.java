/*
 * Checks the launch path. The launcher activity LogoGuangZhou stores this app's library and area
 * records using the school_id and area_id resources, then finishes and opens GuangZhouMainActivity
 * on its home fragment. When the area is already stored, the splash writes no school.
 */
package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.fanzhou.school.dao.SqliteAreaDao;
import com.fanzhou.school.dao.SqliteSchoolsDao;
import com.fanzhou.school.document.SchoolInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class StartTest extends AppTest {
	/**
	 * The ids are kept as string resources and parsed here; a value that is not numeric throws
	 * NumberFormatException.
	 */
	private int schoolId() {
		return Integer.parseInt(app.getString(R.string.school_id));
	}

	private int areaId() {
		return Integer.parseInt(app.getString(R.string.area_id));
	}

	@Test
	public void launcherStoresTheLibraryAndOpensTheHomeTab() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LogoGuangZhou.class.getName(), launch.getComponent().getClassName());
		LogoGuangZhou logo = Robolectric.buildActivity(LogoGuangZhou.class, launch).setup().get();

		SchoolInfo school = SqliteSchoolsDao.getInstance(app).get(schoolId());
		assertNotNull(school);
		assertEquals(app.getString(R.string.app_title), school.getName());
		assertTrue(SqliteAreaDao.getInstance(app).exist(areaId()));

		// Moves the main looper's clock forward two seconds so that the splash's delayed step
		// runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(logo.isFinishing());
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GuangZhouMainActivity.class.getName(), next.getComponent().getClassName());
		GuangZhouMainActivity main = Robolectric.buildActivity(GuangZhouMainActivity.class, next).setup().get();
		// The home tab is the GZSubscriptment in main_fragment.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof GZSubscriptment);
	}

	@Test
	public void splashWritesNothingWhenTheAreaIsAlreadyStored() {
		// An area row with this id and otherwise empty fields is enough to make the splash skip
		// writing the school.
		SqliteAreaDao.getInstance(app).insertOrUpdate(new com.fanzhou.school.document.AreaInfo(areaId(), "", "",
				"", "", "", "", "", "", ""));
		Robolectric.buildActivity(LogoGuangZhou.class).setup();
		assertNull(SqliteSchoolsDao.getInstance(app).get(schoolId()));
		assertFalse(SqliteSchoolsDao.getInstance(app).exist(schoolId()));
	}
}
