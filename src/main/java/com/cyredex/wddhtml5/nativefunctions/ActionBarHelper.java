/*
 * Builds the activity's custom action bar and lets page script set its title, subtitle, buttons
 * and right-hand text, calling named script functions when they are tapped. There are two layouts,
 * title-only and title-with-subtitle, tracked by hasSubtitle and firstRun. setTitle and
 * setTitleWithSubtitle rebuild the bar whenever the other layout is current or nothing has been
 * built yet. View references and callback names are static, so every method updates whichever
 * layout was built last. Each script-facing method posts its work to a Handler on the main looper,
 * because bridge calls arrive off the UI thread and views may only be changed on it.
 */
package com.cyredex.wddhtml5.nativefunctions;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyredex.ArkansasChildrensHospital.MainActivity;
import com.cyredex.ArkansasChildrensHospital.R;

public class ActionBarHelper {

	private static boolean hasSubtitle = false;

	/**
	 * Stays true until one of the setUp methods runs, which forces the first title call to build a
	 * bar.
	 */
	public static boolean firstRun = true;

	private static TextView mainTitle = null;
	private static TextView subTitle = null;

	private static ImageButton buttonRight = null;
	private static ImageButton buttonLeft = null;

	/**
	 * Each of these holds the name of a script function called on tap; null means the tap does
	 * nothing.
	 */
	private static String onClickCallbackLeftButton = null;
	private static String onClickCallbackRightButton = null;
	private static String onClickCallbackRightText = null;

	private static TextView rightText = null;

	/**
	 * Inflates the title-only layout and makes it the bar's custom view. Only this layout has the
	 * right-hand text view, and its tap listener is attached here.
	 */
	public void setUpTitle() {

		hasSubtitle = false;
		firstRun = false;

		ActionBar actionBar = ((Activity) MainActivity.c).getActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#043266")));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(MainActivity.c);

		View mCustomView = mInflater.inflate(R.layout.actionbar, null);

		mainTitle = (TextView) mCustomView.findViewById(R.id.title_text);
		rightText = (TextView) mCustomView.findViewById(R.id.textViewRight);

		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickCallbackRightText != null) {
					MainActivity.callback(onClickCallbackRightText + "()");
				}
			}
		});

		// The button references are replaced by the ones in the new view, so images and visibility
		// set on earlier buttons are not carried over.
		setUpButtons(mCustomView);

		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Looks up the two image buttons in the given view and binds their taps to the stored callback
	 * names. The names are read at tap time, so later showLeftButton or showRightButton calls take
	 * effect without rebinding.
	 */
	public static void setUpButtons(View mCustomView) {
		buttonLeft = (ImageButton) mCustomView
				.findViewById(R.id.imageButtonLeft);
		buttonLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickCallbackLeftButton != null) {
					MainActivity.callback(onClickCallbackLeftButton + "()");
				}
			}
		});

		buttonRight = (ImageButton) mCustomView
				.findViewById(R.id.imageButtonRight);
		buttonRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onClickCallbackRightButton != null) {
					MainActivity.callback(onClickCallbackRightButton + "()");
				}
			}
		});
	}

	/**
	 * Does the same steps as setUpTitle but with the subtitle layout, and leaves rightText and its
	 * callback untouched.
	 */
	public static void setUpSubtitle() {
		hasSubtitle = true;
		firstRun = false;

		ActionBar actionBar = ((Activity) MainActivity.c).getActionBar();

		actionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#043266")));
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(MainActivity.c);

		View mCustomView = mInflater.inflate(R.layout.actionbarwithsubtitle,
				null);

		mainTitle = (TextView) mCustomView.findViewById(R.id.title_text);
		subTitle = (TextView) mCustomView.findViewById(R.id.subtitle_text);

		setUpButtons(mCustomView);

		actionBar.setCustomView(mCustomView);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	public void setTitle(final String title) {

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				// Rebuilds only when coming from the subtitle layout or on first use; otherwise
				// only the text changes.
				if (hasSubtitle || firstRun) {
					setUpTitle();
				}

				mainTitle.setText(title);
			}
		};

		// The message content is unused; sending it only makes handleMessage run on the main
		// thread.
		mHandler.sendEmptyMessage(0);

	}

	public static void setTitleWithSubtitle(final String title,
			final String subtitle) {

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				// Rebuilds only when coming from the title-only layout or on first use.
				if (!hasSubtitle || firstRun) {
					setUpSubtitle();
				}

				mainTitle.setText(title);
				subTitle.setText(subtitle);
			}
		};

		mHandler.sendEmptyMessage(0);

	}

	public static void hideButtons() {

		// Does nothing when no bar has been built, because both buttons stay null until
		// setUpButtons runs.
		if (buttonLeft != null && buttonRight != null) {
			@SuppressLint("HandlerLeak")
			Handler mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {

					buttonLeft.setVisibility(View.GONE);
					buttonRight.setVisibility(View.GONE);
				}
			};

			mHandler.sendEmptyMessage(0);
		}
	}

	public void showLeftButton(final String image, final String callback) {

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onClickCallbackLeftButton = callback;

				// The image path is relative to the app's files directory, as resolved by
				// readFileIntoBitmap.
				Bitmap photoBitmap = DataHandler.readFileIntoBitmap(image);

				buttonLeft.setImageBitmap(photoBitmap);
				buttonLeft.setVisibility(View.VISIBLE);
			}
		};

		mHandler.sendEmptyMessage(0);
	}

	public static void showRightButton(final String image, final String callback) {

		@SuppressLint("HandlerLeak")
		Handler mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onClickCallbackRightButton = callback;

				Bitmap photoBitmap = DataHandler.readFileIntoBitmap(image);

				buttonRight.setImageBitmap(photoBitmap);
				buttonRight.setVisibility(View.VISIBLE);
			}
		};

		mHandler.sendEmptyMessage(0);
	}

	public void showRightText(final String text, final String callback) {

		// Does nothing until setUpTitle has run, since rightText exists only in the title-only
		// layout.
		if (rightText != null) {
			@SuppressLint("HandlerLeak")
			Handler mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					onClickCallbackRightText = callback;
					rightText.setText(text);
				}
			};

			mHandler.sendEmptyMessage(0);

		}
	}

}
