/*
 * Tests the web view's client by calling it directly; open replays a navigation by hand. The tests
 * cover links handed to other apps and the loading dialog for web pages. They also cover the slide
 * animations, screen logging, and the footer, along with the Data bridge that exists only on local
 * pages, back navigation, and cancelling on SSL errors.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebViewClient;

import com.cyredex.wddhtml5.nativefunctions.WebRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLog.LogItem;

import java.util.List;

public class NavigationTest extends AppTest {

	private WebViewClient client() {
		return shadowOf(wv).getWebViewClient();
	}

	/** What the web view does on reaching a page: history, then the client's callbacks. */
	private void open(String url) {
		// The return value is ignored here; only the side effects matter.
		client().shouldOverrideUrlLoading(wv, url);
		shadowOf(wv).pushEntryToHistory(url);
		client().onPageStarted(wv, url, null);
		client().onPageFinished(wv, url);
	}

	@Test
	public void telAndExtLinksLeaveTheApp() {
		// true means the client handled the link itself. A tel: link starts ACTION_DIAL with the
		// same URI.
		assertTrue(client().shouldOverrideUrlLoading(wv, "tel:5015551234"));
		Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5015551234", dial.getDataString());

		// The ext: prefix is stripped, and the rest is opened with ACTION_VIEW.
		assertTrue(client().shouldOverrideUrlLoading(wv, "ext:http://example.org/a"));
		Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/a", view.getDataString());
	}

	@Test
	public void webPageShowsLoadingUntilFinished() {
		// A web address is left to the web view (false) but still shows a loading dialog, which
		// onPageFinished closes.
		assertFalse(client().shouldOverrideUrlLoading(wv, "https://example.org/"));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		client().onPageFinished(wv, "https://example.org/");
		assertFalse(loading.isShowing());
	}

	@Test
	public void pagesSlideAndFooterReturnsToLastLocalPage() {
		View footer = activity.findViewById(R.id.footer);
		open(MainActivity.Location);
		open("http://example.org/1");
		// Going forward gives the web view the slide-left animation and the last-page view the
		// slide-out-left one.
		assertSame(ModifiedWebView.slideLeftAnimation, wv.getAnimation());
		assertSame(ModifiedWebView.slideOutLeftAnimation, MainActivity.lastPage.getAnimation());
		open("http://example.org/2");
		List<LogItem> screens = ShadowLog.getLogsForTag("Screen");
		assertEquals("http://example.org/2", screens.get(screens.size() - 1).msg);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// The Data bridge is absent while a web page is shown, and is back once the footer returns
		// to the local page.
		assertNull(bridge("Data"));

		activity.findViewById(R.id.footerButton).performClick();
		assertEquals(MainActivity.Location, wv.getUrl());
		assertNotNull(bridge("Data"));
		client().onPageFinished(wv, wv.getUrl());
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void backGoesBackInHistoryElseHome() {
		// With no history, WebRequest.back loads Location, and finishing that page clears history.
		WebRequest.back();
		assertEquals(MainActivity.Location, lastJs());
		client().onPageFinished(wv, MainActivity.Location);
		assertTrue(shadowOf(wv).wasClearHistoryCalled());

		open("file:///page2.html");
		open("file:///page3.html");
		activity.onBackPressed();
		lastJs();
		assertEquals("file:///page2.html", wv.getUrl());
		client().onPageFinished(wv, wv.getUrl());
		assertSame(ModifiedWebView.slideRightAnimation, wv.getAnimation());
	}

	@Test
	public void sslErrorCancelsLoad() {
		final boolean[] cancelled = { false };
		client().onReceivedSslError(wv, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
	}
}
