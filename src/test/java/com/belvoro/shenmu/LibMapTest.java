package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LibMapTest extends AppTest {

	private static List<View> children(ViewGroup map, Class<?> type) {
		List<View> list = new ArrayList<View>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (type.isInstance(map.getChildAt(i))) {
				list.add(map.getChildAt(i));
			}
		}
		return list;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The info window: the map's one child that is a plain TextView. */
	private static String infoWindow(ViewGroup map) {
		List<View> views = children(map, TextView.class);
		assertEquals(1, views.size());
		return ((TextView) views.get(0)).getText().toString();
	}

	@Test
	public void mapShowsTheLibraryThenMarksNearbyLibrariesWithTheirDetails() throws Exception {
		GZWebAppViewerActivity page = WebPagesTest.more();
		WebPagesTest.post((WebView) page.findViewById(R.id.webClient), "CLIENT_OPEN_MAP", "{\"id\":1}");
		Host.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity a = Robolectric.buildActivity(LibMapActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ViewGroup map = (ViewGroup) a.findViewById(R.id.bmapView);

		assertEquals(1, children(map, ImageView.class).size());
		assertEquals("神木县图书馆", infoWindow(map));
		assertEquals("馆 址：神木县滨河新区文化广场东侧", text(a, R.id.location));
		assertEquals("电 话：0912-8321234", text(a, R.id.telephone));
		assertEquals("县级公共图书馆，藏书四十余万册，设借阅、阅览、少儿、电子阅览等服务区。", text(a, R.id.time1));

		// A reply of result 1 with no data is a failed fetch, and the next tap fetches again.
		HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		noData.createContext("/", ex -> {
			byte[] body = "{\"result\":1}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		noData.start();
		Host.throughProxyAt(noData.getAddress().getPort(), () -> {
			a.findViewById(R.id.fujin).performClick();
			Host.idleUntil(() -> "获取附近数据失败".equals(ShadowToast.getTextOfLatestToast()));
		});
		noData.stop(0);
		assertEquals(1, children(map, ImageView.class).size());

		a.findViewById(R.id.fujin).performClick();
		Host.idleUntil(() -> children(map, ImageView.class).size() > 1);
		List<View> markers = children(map, ImageView.class);
		assertEquals(2, markers.size());
		assertEquals(View.GONE, a.findViewById(R.id.ll_jianjie).getVisibility());

		markers.get(1).performClick();
		assertEquals("神木县图书馆东兴街分馆", infoWindow(map));
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_jianjie).getVisibility());
		assertEquals("馆 址：神木县东兴街中段", text(a, R.id.location));
		assertEquals("电 话：0912-8325678", text(a, R.id.telephone));
	}
}
