/*
 * Checks the ActionBar bridge by calling it as a page would, then reading the custom view of the
 * activity's action bar. It covers titles with and without a subtitle, image buttons made from a
 * PNG in private storage, a text button, their click callbacks, and hiding. Each read runs lastJs
 * first, so that work posted to the main thread has happened.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyredex.wddhtml5.nativefunctions.ActionBarHelper;

import org.junit.Before;
import org.junit.Test;

import java.io.FileOutputStream;
import java.io.IOException;

public class ActionBarTest extends AppTest {

	private ActionBarHelper bar;

	@Before
	public void freshBar() {
		// firstRun is static, so it is reset before each test for the bar to be set up again.
		ActionBarHelper.firstRun = true;
		bar = bridge("ActionBar");
	}

	private View shown(int id) {
		lastJs();
		return activity.getActionBar().getCustomView().findViewById(id);
	}

	@Test
	public void titlesWithAndWithoutSubtitle() {
		bar.setTitle("Home");
		assertEquals("Home", ((TextView) shown(R.id.title_text)).getText().toString());

		bar.setTitleWithSubtitle("Visits", "Today");
		assertEquals("Visits", ((TextView) shown(R.id.title_text)).getText().toString());
		assertEquals("Today", ((TextView) shown(R.id.subtitle_text)).getText().toString());

		bar.setTitle("Home");
		// Going back to a plain title removes the subtitle view rather than blanking it, so
		// findViewById returns null.
		assertNull(shown(R.id.subtitle_text));
	}

	@Test
	public void buttonsAndTextSendTheirCallbacks() throws IOException {
		FileOutputStream out = activity.openFileOutput("icon.png", 0);
		// A blank 8 by 8 bitmap is enough, since only the presence of a drawable is checked.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		bar.setTitle("Home");
		lastJs(); // the bar is set up on the main thread before the page adds to it
		bar.showRightButton("icon.png", "rightTapped");
		bar.showLeftButton("icon.png", "leftTapped");
		bar.showRightText("Edit", "textTapped");

		for (int id : new int[] { R.id.imageButtonRight, R.id.imageButtonLeft }) {
			assertEquals(View.VISIBLE, shown(id).getVisibility());
			assertNotNull(((ImageButton) shown(id)).getDrawable());
		}
		shown(R.id.imageButtonRight).performClick();
		// A click loads javascript: plus the callback name and (), with no trailing semicolon.
		assertEquals("javascript:rightTapped()", lastJs());
		shown(R.id.imageButtonLeft).performClick();
		assertEquals("javascript:leftTapped()", lastJs());
		assertEquals("Edit", ((TextView) shown(R.id.textViewRight)).getText().toString());
		shown(R.id.textViewRight).performClick();
		assertEquals("javascript:textTapped()", lastJs());

		bar.hideButtons();
		assertEquals(View.GONE, shown(R.id.imageButtonRight).getVisibility());
		assertEquals(View.GONE, shown(R.id.imageButtonLeft).getVisibility());
	}
}
