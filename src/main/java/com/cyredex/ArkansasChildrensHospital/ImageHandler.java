/*
 * Rewrites a JPEG in place so its pixels stand upright. The EXIF orientation tag picks an angle,
 * the decoded bitmap is turned by a matrix, and the result is compressed back over the same file.
 */
package com.cyredex.ArkansasChildrensHospital;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHandler {

	/**
	 * Turns a JPEG upright in place when its EXIF orientation says 90, 180 or 270 degrees; any
	 * other file is left as it is.
	 */
	public static void checkRotation(File file) throws IOException {
		int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
				ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

		// A missing tag reads as ORIENTATION_NORMAL. That value, and any flipped or transposed
		// one, returns below with the file untouched.
		int degrees;
		if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
			degrees = 90;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
			degrees = 180;
		} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
			degrees = 270;
		} else {
			return;
		}

		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// Width and height swap for 90 and 270, so a 4 by 2 image comes out 2 wide and 4 high.
		Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);

		FileOutputStream out = new FileOutputStream(file);
		upright.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}
}
