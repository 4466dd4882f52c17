package com.belvoro.shenmu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fanzhou.school.LoginService;
import com.fanzhou.ui.settings.ClearCacheService;

import org.robolectric.Robolectric;

import java.io.IOException;

import libraryserver.LibraryServer;

/**
 * The host's part that a device would do: the library's server stand-in as the JVM's http proxy,
 * the real binders of the bound services, and waiting for background work.
 */
public class Host {
	private static LibraryServer server;

	public static synchronized LibraryServer startServer() throws IOException {
		if (server == null) {
			server = LibraryServer.start(0);
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
		return server;
	}

	public static void registerBinders(Application app) {
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, LoginService.class),
				new ComponentName(app, LoginService.class), Robolectric.setupService(LoginService.class).onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, ClearCacheService.class),
				new ComponentName(app, ClearCacheService.class),
				Robolectric.setupService(ClearCacheService.class).onBind(null));
	}

	public interface Condition {
		boolean met();
	}

	public interface Step {
		void run() throws Exception;
	}

	/** Runs the step with the app's http proxy at another port, then points it back at the stand-in. */
	public static void throughProxyAt(int port, Step step) throws Exception {
		System.setProperty("http.proxyPort", String.valueOf(port));
		try {
			step.run();
		} finally {
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		}
	}

	/**
	 * Runs the main looper until the condition is met (background threads post their results to it).
	 */
	public static void idleUntil(Condition condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}
}
