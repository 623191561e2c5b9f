/*
 * Covers push. register runs with AsyncTask work done inline, reports success, and stores an id
 * under the GCM key; a second call keeps that id. A RECEIVE broadcast for the app's package posts
 * a notification carrying the message, and tapping it opens MainActivity.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cyredex.wddhtml5.nativefunctions.DataHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PushTest extends AppTest {

	@Test
	public void registerStoresIdOnce() {
		// Runnable::run makes paused AsyncTasks execute on the calling thread, so the result is in
		// before lastJs reads it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PushNotifications push = bridge("PushNotifications");

		assertTrue(push.register("registered"));
		assertEquals("javascript:registered(true);", lastJs());
		String id = DataHandler.getString("GCM");
		assertNotNull(id);

		assertTrue(push.register("again"));
		// The last URL is still the first callback and the stored id is unchanged, so nothing new
		// was loaded under the second name.
		assertEquals("javascript:registered(true);", lastJs());
		assertEquals(id, DataHandler.getString("GCM"));
	}

	@Test
	public void pushMessageShowsNotificationThatOpensApp() {
		activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory(activity.getPackageName()).putExtra("message", "Clinic at 3"));
		lastJs();

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Clinic at 3", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}
}
