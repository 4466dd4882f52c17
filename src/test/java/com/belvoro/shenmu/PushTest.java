/*
 * Checks that tapping a push notification, which is a package-scoped
 * MessageReceiver.ACTION_NOTIFICATION_CLICKED broadcast, creates a new PushMessageManager listener
 * when there is none and keeps the existing one otherwise. It runs on RobolectricTestRunner
 * directly, not through AppTest.
 */
package com.belvoro.shenmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.fanzhou.message.push.PushMessageListener;
import com.qq.xg.PushMessageManager;
import com.qq.xg.receiver.MessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static void tapNotification(Application app) {
		// Robolectric queues the broadcast, and idling the main looper delivers it.
		app.sendBroadcast(new Intent(MessageReceiver.ACTION_NOTIFICATION_CLICKED).setPackage(app.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappedNotificationRestartsAMissingPushListener() {
		Application app = RuntimeEnvironment.getApplication();
		// Clears the listener so that the tap has to create one.
		PushMessageManager.getInstance().setListener(null);
		tapNotification(app);
		PushMessageListener listener = PushMessageManager.getInstance().getListener();
		assertNotNull(listener);
		// The listener takes the tap: it opens the app.
		assertEquals(LogoGuangZhou.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		tapNotification(app);
		// A second tap must reuse the same instance.
		assertSame(listener, PushMessageManager.getInstance().getListener());
	}
}
