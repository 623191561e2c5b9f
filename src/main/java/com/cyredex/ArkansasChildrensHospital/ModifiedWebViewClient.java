/*
 * Navigation callbacks that drive the ModifiedWebView's page transitions and bookkeeping.
 * shouldOverrideUrlLoading snapshots the current page into MainActivity.lastPage, hands tel: and
 * ext: links to other apps, and resets bridges for every other URL. onPageStarted hides the view
 * unless animation is off. onPageFinished shows the view again, updates the footer and
 * stepsToLocal, applies a pending history clear and plays a pair of slides whose direction follows
 * isGoingBack.
 */
package com.cyredex.ArkansasChildrensHospital;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyredex.wddhtml5.nativefunctions.NativeFunction;

public class ModifiedWebViewClient extends WebViewClient {

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		ModifiedWebView wv = (ModifiedWebView) view;
		MainActivity.sendScreen(url);

		NativeFunction.setZoom(false);

		Log.d("MWVC", "onPageStart");

		// Hiding the view keeps the loading page out of sight until onPageFinished shows it with
		// its slide-in.
		if (!wv.skipAnimation()) {
			wv.setVisibility(WebView.GONE);
			wv.requestFocus(View.FOCUS_DOWN);
		}

	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		MainActivity.footerHandler.updateFooter(url);

		Log.d("MWVC", "onPageFinish");

		ModifiedWebView wv = (ModifiedWebView) view;
		// Setting GONE and then VISIBLE leaves the view visible whether or not onPageStarted hid
		// it.
		wv.setVisibility(WebView.GONE);
		wv.setVisibility(WebView.VISIBLE);

		NativeFunction.hideLoading();
		
		if((url.toLowerCase().contains("http://")||url.toLowerCase().contains("https://")))
			wv.stepsToLocal--;
		else
			wv.stepsToLocal = -1;
		
		Log.d("steps",Integer.toString(wv.stepsToLocal));

		if (wv.needsHistoryCleared()) {
			wv.clearHistory();
		}

		// When animation was disabled, this finish only turns it back on for the next page and
		// skips the slides.
		if (wv.skipAnimation()) {
			wv.enableAnimation();
			return;
		}

		if (wv.isGoingBack) {
			view.startAnimation(ModifiedWebView.slideRightAnimation);
			MainActivity.lastPage
					.startAnimation(ModifiedWebView.slideOutRightAnimation);

			// isGoingBack is cleared after use, so it affects only one transition.
			wv.isGoingBack = false;
		} else {
			view.startAnimation(ModifiedWebView.slideLeftAnimation);
			MainActivity.lastPage
					.startAnimation(ModifiedWebView.slideOutLeftAnimation);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		ModifiedWebView wv = (ModifiedWebView) view;
		// The snapshot is taken before any URL check, so even tel: and ext: links replace the
		// background of MainActivity.lastPage.
		wv.getBitmapForVisibleRegion();

		Log.d("URL", url);

		MainActivity.lastPage.setBackground(wv.lastPage);

		Log.d("MWVC", "override");

		if (url.startsWith("tel:")) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			MainActivity.c.startActivity(intent);
			return true;

		} else if (url.startsWith("ext:")) {
			// Removes the prefix so the rest of the URL opens with whatever app handles
			// ACTION_VIEW.
			url = url.substring("ext:".length());

			view.getContext().startActivity(
					new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			return true;
		}

		// Every path below returns false and lets the WebView load the URL itself, so the bridges
		// must be set here first.
		wv.bridgesFor(url);
		// Any URL containing "http" shows the loading indicator, which onPageFinished hides.
		if (url.toLowerCase().indexOf("http") > -1) {
			NativeFunction.showLoading();
			return false;
		}

		return false;
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler,
			SslError error) {
		// Cancelling stops loading of any page whose certificate fails validation.
		handler.cancel();
	}
}
