package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.chaoxing.bookshelf.BookShelf;
import com.fanzhou.document.WebViewerParams;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.ui.CaptureISBNLoading;
import com.google.zxing.client.android.CaptureActivity2;
import com.belvoro.shenmu.myinterface.GZWebInterface;
import com.belvoro.shenmu.widget.MainBottomRadioButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class MainActivityTest extends AppTest {
	private static final String ISBN = "9787111213826";

	private GuangZhouMainActivity start(boolean signedIn) {
		if (signedIn) {
			signIn("6100001234", "123456");
		}
		return Robolectric.buildActivity(GuangZhouMainActivity.class).setup().get();
	}

	private Object shownFragment(GuangZhouMainActivity main) {
		main.getSupportFragmentManager().executePendingTransactions();
		return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	/** The scanner is started for 991; its answer comes back as the camera would give it. */
	private ShadowActivity scanAndAnswer(GuangZhouMainActivity main, Intent answer) {
		main.findViewById(R.id.scanner).performClick();
		ShadowActivity shadow = shadowOf(main);
		Intent scan = shadow.getNextStartedActivity();
		assertEquals(CaptureActivity2.class.getName(), scan.getComponent().getClassName());
		shadow.receiveResult(scan, Activity.RESULT_OK, answer);
		return shadow;
	}

	@Test
	public void tabsSwitchAndResourcesNeedSignIn() {
		GuangZhouMainActivity main = start(false);
		assertTrue(shownFragment(main) instanceof GZSubscriptment);
		main.findViewById(R.id.resourceSearch).performClick();
		assertTrue(shownFragment(main) instanceof GZSubscriptment);
		assertEquals(com.fanzhou.school.SchoolDistrictActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.mine).performClick();
		assertTrue(shownFragment(main) instanceof MineFragment);

		main = start(true);
		main.findViewById(R.id.resourceSearch).performClick();
		assertTrue(shownFragment(main) instanceof ResourceChannelFragment);
		main.findViewById(R.id.mainPage).performClick();
		assertTrue(shownFragment(main) instanceof GZSubscriptment);
	}

	@Test
	public void mineTabBadgeShowsTheSumOfBothUnreadCounts() throws Exception {
		final Field icon = MainBottomRadioButton.class.getDeclaredField("iconString");
		icon.setAccessible(true);
		final MainBottomRadioButton mine = (MainBottomRadioButton) start(true).findViewById(R.id.mine);
		Host.idleUntil(new Host.Condition() {
			public boolean met() {
				return SaveLoginInfo.getFeedbackUnReadCount(app) == 2
						&& SaveLoginInfo.getMessageCenterUnReadCount(app) == 3;
			}
		});
		assertEquals("5", icon.get(mine));

		// An unknown reader has no unread messages: no badge.
		SaveLoginInfo.saveUserInfo(app, "nobody", "x");
		final MainBottomRadioButton none = (MainBottomRadioButton) start(false).findViewById(R.id.mine);
		Host.idleUntil(new Host.Condition() {
			public boolean met() {
				return SaveLoginInfo.getFeedbackUnReadCount(app) == 0
						&& SaveLoginInfo.getMessageCenterUnReadCount(app) == 0;
			}
		});
		assertNull(icon.get(none));
	}

	@Test
	public void scannedIsbnOpensTheLookupOnceSignedIn() {
		GuangZhouMainActivity main = start(true);
		ShadowActivity shadow = scanAndAnswer(main, new Intent().putExtra("CaptureIsbn", ISBN));
		Intent lookup = shadow.getNextStartedActivity();
		assertEquals(CaptureISBNLoading.class.getName(), lookup.getComponent().getClassName());
		assertEquals(ISBN, lookup.getStringExtra("CaptureIsbn"));
	}

	@Test
	public void scannedIsbnWaitsForSignInAndIsDroppedWhenItFails() {
		GuangZhouMainActivity main = start(false);
		ShadowActivity shadow = scanAndAnswer(main, new Intent().putExtra("CaptureIsbn", ISBN));
		Intent signIn = shadow.getNextStartedActivity();
		assertNull(shadow.getNextStartedActivity());
		shadow.receiveResult(signIn, pickTheLibraryThenSignIn(true), null);
		assertEquals(ISBN, shadow.getNextStartedActivity().getStringExtra("CaptureIsbn"));

		SaveLoginInfo.saveMode(app, SaveLoginInfo.UNLOGIN);
		scanAndAnswer(main, new Intent().putExtra("CaptureIsbn", ISBN));
		signIn = shadow.getNextStartedActivity();
		shadow.receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		// Signing in later for the database list opens that alone: the dropped lookup stays dropped.
		main.findViewById(R.id.erweizhengshu).performClick();
		signIn = shadow.getNextStartedActivity();
		signIn("6100001234", "123456");
		shadow.receiveResult(signIn, Activity.RESULT_OK, null);
		assertEquals(GZWebInterface.shujuku_url,
				((WebViewerParams) shadow.getNextStartedActivity().getParcelableExtra("webViewerParams")).getUrl());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void scannedUrlBorrowMachineAndUnknownCodes() {
		GuangZhouMainActivity main = start(true);
		ShadowActivity shadow = scanAndAnswer(main, new Intent().putExtra("CaptureIsbn", "http://www.example.com/a"));
		Intent view = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.example.com/a", view.getDataString());

		scanAndAnswer(main, new Intent().putExtra("CaptureIsbn", "GEDE:" + ISBN));
		Intent lookup = shadow.getNextStartedActivity();
		assertEquals(CaptureISBNLoading.class.getName(), lookup.getComponent().getClassName());
		shadow.receiveResult(lookup, 1, null);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button2).performClick();
		assertEquals(BookShelf.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		scanAndAnswer(main, new Intent().putExtra("CaptureIsbn", "BORROWMACHINE:1"));
		shadow.receiveResult(shadow.getNextStartedActivity(), 1, null);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		assertEquals(CaptureActivity2.class.getName(),
				shadow.getNextStartedActivity().getComponent().getClassName());

		scanAndAnswer(main, new Intent().putExtra("CaptureIsbn", "hello"));
		assertEquals(app.getString(R.string.scan_result_cannot_process), ShadowToast.getTextOfLatestToast());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void manualIsbnEntry() {
		GuangZhouMainActivity main = start(true);
		View overlay = main.findViewById(R.id.manualInputIsbn);
		assertEquals(View.GONE, overlay.getVisibility());
		ShadowActivity shadow = scanAndAnswer(main, new Intent().putExtra("inputIsbn", true));
		assertEquals(View.VISIBLE, overlay.getVisibility());

		main.findViewById(R.id.btnSearch).performClick();
		assertEquals(app.getString(R.string.scan_please_input_isbn), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		((EditText) main.findViewById(R.id.etISBN)).setText(ISBN);
		main.findViewById(R.id.btnSearch).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertEquals(ISBN, shadow.getNextStartedActivity().getStringExtra("CaptureIsbn"));

		scanAndAnswer(main, new Intent().putExtra("inputIsbn", true));
		main.findViewById(R.id.btnCancel).performClick();
		assertEquals(View.GONE, overlay.getVisibility());
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void backTwiceLeavesTheApp() {
		GuangZhouMainActivity main = start(false);
		main.onBackPressed();
		assertEquals(app.getString(R.string.hint_app_exit), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
