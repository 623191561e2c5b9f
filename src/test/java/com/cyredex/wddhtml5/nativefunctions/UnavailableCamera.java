/*
 * Robolectric shadow for android.hardware.Camera whose static open throws a RuntimeException while
 * the flag held is set, and otherwise hands on to ShadowCamera.open.
 */
package com.cyredex.wddhtml5.nativefunctions;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The device's camera, which a test can mark as held by another app so that it can't be opened. */
@Implements(Camera.class)
public class UnavailableCamera extends ShadowCamera {

	/**
	 * Static, so one value governs every open call and stays set across tests until set back to
	 * false.
	 */
	static boolean held = false;

	@Implementation
	protected static Camera open() {
		if (held) {
			throw new RuntimeException("Fail to connect to camera service");
		}
		return ShadowCamera.open();
	}
}
