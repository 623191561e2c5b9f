/*
 * Tests QRScannerActivity. The QRScanner bridge starts it, the test builds it from the started
 * intent, and its preview callback is fed a frame drawn from a ZXing-encoded code. A decoded code
 * reaches the page as a double-quoted string and closes the scanner, while barcode mode ignores QR
 * codes. Back calls WebRequest.back in the page, and a held camera makes the scanner close.
 */
package com.cyredex.wddhtml5.nativefunctions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.cyredex.ArkansasChildrensHospital.AppTest;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class QRScannerTest extends AppTest {

	private ActivityController<QRScannerActivity> controller;
	private QRScannerActivity scanner;

	private void start(boolean qr) {
		QRScannerActivity bridge = bridge("QRScanner");
		if (qr) {
			bridge.startQR("scanned");
		} else {
			bridge.startBarcode("scanned");
		}
		Intent started = shadowOf(activity).getNextStartedActivity();
		controller = Robolectric.buildActivity(QRScannerActivity.class, started).setup();
		scanner = controller.get();
	}

	/** Shows the scanner's camera a grey frame of the code, as its preview does. */
	private void show(BarcodeFormat format, String text) throws WriterException {
		BitMatrix code = new MultiFormatWriter().encode(text, format, 300, 200);
		// One byte per pixel, 300 by 200, row by row, with black modules as 0 and white as 255,
		// giving a grey-only frame.
		byte[] frame = new byte[300 * 200];
		for (int y = 0; y < 200; y++) {
			for (int x = 0; x < 300; x++) {
				frame[y * 300 + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		// Set to the frame's size, since the callback receives this camera along with the bytes.
		parameters.setPreviewSize(300, 200);
		camera.setParameters(parameters);
		scanner.previewCb.onPreviewFrame(frame, camera);
	}

	@Test
	public void qrCodeTextReachesThePage() throws WriterException {
		start(true);
		show(BarcodeFormat.QR_CODE, "say \"hi\"");
		// Quotes in the text are escaped with backslashes inside the double-quoted argument.
		assertEquals("javascript:scanned(\"say \\\"hi\\\"\");", lastJs());
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void barcodeModeReadsCode128NotQr() throws WriterException {
		start(false);
		show(BarcodeFormat.QR_CODE, "QR-1");
		assertFalse(scanner.isFinishing());
		show(BarcodeFormat.CODE_128, "A-123");
		assertEquals("javascript:scanned(\"A-123\");", lastJs());
	}

	@Test
	public void backInBarcodeModeAlsoGoesBack() {
		start(false);
		scanner.onBackPressed();
		assertEquals("javascript:WebRequest.back()", lastJs());
	}

	@Test
	public void withTheCameraHeldByAnotherAppTheScannerCloses() {
		// held is a static flag, reset in finally so that a failed start cannot leave the camera
		// unavailable for later tests.
		UnavailableCamera.held = true;
		try {
			start(true);
		} finally {
			UnavailableCamera.held = false;
		}
		assertTrue(scanner.isFinishing());
		// Pausing must not fail even though no camera was opened.
		controller.pause();
	}
}
