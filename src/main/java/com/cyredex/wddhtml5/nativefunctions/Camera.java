/*
 * Lets page script take a photo with the system camera app and store it under the app's files
 * directory. openCamera checks the requested file name, keeps the callback and name in static
 * fields, creates an empty JPEG in the public Pictures directory as the capture target and starts
 * the capture activity. saveImage then corrects the rotation, copies that file to img/<filename>
 * and calls back with the relative path. The static fields link the two calls, so openCamera must
 * run before saveImage and only one capture can be pending at a time.
 */
package com.cyredex.wddhtml5.nativefunctions;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyredex.ArkansasChildrensHospital.ImageHandler;
import com.cyredex.ArkansasChildrensHospital.MainActivity;

import java.io.File;
import java.io.IOException;

public class Camera {

	public static final int REQUEST_IMAGE_CAPTURE = 1;
	public static final int REQUEST_IMAGE_CROP = 3;

	private static String callback = null;
	private static String filename = null;

	private static File externalPath = null;

	/**
	 * Holds the Uri of the latest capture target; every createImageFile call replaces it.
	 */
	public static Uri lastUri = null;

	private File createImageFile() {

		File image = null;

		try {
			String timeStamp = Long.toString(System.currentTimeMillis());
			String imageFileName = "JPEG_" + timeStamp + "_";
			File storageDir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// createTempFile adds generated characters after the prefix, so each name has the form
			// JPEG_<millis>_<generated>.jpg and stays unique even within one millisecond.
			image = File.createTempFile(imageFileName, /* prefix */
					".jpg", /* suffix */
					storageDir /* directory */
					);

			externalPath = image;
			lastUri = Uri.fromFile(externalPath);

		} catch (IOException e) {
			// On failure, image stays null, and openCamera treats that as a reason to stop.
			e.printStackTrace();
		}

		return image;
	}

	public void openCamera(String _callback, final String _filename) {

		try {
			// Stops before any state changes if Gallery.resolveImageFile rejects the name with an
			// IOException.
			Gallery.resolveImageFile(_filename);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		callback = _callback;
		filename = _filename;
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		File image = createImageFile();
		if (image == null) {
			return;
		}
		takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(image));

		// If no app handles the capture intent, nothing starts, although the callback, the name
		// and the empty target file are already set.
		if (takePictureIntent.resolveActivity(MainActivity.c
				.getPackageManager()) != null) {
			((Activity) MainActivity.c).startActivityForResult(
					takePictureIntent, REQUEST_IMAGE_CAPTURE);
		}
	}

	public static void saveImage() {

		// File's path joining absorbs the leading slash in "/img/", giving
		// <filesDir>/img/<filename>.
		File f = new File(MainActivity.c.getFilesDir(), "/img/" + filename);

		f.getParentFile().mkdirs();

		try {
			ImageHandler.checkRotation(externalPath);
			DataHandler.copy(externalPath, f);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// For example, callback onPhoto and name a.jpg produce onPhoto('img/a.jpg');. No callback
		// is made when copying fails.
		MainActivity.callback(callback + "('" + "img/" + filename + "');");
	}
}
