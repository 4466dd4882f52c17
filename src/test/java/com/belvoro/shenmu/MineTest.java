/*
 * Drives the main screen's R.id.mine tab, signed in and signed out, and checks what it shows and
 * which screen each row opens. openMine builds a fresh main activity, clicks the tab and drains
 * the main looper before any view is read. tap clicks a view and takes the next started intent
 * from the shadow's queue, which removes it, so each assertion sees only what that click started.
 */
package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fanzhou.document.WebViewerParams;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.school.SchoolDistrictActivity;
import com.fanzhou.ui.BorrowingInformationLoading;
import com.fanzhou.ui.settings.RssFavoriteActivity;
import com.belvoro.shenmu.myinterface.GZWebInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MineTest extends AppTest {
	private GuangZhouMainActivity main;
	private ShadowActivity shadow;

	/**
	 * A null cardNumber skips both signIn and saveName, which gives the signed-out screen.
	 * Otherwise the stored password is always 123456.
	 */
	private void openMine(String name, String cardNumber) {
		if (cardNumber != null) {
			signIn(cardNumber, "123456");
			SaveLoginInfo.saveName(app, name);
		}
		main = Robolectric.buildActivity(GuangZhouMainActivity.class).setup().get();
		shadow = shadowOf(main);
		main.findViewById(R.id.mine).performClick();
		// Runs what the tab click posted to the main looper, so the views read below hold the
		// tab's content and not its initial state.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the click started nothing.
	 */
	private Intent tap(int id) {
		main.findViewById(id).performClick();
		return shadow.getNextStartedActivity();
	}

	@Test
	public void signedInShowsMaskedNameAndCardNumberAndItsRows() {
		openMine("张明远", "6100001234");
		assertEquals(View.GONE, main.findViewById(R.id.dianjidenglu).getVisibility());
		// Three characters keep the first and the last: 张明远 becomes 张*远.
		assertEquals("张*远", text(R.id.username));
		// Ten digits keep three at each end: 6100001234 becomes 610 + 4 stars + 234.
		assertEquals("610****234", text(R.id.jieyue_number));

		Intent intent = tap(R.id.rl_mymessage);
		assertEquals(GZWebInterface.GZ_mymessage, ((WebViewerParams) intent.getParcelableExtra("webViewerParams")).getUrl());
		assertEquals(RssFavoriteActivity.class.getName(), tap(R.id.rl_myCollections).getComponent().getClassName());
		assertEquals(BorrowingInformationLoading.class.getName(), tap(R.id.rl_jieyue).getComponent().getClassName());
		assertEquals(GZSettingsActivity.class.getName(), tap(R.id.rl_mysettings).getComponent().getClassName());
	}

	@Test
	public void masksOfShortNamesAndCardNumbers() {
		// Shorter values: the two-character 张明 keeps only its first character, and the five-digit
		// 12345 keeps its first three and masks the last two.
		openMine("张明", "12345");
		assertEquals("张*", text(R.id.username));
		assertEquals("123**", text(R.id.jieyue_number));
		// A second openMine builds a new activity over the newly saved values. A one-character
		// name and a three-digit number are shown unmasked.
		openMine("张", "123");
		assertEquals("张", text(R.id.username));
		assertEquals("123", text(R.id.jieyue_number));
	}

	@Test
	public void signedOutAsksToSignInAndMessagesWaitForIt() {
		openMine(null, null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.dianjidenglu).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_userInfo).getVisibility());

		// Signed out, the messages row opens SchoolDistrictActivity for sign-in and holds back the
		// message page, so nothing else is queued.
		Intent signIn = tap(R.id.rl_mymessage);
		assertEquals(SchoolDistrictActivity.class.getName(), signIn.getComponent().getClassName());
		assertNull(shadow.getNextStartedActivity());
		// Delivering the sign-in result to the activity is what finally opens the messages URL.
		shadow.receiveResult(signIn, pickTheLibraryThenSignIn(true), null);
		assertEquals(GZWebInterface.GZ_mymessage,
				((WebViewerParams) shadow.getNextStartedActivity().getParcelableExtra("webViewerParams")).getUrl());

		// After signing out again, a cancelled sign-in opens nothing.
		SaveLoginInfo.saveMode(app, SaveLoginInfo.UNLOGIN);
		signIn = tap(R.id.rl_mymessage);
		shadow.receiveResult(signIn, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
	}
}
