/*
 * Exercises GZSettingsActivity: the screen each row opens, the sign-in gate on scan history, how
 * cache size is shown and cleared with progress text, and closing by the back button or a downward
 * fling. start builds a fresh activity each time. opens clicks a row and returns the class name of
 * the next started activity, which the shadow removes from its queue.
 */
package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.school.SchoolDistrictActivity;
import com.fanzhou.ui.CaptureISBNLoading;
import com.fanzhou.ui.settings.AboutBelvoroActivity;
import com.fanzhou.ui.settings.RssDownloadActivity;
import com.fanzhou.ui.settings.RssDownloadSettingsActivity;
import com.fanzhou.weibo.WeiboManagerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SettingsTest extends AppTest {
	private GZSettingsActivity start() {
		return Robolectric.buildActivity(GZSettingsActivity.class).setup().get();
	}

	private static String opens(GZSettingsActivity settings, int id) {
		settings.findViewById(id).performClick();
		return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreens() {
		GZSettingsActivity settings = start();
		assertEquals(WeiboManagerActivity.class.getName(), opens(settings, R.id.gz_account_bind));
		assertEquals(RssDownloadActivity.class.getName(), opens(settings, R.id.gz_download_offline));
		assertEquals(RssDownloadSettingsActivity.class.getName(), opens(settings, R.id.gz_download_offline_setting));
		assertEquals(AboutBelvoroActivity.class.getName(), opens(settings, R.id.gz_aboutUs));
	}

	@Test
	public void scanHistoryOnlyWhenSignedIn() {
		GZSettingsActivity settings = start();
		settings.findViewById(R.id.gz_scan_history).performClick();
		// When signed out, the row shows a dialog, and its positive button (button1) leads to
		// SchoolDistrictActivity.
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(SchoolDistrictActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

		// With mode LOGIN_ONLINE the row opens GZScannedRecordsActivity directly. The intent below
		// serves both for comparing the class name and for starting the records screen.
		SaveLoginInfo.saveMode(app, SaveLoginInfo.LOGIN_ONLINE);
		Intent history = new Intent(app, GZScannedRecordsActivity.class);
		assertEquals(history.getComponent().getClassName(), opens(settings, R.id.gz_scan_history));
		GZScannedRecordsActivity empty = Robolectric.buildActivity(GZScannedRecordsActivity.class, history).setup().get();
		// With no scans yet, the empty view is shown.
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tvEmpty).getVisibility());

		// Setting up CaptureISBNLoading with a CaptureIsbn extra is enough to record the code. The
		// count of 2 below depends on both launches.
		for (String code : new String[] { "9787111213826", "9787115275790" }) {
			Robolectric.buildActivity(CaptureISBNLoading.class,
					new Intent(app, CaptureISBNLoading.class).putExtra("CaptureIsbn", code)).setup();
		}
		ListView records = (ListView) Robolectric.buildActivity(GZScannedRecordsActivity.class, history).setup().get()
				.findViewById(R.id.lvRecords);
		assertEquals(2, records.getAdapter().getCount());
		// Newest first: the second code scanned is item 0.
		assertEquals("9787115275790", records.getAdapter().getItem(0));
	}

	@Test
	public void cacheSizeShownAndClearedWithProgress() throws Exception {
		// 1536 bytes make 1536 / 1024 = 1.5 KB, which is shown as (1.50KB).
		FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.html"));
		out.write(new byte[1536]);
		out.close();
		final GZSettingsActivity settings = start();
		final TextView size = (TextView) settings.findViewById(R.id.gz_clearcache).findViewById(R.id.tv_content);
		// The size appears later, so the test waits for that exact text.
		Host.idleUntil(new Host.Condition() {
			public boolean met() {
				return size.getText().toString().equals("(1.50KB)");
			}
		});

		final TextView progress = (TextView) settings.findViewById(R.id.tvClearCacheProgress);
		final List<String> shown = new ArrayList<String>();
		// Records every text set on the progress view, in order. This lets the test check the
		// first step, a 100% step and the last, which reading only the final text could not do.
		progress.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				shown.add(s.toString());
			}
		});
		settings.findViewById(R.id.gz_clearcache).performClick();
		final String complete = app.getString(R.string.message_remove_cache_complete);
		Host.idleUntil(new Host.Condition() {
			public boolean met() {
				return shown.contains(complete);
			}
		});
		assertEquals(app.getString(R.string.message_remove_cache_start), shown.get(0));
		assertTrue(shown.contains(app.getString(R.string.message_remove_cache_progress, 100)));
		assertEquals(complete, shown.get(shown.size() - 1));
		// After clearing, zero bytes read (0.00B), with two decimals and the B unit.
		assertEquals("(0.00B)", size.getText().toString());
		assertFalse(new File(app.getCacheDir(), "page.html").exists());
	}

	@Test
	public void backOrFlingDownCloses() {
		GZSettingsActivity settings = start();
		settings.findViewById(R.id.gz_settings_title).findViewById(R.id.iv_back).performClick();
		assertTrue(settings.isFinishing());

		settings = start();
		// A fling: down at y=100, at y=400 after 20 ms, and up at y=700 after 40 ms. That is 600
		// px downward with x fixed, and it closes the screen just like the back button.
		long t = SystemClock.uptimeMillis();
		settings.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
		settings.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 700, 0));
		assertTrue(settings.isFinishing());
	}
}
