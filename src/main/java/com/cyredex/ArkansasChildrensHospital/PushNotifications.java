/*
 * Shows incoming push messages as system notifications and registers the device for Google Cloud
 * Messaging when page script asks. register stores the script's callback name, checks Play
 * Services, and starts registerInBackground only when no registration ID is stored under "GCM".
 * The background task stores the new ID and calls the script back with true or false. All state is
 * static, so the bridge instance created by the web view and the receiver instance created by the
 * system share the callback, the context and the GCM client.
 */
package com.cyredex.ArkansasChildrensHospital;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.cyredex.wddhtml5.nativefunctions.DataHandler;

import java.io.IOException;

public class PushNotifications extends WakefulBroadcastReceiver {

	private final static String SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Holds the name of the script function called after registration; each register call
	 * overwrites it.
	 */
	private static String callback = null;
	/**
	 * Holds the context used for notifications: the receiver's context once a message has arrived,
	 * otherwise MainActivity.c.
	 */
	private static Context c = null;
	static GoogleCloudMessaging gcm = null;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	@Override
	public void onReceive(Context context, Intent intent) {
		c = context;

		// The "message" extra becomes the notification text. The title passed here is used only as
		// the notify tag, not as the displayed title.
		PushNotifications.showNotification("MyACH", intent.getExtras()
				.getString("message"));

	}

	public static void showNotification(String title, String message) {
		// Falls back to the activity context when no message has been received yet.
		if (c == null && MainActivity.c != null) {
			c = MainActivity.c;
		}

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(c)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle("My ACH")
				.setContentText(message);

		// Tapping the notification opens MainActivity.
		PendingIntent contentIntent = PendingIntent.getActivity(c, 0,
				new Intent(c, MainActivity.class), 0);

		mBuilder.setContentIntent(contentIntent);
		NotificationManager mNotificationManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The tag is the title and the id is 0, so a new notification with the same title replaces
		// the previous one.
		mNotificationManager.notify(title, 0, mBuilder.build());
	}

	public static boolean register(String _callback) {
		callback = _callback;

		// When an ID is already stored, the method returns true without starting the task, so no
		// callback is made.
		if (DataHandler.getString("GCM") == null) {
			if (checkPlayServices()) {
				gcm = GoogleCloudMessaging.getInstance(MainActivity.c);

				registerInBackground();
			} else {
				// Returns false only when Play Services is unavailable; a resolution dialog may
				// already have been shown.
				return false;
			}
		}
		return true;
	}

	private static void registerInBackground() {
		new AsyncTask() {
			String msg = "";
			String success = "false";

			@Override
			protected Object doInBackground(Object... params) {
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(MainActivity.c);
					}
					// gcm.register is a blocking network call, which is why it runs inside
					// doInBackground.
					String regid = gcm.register(SENDER_ID);
					msg = "Device registered, registration ID=" + regid;

					DataHandler.storeString("GCM", regid);
					success = "true";

				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}

				Log.d("PN", msg);

				// The callback runs on success and on failure alike; for example, a callback named
				// onReg gets onReg(true); or onReg(false);.
				MainActivity.callback(callback + "(" + success + ");");

				return msg;
			}

		}.execute(null, null, null);
	}

	/**
	 * Returns true only when Play Services reports SUCCESS. For recoverable errors it also shows
	 * the resolution dialog on MainActivity.c, which must be an Activity.
	 */
	private static boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(MainActivity.c);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode,
						(Activity) MainActivity.c,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			}
			return false;
		}
		return true;
	}

}
