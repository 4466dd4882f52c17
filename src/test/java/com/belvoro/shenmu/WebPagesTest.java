/*
 * Tests the app's web screens: the 更多 page's map notification and its links, the catalogue
 * viewer's back button, the resource tab inside the main screen, and ArticleDetailActivity's
 * fetched announcements with retry and teardown. Pages reach the app through the androidjsbridge
 * JavaScript interface, and post calls it by reflection the way page script would. History is
 * built with pushEntryToHistory on the shadow WebView, and current reads it back. page builds the
 * intent whose webViewerParams extra each screen reads.
 */
package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvoro.shenmu.bean.LocationInfo;
import com.belvoro.shenmu.myinterface.GZWebInterface;
import com.fanzhou.document.WebViewerParams;
import com.fanzhou.school.SaveLoginInfo;
import com.fanzhou.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class WebPagesTest extends AppTest {
	/** The page posting a notification through its js bridge. */
	static void post(WebView w, String name, String value) throws Exception {
		Object bridge = shadowOf(w).getJavascriptInterface("androidjsbridge");
		// The method is looked up by its declared name, and setAccessible lets the call go through
		// whatever its access is.
		Method m = bridge.getClass().getDeclaredMethod("postNotification", String.class, String.class);
		m.setAccessible(true);
		m.invoke(bridge, name, value);
		// Runs what the notification posted to the main looper before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String current(WebView w) {
		// getCurrentItem is null when the history is empty, so callers push entries before using
		// this.
		return w.copyBackForwardList().getCurrentItem().getUrl();
	}

	private static Intent page(Class<?> c, String url, String title) {
		WebViewerParams p = new WebViewerParams();
		p.setUseClientTool(1);
		p.setUrl(url);
		p.setTitle(title);
		p.setScalability(true);
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("webViewerParams", p);
	}

	/** The home tab's 更多 tile. */
	static GZWebAppViewerActivity more() {
		return Robolectric.buildActivity(GZWebAppViewerActivity.class,
				page(GZWebAppViewerActivity.class, GZWebInterface.More_url, "更多")).setup().get();
	}

	@Test
	public void morePageOpensTheLibraryMapOrShowsTheServersError() throws Exception {
		GZWebAppViewerActivity a = more();
		// Id 1 names a library the server knows. Its data is fetched, and then LibMapActivity
		// opens with a LocationInfo under the li extra.
		post((WebView) a.findViewById(R.id.webClient), "CLIENT_OPEN_MAP", "{\"id\":1}");
		// peek leaves the intent queued, so getNextStartedActivity below still gets it.
		Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent map = shadowOf(app).getNextStartedActivity();
		assertEquals(LibMapActivity.class.getName(), map.getComponent().getClassName());
		LocationInfo li = map.getParcelableExtra("li");
		assertEquals(1, li.getId());
		assertEquals("神木县图书馆", li.getName());
		assertEquals(110.5, li.getPoint_x(), 1e-9);
		assertEquals(38.83, li.getPoint_y(), 1e-9);
		// The wait spinner is hidden again once the data has come.
		assertEquals(View.GONE, a.findViewById(R.id.pbWebClientWait).getVisibility());

		// An unknown id such as 99 shows the 该图书馆不存在 toast and starts nothing.
		post((WebView) a.findViewById(R.id.webClient), "CLIENT_OPEN_MAP", "{\"id\":99}");
		Host.idleUntil(() -> "该图书馆不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// The page is left before the library's data comes: the data is dropped.
		ActivityController<GZWebAppViewerActivity> left = Robolectric.buildActivity(GZWebAppViewerActivity.class,
				page(GZWebAppViewerActivity.class, GZWebInterface.More_url, "更多")).setup();
		GZWebAppViewerFragment f = (GZWebAppViewerFragment) left.get().getSupportFragmentManager().getFragments().get(0);
		f.dealNotification("CLIENT_OPEN_MAP", "{\"id\":1}");
		// Polls at most 500 times 10 ms, about 5 s, until GETDATASUCCESS is queued on the
		// fragment's handler. This way the screen is torn down while the result is pending, not
		// before the fetch ends.
		for (int i = 0; i < 500 && !f.handler.hasMessages(GZWebAppViewerFragment.GETDATASUCCESS); i++) {
			Thread.sleep(10);
		}
		left.pause().stop().destroy();
		// Draining the looper after destroy must start no map screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void morePageOpensLinksInANewScreenAndItsButtonsGoHomeAndClose() {
		GZWebAppViewerActivity a = more();
		WebView w = (WebView) a.findViewById(R.id.webClient);
		String link = GZWebInterface.BaseUrl + "/sms/more/about.html";
		// true means the WebView does not load the link in place. A new GZWebAppViewerActivity is
		// started for it instead.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, link));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(GZWebAppViewerActivity.class.getName(), next.getComponent().getClassName());
		Activity opened = Robolectric.buildActivity(GZWebAppViewerActivity.class, next).setup().get();
		assertEquals(link, shadowOf((WebView) opened.findViewById(R.id.webClient)).getLastLoadedUrl());

		// History is More_url, the link, then link#2. The home button returns to the first entry
		// and the screen stays open.
		shadowOf(w).pushEntryToHistory(GZWebInterface.More_url);
		shadowOf(w).pushEntryToHistory(link);
		shadowOf(w).pushEntryToHistory(link + "#2");
		a.findViewById(com.fanzhou.R.id.ibtnWebHome).performClick();
		assertEquals(GZWebInterface.More_url, current(w));
		assertFalse(a.isFinishing());
		// From there, back closes the screen.
		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void catalogueBackWalksTheHistoryThenCloses() {
		Activity a = Robolectric.buildActivity(GZWebAppWebViewer.class,
				page(GZWebAppWebViewer.class, GZWebInterface.shumu_url, "书目检索")).setup().get();
		WebView w = (WebView) a.findViewById(R.id.webClient);
		assertEquals(GZWebInterface.shumu_url, shadowOf(w).getLastLoadedUrl());
		// Back steps from ?kw=x to shumu_url. With no earlier entry left, the next back finishes
		// the screen.
		shadowOf(w).pushEntryToHistory(GZWebInterface.shumu_url);
		shadowOf(w).pushEntryToHistory(GZWebInterface.shumu_url + "?kw=x");
		a.findViewById(R.id.btnBack).performClick();
		assertEquals(GZWebInterface.shumu_url, current(w));
		assertFalse(a.isFinishing());
		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void resourceTabOpensPagesInPlaceAfterSignInAndShowsChromeWithHistory() throws Exception {
		// Signs in before the main screen is built.
		signIn("6100001234", "123456");
		GuangZhouMainActivity main = Robolectric.buildActivity(GuangZhouMainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.resourceSearch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View v = main.getSupportFragmentManager().findFragmentByTag("resource").getView();
		WebView w = (WebView) v.findViewById(R.id.webClient);
		assertEquals(GZWebInterface.GZ_resourceSearch, shadowOf(w).getLastLoadedUrl());
		// The resource tab starts with its title bar hidden.
		assertEquals(View.GONE, v.findViewById(R.id.vTitleBar).getVisibility());
		// Clears what setup started, so the null check below means this notification started
		// nothing.
		shadowOf(app).clearNextStartedActivities();

		String url = "http://resource.example/resource/detail?id=7";
		// checkLogin 1 makes the page require sign-in.
		String json = "{\"webUrl\":\"" + url + "\",\"title\":\"详情\",\"checkLogin\":1}";
		SaveLoginInfo.saveMode(app, SaveLoginInfo.UNLOGIN);
		post(w, "CLIENT_OPEN_URL", json);
		// When signed out, LoginActivity opens and the WebView keeps its page.
		assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(GZWebInterface.GZ_resourceSearch, shadowOf(w).getLastLoadedUrl());
		SaveLoginInfo.saveMode(app, SaveLoginInfo.LOGIN_ONLINE);
		post(w, "CLIENT_OPEN_URL", json);
		// When signed in, the page loads in the same WebView and nothing new is started.
		assertEquals(url, shadowOf(w).getLastLoadedUrl());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		shadowOf(w).pushEntryToHistory(GZWebInterface.GZ_resourceSearch);
		shadowOf(w).pushEntryToHistory(url);
		// A finished page with an entry behind it shows the title bar, a back button and the title
		// 资源.
		shadowOf(w).getWebViewClient().onPageFinished(w, url);
		assertEquals(View.VISIBLE, v.findViewById(R.id.vTitleBar).getVisibility());
		assertEquals(View.VISIBLE, v.findViewById(R.id.btnBack).getVisibility());
		assertEquals("资源", ((TextView) v.findViewById(R.id.tvTitle)).getText().toString());
		// Back walks the WebView's history and leaves the main screen open.
		v.findViewById(R.id.btnBack).performClick();
		assertEquals(GZWebInterface.GZ_resourceSearch, current(w));
		assertFalse(main.isFinishing());
	}

	private static Activity article(String url) {
		WebViewerParams p = new WebViewerParams();
		p.setUrl(url);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
		return Robolectric.buildActivity(ArticleDetailActivity.class, i.putExtra("webViewerParams", p)).setup().get();
	}

	@Test
	public void announcementsAreFetchedAndTheirLinksOpenNewArticles() throws Exception {
		Activity a = article(GZWebInterface.GZGG_url);
		WebView w = (WebView) a.findViewById(R.id.wvContent);
		// The announcement page is fetched and handed to loadDataWithBaseURL with BaseUrl, so its
		// relative links resolve against the site.
		Host.idleUntil(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(w).getLastLoadDataWithBaseURL().data.contains("春节期间开放时间调整通知"));
		assertEquals(GZWebInterface.BaseUrl, shadowOf(w).getLastLoadDataWithBaseURL().baseUrl);

		String url = GZWebInterface.BaseUrl + "/sms/opac/news/detail?id=1";
		// A link inside an article opens a new ArticleDetailActivity that carries the link's URL
		// and title.
		post(w, "CLIENT_OPEN_URL", "{\"webUrl\":\"" + url + "\",\"title\":\"春节\"}");
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ArticleDetailActivity.class.getName(), next.getComponent().getClassName());
		WebViewerParams p = next.getParcelableExtra("webViewerParams");
		assertEquals(url, p.getUrl());
		assertEquals("春节", p.getTitle());
	}

	@Test
	public void aFailedFetchOffersRetryThatFetchesAgain() throws Exception {
		// A path whose fetch fails, so the screen ends on the retry text.
		Activity a = article(GZWebInterface.BaseUrl + "/sms/opac/news/none");
		ViewGroup state = (ViewGroup) a.findViewById(R.id.loadStateContainer);
		String retry = app.getString(R.string.retry_load);
		// The load-state fragment's text, in the frame the support library wraps fragment views in.
		TextView tv = (TextView) ((ViewGroup) state.getChildAt(0)).getChildAt(0);
		// Each poll also moves the looper clock 100 ms, so steps posted with a delay can run.
		Host.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return retry.equals(tv.getText().toString());
		});
		assertEquals(View.VISIBLE, state.getVisibility());
		tv.performClick();
		// A click changes the text at once, and the second fetch fails again. No page data is ever
		// loaded.
		assertFalse(retry.equals(tv.getText().toString()));
		Host.idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return retry.equals(tv.getText().toString());
		});
		assertEquals(null, shadowOf((WebView) a.findViewById(R.id.wvContent)).getLastLoadDataWithBaseURL());
	}

	@Test
	public void anAnnouncementLeftBeforeItsPageComesDropsIt() throws Exception {
		WebViewerParams p = new WebViewerParams();
		p.setUrl(GZWebInterface.BaseUrl + "/sms/opac/news/none");
		ActivityController<ArticleDetailActivity> c = Robolectric.buildActivity(ArticleDetailActivity.class,
				new Intent(app, ArticleDetailActivity.class).putExtra("webViewerParams", p)).setup();
		WebViewFragment f = (WebViewFragment) c.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		// Starts a fetch for a page that does not arrive.
		f.onReloadClick();
		// The serial executor runs this after the fetch, once its page has been handed on.
		FutureTask<Void> afterFetch = new FutureTask<Void>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(afterFetch);
		// Waits at most 10 s and throws TimeoutException if the fetch holds the executor for
		// longer.
		afterFetch.get(10, TimeUnit.SECONDS);
		// The screen is destroyed before the main looper delivers the fetch's outcome. The
		// one-second drain then delivers it, and the test passes if nothing throws.
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
