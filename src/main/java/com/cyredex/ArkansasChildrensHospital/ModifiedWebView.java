/*
 * A WebView that loads the app's HTML screens, attaches the native bridge objects and keeps the
 * navigation state that ModifiedWebViewClient reads and updates. Every bridge registered through
 * addJavascriptInterface is also kept in a map. bridgesFor re-adds or removes those bridges
 * depending on whether the destination URL starts with "file:", and loadUrl, goBack and
 * goBackOrForward all call it before navigating. The client uses the public fields and flags here:
 * stepsToLocal counts remote pages, isGoingBack picks the slide direction, and the animation and
 * history-clear flags are one-shot switches consumed in onPageFinished.
 */
package com.cyredex.ArkansasChildrensHospital;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.cyredex.wddhtml5.nativefunctions.ActionBarHelper;
import com.cyredex.wddhtml5.nativefunctions.Camera;
import com.cyredex.wddhtml5.nativefunctions.DataHandler;
import com.cyredex.wddhtml5.nativefunctions.Gallery;
import com.cyredex.wddhtml5.nativefunctions.Map;
import com.cyredex.wddhtml5.nativefunctions.NativeFunction;
import com.cyredex.wddhtml5.nativefunctions.QRScannerActivity;
import com.cyredex.wddhtml5.nativefunctions.WebRequest;

import java.util.HashMap;

public class ModifiedWebView extends WebView {

	/**
	 * These slide animations are shared by every instance and loaded during class initialization
	 * from MainActivity.c, so that context must already be set when this class is first used.
	 */
	public static Animation slideLeftAnimation = AnimationUtils.loadAnimation(
			MainActivity.c, R.anim.slide_left);
	public static Animation slideRightAnimation = AnimationUtils
			.loadAnimation(MainActivity.c, R.anim.slide_right);
	public static Animation slideOutLeftAnimation = AnimationUtils
			.loadAnimation(MainActivity.c, R.anim.slide_out_left);
	public static Animation slideOutRightAnimation = AnimationUtils
			.loadAnimation(MainActivity.c, R.anim.slide_out_right);

	/**
	 * Holds a snapshot of the page being left, filled by getBitmapForVisibleRegion. The client
	 * sets it as the background of MainActivity.lastPage while the next page slides in.
	 */
	public BitmapDrawable lastPage = null;
	public boolean isGoingBack = false;
	private boolean needsHistoryClear = false;
	/**
	 * Starts true, so the first page finish skips the slide animation; onPageFinished then turns
	 * animation back on.
	 */
	private boolean animationDisabled = true;

	/**
	 * Is -1 while a local page is shown. onPageFinished lowers it by one for each finished http(s)
	 * page, so local, remote, remote gives -1, -2, -3.
	 */
	public int stepsToLocal = -1;

	/**
	 * Records every bridge registered so far, keyed by its JavaScript name, so bridgesFor can
	 * restore interfaces after they were removed for a remote page.
	 */
	private final HashMap<String, Object> bridges = new HashMap<String, Object>();

	@SuppressLint("NewApi")
	public ModifiedWebView(final Context context, String Location) {
		super(context);

		WebSettings settings = getSettings();

		WebChromeClient client = new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation to every requesting origin without asking the user; the false
				// argument means the grant is not retained.
				callback.invoke(origin, true, false);
			}

		};

		setWebChromeClient(client);

		// Until a TermsAndConditions value is stored, the terms page from the app's files
		// directory is loaded instead of Location. This call goes through the loadUrl override
		// while the bridges map is still empty; the bridges are added below.
		loadUrl((DataHandler.getString("TermsAndConditions") == null ? "file://"
				+ MainActivity.c.getFilesDir()
				+ "/ContentScreens/TermsAndConditions.html"
				: Location));

		setWebViewClient(new ModifiedWebViewClient());

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.setBackgroundColor(Color.parseColor("#ffffff"));

		// The two file-URL access settings are applied only on API 17 and above.
		if (Build.VERSION.SDK_INT > 16) {
			settings.setAllowFileAccessFromFileURLs(true);
			settings.setAllowUniversalAccessFromFileURLs(true);
		}
		settings.setAllowFileAccess(true);

		setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		this.addJavascriptInterface(new ACHServerInterface(), "ACH");
		this.addJavascriptInterface(new ActionBarHelper(), "ActionBar");
		this.addJavascriptInterface(new NativeFunction(), "Console");
		this.addJavascriptInterface(new Camera(), "Camera");
		this.addJavascriptInterface(new DataHandler(), "Data");
		this.addJavascriptInterface(new Gallery(), "Gallery");
		this.addJavascriptInterface(new Map(), "Map");
		this.addJavascriptInterface(new PushNotifications(),
				"PushNotifications");
		this.addJavascriptInterface(new QRScannerActivity(), "QRScanner");
		this.addJavascriptInterface(new WebRequest(), "WebRequest");

		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);

		// Returning true consumes every long click, so the WebView's own long-press handling never
		// runs.
		setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		setLongClickable(false);
		setHapticFeedbackEnabled(false);
	}
	
	/**
	 * Each bridge is stored before it is registered, so bridgesFor can put it back after a remote
	 * page removed it.
	 */
	@Override
	public void addJavascriptInterface(Object object, String name) {
		bridges.put(name, object);
		super.addJavascriptInterface(object, name);
	}

	/**
	 * The native bridges are handed only to the app's own pages, which are loaded from files. The
	 * web view applies a change to the page that loads next, so this runs before each navigation.
	 */
	public void bridgesFor(String url) {
		for (java.util.Map.Entry<String, Object> bridge : bridges.entrySet()) {
			// Any URL that does not start with "file:" loses every bridge. This includes the empty
			// string that historyUrl returns when there is no history entry.
			if (url.startsWith("file:")) {
				super.addJavascriptInterface(bridge.getValue(), bridge.getKey());
			} else {
				removeJavascriptInterface(bridge.getKey());
			}
		}
	}

	/**
	 * Reads the URL of the entry steps positions away from the current history index. It returns
	 * an empty string when the list yields no item.
	 */
	private String historyUrl(int steps) {
		WebBackForwardList history = copyBackForwardList();
		WebHistoryItem item = history.getItemAtIndex(history.getCurrentIndex() + steps);
		return item == null ? "" : item.getUrl();
	}

	@Override
	public void loadUrl(String url) {
		// A javascript: URL runs script in the current page rather than navigating, so the bridges
		// are left as they are.
		if (!url.startsWith("javascript:")) {
			bridgesFor(url);
		}
		super.loadUrl(url);
	}

	@Override
	public void goBack() {
		// Bridges are set for the previous entry before super.goBack, so they apply to the page
		// that loads next.
		bridgesFor(historyUrl(-1));
		super.goBack();
	}

	@Override
	public void goBackOrForward(int steps) {
		bridgesFor(historyUrl(steps));
		super.goBackOrForward(steps);
	}

	public int getSteps(){
		// Values below -1 are moved one step toward zero, so -3 gives -2, while -1 stays -1.
		return (stepsToLocal < -1?stepsToLocal+1:stepsToLocal);
	}

	public void disableAnimation() {
		animationDisabled = true;
	}

	public void enableAnimation() {
		animationDisabled = false;
	}

	public boolean skipAnimation() {
		return animationDisabled;
	}

	public void getBitmapForVisibleRegion() {
		this.setDrawingCacheEnabled(true);
        // The cached image is copied into a new bitmap before the cache is disabled, because
        // disabling the drawing cache releases it.
        Bitmap returnedBitmap = Bitmap.createBitmap(this.getDrawingCache());
        this.setDrawingCacheEnabled(false);
        
        lastPage = new BitmapDrawable(this.getResources(), returnedBitmap);
	}

	public void setPendingHistoryClear() {
		needsHistoryClear = true;
	}

	public boolean needsHistoryCleared() {
		// Returns the pending flag and clears it in the same call, so each setPendingHistoryClear
		// causes at most one clearHistory in onPageFinished.
		boolean holder = needsHistoryClear;
		needsHistoryClear = false;
		return holder;
	}

}
