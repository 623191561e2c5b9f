/*
 * Exercises the Console bridge. The prompt, alert and OK dialogs are answered by clicking buttons
 * in the latest AlertDialog, and each answer is read as the javascript: URL the web view loaded.
 * Toasts, vibration and the phone check are read from Robolectric's shadows, and zoom from the web
 * view's settings.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;
import android.widget.EditText;

import com.cyredex.wddhtml5.nativefunctions.NativeFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ConsoleTest extends AppTest {

	private NativeFunction console() {
		return bridge("Console");
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void promptSendsEscapedInputOrNothing() {
		console().prompt("Name?", "OK", "Cancel", "named");
		((EditText) dialog().findViewById(R.id.promptUserInput)).setText("it's a\\b\nc");
		dialog().findViewById(R.id.promptLeftButton).performClick();
		assertEquals("javascript:named('it\\'s a\\\\b\\nc')", lastJs());

		console().prompt("Name?", "OK", "Cancel", "named");
		// The right button cancels. The callback still runs, with an empty string, and the dialog
		// closes.
		dialog().findViewById(R.id.promptRightButton).performClick();
		assertEquals("javascript:named('')", lastJs());
		assertFalse(dialog().isShowing());
	}

	@Test
	public void alertSendsTrueOrFalseAndOkDialogNothing() {
		console().alert("Sure?", "Yes", "No", "answered");
		dialog().findViewById(R.id.alertRightButton).performClick();
		assertEquals("javascript:answered(true)", lastJs());

		console().alert("Sure?", "Yes", "No", "answered");
		dialog().findViewById(R.id.alertLeftButton).performClick();
		assertEquals("javascript:answered(false)", lastJs());

		console().okDialog("Saved", "OK");
		assertTrue(dialog().isShowing());
		dialog().findViewById(R.id.okButton).performClick();
		assertFalse(dialog().isShowing());
		// okDialog sends no callback, so the last URL is still the alert's answer.
		assertEquals("javascript:answered(false)", lastJs());
	}

	@Test
	public void toastVibrateAndPhone() {
		console().toast("Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());

		console().vibrate();
		assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setLine1Number(null);
		assertFalse(console().isPhone());
		shadowOf(phone).setLine1Number("");
		assertTrue(console().isPhone());
	}

	@Test
	public void zoomFollowsTheFlagWithoutButtons() {
		this.<NativeFunction>bridge("Console").setZoom(true);
		WebSettings settings = wv.getSettings();
		assertTrue(settings.supportZoom() && settings.getBuiltInZoomControls());
		// Pinch zoom is on while the on-screen zoom buttons stay hidden.
		assertFalse(settings.getDisplayZoomControls());
	}
}
