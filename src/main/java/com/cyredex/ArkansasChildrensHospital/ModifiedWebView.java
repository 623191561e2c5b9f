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
import android.webkit.WebChromeClient;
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

public class ModifiedWebView extends WebView {

	public static Animation slideLeftAnimation = AnimationUtils.loadAnimation(
			MainActivity.c, R.anim.slide_left);
	public static Animation slideRightAnimation = AnimationUtils
			.loadAnimation(MainActivity.c, R.anim.slide_right);
	public static Animation slideOutLeftAnimation = AnimationUtils
			.loadAnimation(MainActivity.c, R.anim.slide_out_left);
	public static Animation slideOutRightAnimation = AnimationUtils
			.loadAnimation(MainActivity.c, R.anim.slide_out_right);

	public BitmapDrawable lastPage = null;
	public boolean isGoingBack = false;
	private boolean needsHistoryClear = false;
	private boolean animationDisabled = true;

	public int stepsToLocal = -1;

	@SuppressLint("NewApi")
	public ModifiedWebView(final Context context, String Location) {
		super(context);

		WebSettings settings = getSettings();

		WebChromeClient client = new WebChromeClient() {

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				callback.invoke(origin, true, false);
			}

		};

		setWebChromeClient(client);

		loadUrl((DataHandler.getString("TermsAndConditions") == null ? "file://"
				+ MainActivity.c.getFilesDir()
				+ "/ContentScreens/TermsAndConditions.html"
				: Location));

		setWebViewClient(new ModifiedWebViewClient());

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		this.setBackgroundColor(Color.parseColor("#ffffff"));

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

		setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		setLongClickable(false);
		setHapticFeedbackEnabled(false);
	}
	
	public int getSteps(){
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
        Bitmap returnedBitmap = Bitmap.createBitmap(this.getDrawingCache());
        this.setDrawingCacheEnabled(false);
        
        BitmapDrawable background = new BitmapDrawable(this.getResources(), returnedBitmap);
        lastPage = background;
	}

	public void setPendingHistoryClear() {
		needsHistoryClear = true;
	}

	public boolean needsHistoryCleared() {
		boolean holder = needsHistoryClear;
		needsHistoryClear = false;
		return holder;
	}

}
