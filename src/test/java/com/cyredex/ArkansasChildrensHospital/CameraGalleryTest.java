/*
 * Plays the camera app, the picker and the crop screen for the Camera and Gallery bridges. Each
 * started intent is answered with a result, then the page callback and the copy saved under img/
 * in private storage are checked. JPEGs are written with a chosen EXIF orientation, so any turning
 * shows in the saved size.
 */
package com.cyredex.ArkansasChildrensHospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyredex.wddhtml5.nativefunctions.Camera;
import com.cyredex.wddhtml5.nativefunctions.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraGalleryTest extends AppTest {

	/**
	 * The device's media provider, which the capture intent asks to scan its output file; here it
	 * answers with the file's own address.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle scanned = new Bundle();
			scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return scanned;
		}

		/**
		 * The other provider methods are not used by these tests and answer with nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void device() {
		// Robolectric has no public pictures folder at first, so it is made before each test.
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		// Calls to the media store authority reach MediaScanner instead of finding no provider.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
	}

	/**
	 * Compresses a blank bitmap to JPEG, then sets the orientation tag; saveAttributes writes the
	 * tag into the same file.
	 */
	private static void writeJpeg(File file, int width, int height, String orientation) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		ExifInterface exif = new ExifInterface(file.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
		exif.saveAttributes();
	}

	private Bitmap saved(String name) {
		return BitmapFactory.decodeFile(new File(activity.getFilesDir(), "img/" + name).getPath());
	}

	@Test
	public void captureIsTurnedUprightAndSaved() throws IOException {
		ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
		// An activity answering ACTION_IMAGE_CAPTURE in the default category is registered, so the
		// capture intent resolves.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(cameraApp);
		IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(cameraApp, filter);

		// A name containing ../ is refused before any activity is started.
		this.<Camera>bridge("Camera").openCamera("taken", "../x.jpg");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		this.<Camera>bridge("Camera").openCamera("taken", "photo.jpg");
		IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Camera.REQUEST_IMAGE_CAPTURE, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Acting as the camera app, the test writes a 4 by 2 JPEG at the requested path, with an
		// orientation value that turns it, so the saved copy is 2 wide and 4 high.
		writeJpeg(new File(output.getPath()), 4, 2, "6");
		shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);

		// The callback gets the quoted path relative to the files folder and ends with a
		// semicolon.
		assertEquals("javascript:taken('img/photo.jpg');", lastJs());
		assertEquals(2, saved("photo.jpg").getWidth());
		assertEquals(4, saved("photo.jpg").getHeight());
	}

	private void pick(String name, boolean cropActivity) throws IOException {
		this.<Gallery>bridge("Gallery").openGallery("picked", name);
		IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Gallery.GALLERY, picker.requestCode);
		// With checking on, starting an intent that no activity answers throws, as on a device
		// with no crop screen; with it off, the crop intent is only recorded.
		shadowOf(activity.getApplication()).checkActivities(!cropActivity);
		File source = new File(activity.getCacheDir(), "source.jpg");
		writeJpeg(source, 4, 2, "1");
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(source)));
	}

	@Test
	public void galleryPickIsCroppedAndSaved() throws IOException {
		this.<Gallery>bridge("Gallery").openGallery("picked", "../x.jpg");
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		pick("pick.jpg", true);
		IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Gallery.GALLERY_CROP, crop.requestCode);
		// The crop result goes through onActivityResult to Gallery.croppingFinished before the
		// callback is checked.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);

		assertEquals("javascript:picked('img/pick.jpg');", lastJs());
		assertEquals(4, saved("pick.jpg").getWidth());
	}

	@Test
	public void withNoCropActivityThePickIsSavedAtOnce() throws IOException {
		// The failed crop start leaves the pick saved and reported with no crop result.
		pick("pick.jpg", false);
		assertEquals("javascript:picked('img/pick.jpg');", lastJs());
		assertEquals(2, saved("pick.jpg").getHeight());
	}
}
