/*
 * Runs the app under Robolectric. It asks the package manager for the launch intent, so the
 * manifest decides which activity starts. It builds that activity through its whole start, then
 * prints its class name and the URL its web view loaded.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the app's launcher activity under Robolectric, as a tap on its icon does,
 * and prints the page that the web view loaded. Run with `mvn -q test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Robolectric.buildActivity(launcher, launch).setup();
		// Reads the static MainActivity.wv, so this needs the launched activity to have set it.
		System.out.println("Launched " + launcher.getSimpleName() + ", showing "
				+ shadowOf(MainActivity.wv).getLastLoadedUrl());
	}
}
