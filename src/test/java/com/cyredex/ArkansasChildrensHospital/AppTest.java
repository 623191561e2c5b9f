/*
 * Base for the app's tests. Before each test the activity is built through start-up, its web view
 * is kept, and lastJs is called once so that start-up work is drained before the test acts. The
 * tests read callbacks only through lastJs and awaitJs.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does; a native function is run through the object that the web
 * view hands to the page under the given name, and the page's callback is read as the javascript: URL loaded.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected MainActivity activity;
	protected ModifiedWebView wv;

	@Before
	public void startApp() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		wv = MainActivity.wv;
		lastJs();
	}

	@SuppressWarnings("unchecked")
	protected <T> T bridge(String name) {
		return (T) shadowOf(wv).getJavascriptInterface(name);
	}

	protected String lastJs() {
		// Idling the main looper runs anything posted with runOnUiThread, such as
		// MainActivity.callback, before the last URL is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric's web view is laid out to nothing: give it the size of the page under it, so
		// that the snapshot of the last page can be taken.
		wv.setRight(MainActivity.lastPage.getWidth());
		wv.setBottom(MainActivity.lastPage.getHeight());
		return shadowOf(wv).getLastLoadedUrl();
	}

	/** Waits up to ten seconds for a callback from a background thread to reach the web view. */
	protected String awaitJs(String prefix) throws InterruptedException {
		// 500 tries of 20 ms make the ten seconds, and each try idles the looper again.
		for (int i = 0; i < 500 && !lastJs().startsWith(prefix); i++) {
			Thread.sleep(20);
		}
		return lastJs();
	}
}
