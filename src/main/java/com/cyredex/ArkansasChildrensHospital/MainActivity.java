/*
 * Starts the app. It copies the bundled ContentScreens pages into private storage, builds the
 * layout and adds a ModifiedWebView next to the last-page view. It then keeps the context, web
 * view and footer helper in static fields that the rest of the app reads. Camera and gallery
 * results are routed back to their classes. The back key goes through WebRequest.back until the
 * home page is shown with no history.
 */
package com.cyredex.ArkansasChildrensHospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyredex.wddhtml5.nativefunctions.Camera;
import com.cyredex.wddhtml5.nativefunctions.DataHandler;
import com.cyredex.wddhtml5.nativefunctions.Gallery;
import com.cyredex.wddhtml5.nativefunctions.WebRequest;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {

	public static Context c = null;
	public static ModifiedWebView wv = null;
	public static View lastPage = null;
	public static FooterHandler footerHandler = null;
	public static String Location = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		c = this;

		copyAssets("ContentScreens");
		Location = "file://" + getFilesDir() + "/ContentScreens/Home.html";

		setContentView(R.layout.activity_main);
		lastPage = findViewById(R.id.lastPage);
		footerHandler = new FooterHandler(findViewById(R.id.footer));

		// Index 1 in lastPage's parent places the web view just after that parent's first child,
		// so it draws above it.
		wv = new ModifiedWebView(this, Location);
		((RelativeLayout) lastPage.getParent()).addView(wv, 1);
	}

	private void copyAssets(String folder) {
		File dir = new File(getFilesDir(), folder);
		// mkdirs returns false when the folder already exists; the result is ignored, and the
		// files are copied over again on every start.
		dir.mkdirs();
		try {
			for (String name : getAssets().list(folder)) {
				DataHandler.copy(getAssets().open(folder + "/" + name), new File(dir, name));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the JavaScript in the web view on the main thread; callers may be on any thread.
	 */
	public static void callback(final String js) {
		((Activity) c).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// js is not escaped here, so callers must pass complete, already-escaped
				// JavaScript.
				wv.loadUrl("javascript:" + js);
			}
		});
	}

	/**
	 * Reports the page as a screen view. No analytics library is part of the app, so it is logged.
	 */
	public static void sendScreen(String url) {
		Log.d("Screen", url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results stop here, so the native classes only hear of successes.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == Camera.REQUEST_IMAGE_CAPTURE) {
			Camera.saveImage();
		} else if (requestCode == Gallery.GALLERY) {
			Gallery.saveImage(data);
		} else if (requestCode == Gallery.GALLERY_CROP) {
			Gallery.croppingFinished();
		}
	}

	@Override
	public void onBackPressed() {
		// Only on Home.html with no history does the activity itself handle back and close; every
		// other case goes to WebRequest.back.
		if (wv.canGoBack() || !wv.getUrl().contains("Home.html")) {
			WebRequest.back();
		} else {
			super.onBackPressed();
		}
	}
}
