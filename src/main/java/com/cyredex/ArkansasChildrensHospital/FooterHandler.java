/*
 * Keeps one footer whose visibility follows each address passed to updateFooter, and whose button
 * moves the shared MainActivity.wv through history by the number of steps it reports.
 */
package com.cyredex.ArkansasChildrensHospital;

import android.view.View;

/**
 * Shows the footer of activity_main while the web view shows an http(s) page; its button goes
 * back to the app's last local page.
 */
public class FooterHandler {

	private View footer;

	public FooterHandler(View footer) {
		this.footer = footer;
		footer.findViewById(R.id.footerButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MainActivity.wv.goBackOrForward(MainActivity.wv.getSteps());
					}
				});
	}

	public void updateFooter(String url) {
		String lower = url.toLowerCase();
		boolean web = lower.contains("http://") || lower.contains("https://");
		footer.setVisibility(web ? View.VISIBLE : View.GONE);
	}
}
