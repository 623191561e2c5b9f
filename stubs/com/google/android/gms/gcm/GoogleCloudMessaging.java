// Stand-in for Google Play services' GoogleCloudMessaging, which can't be had here: register
// gives a new registration id at each call, and no message is ever sent.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	/**
	 * A new object at each call, whereas the real method returns a shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		return UUID.randomUUID().toString();
	}
}
