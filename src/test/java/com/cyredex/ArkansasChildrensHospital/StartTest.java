/*
 * On a first start the copied terms page is shown. Once the Data bridge stores TermsAndConditions
 * as true, a newly started activity loads the home page at Location.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyredex.wddhtml5.nativefunctions.DataHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class StartTest extends AppTest {

	@Test
	public void showsTermsUntilAcceptedThenHome() {
		File terms = new File(activity.getFilesDir(), "ContentScreens/TermsAndConditions.html");
		assertTrue(terms.isFile());
		assertEquals("file://" + terms.getPath(), shadowOf(wv).getLastLoadedUrl());

		this.<DataHandler>bridge("Data").storeString("TermsAndConditions", "true");
		// A new activity is built so that the stored flag is seen at start.
		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals(MainActivity.Location, shadowOf(MainActivity.wv).getLastLoadedUrl());
		assertTrue(MainActivity.Location.endsWith("/ContentScreens/Home.html"));
	}
}
