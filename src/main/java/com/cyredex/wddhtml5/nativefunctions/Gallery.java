/*
 * Lets the web page pick an image, save it as a JPEG, optionally crop it to a 256x256 square, copy
 * it into the app's private img directory and report the relative path to a JavaScript callback.
 * openGallery checks the name, stores the callback and file name in static fields and opens a
 * chooser; saveImage writes the picked image to a temporary JPEG and starts cropping;
 * croppingFinished copies the cropped result. Because these steps share the static fields, they
 * must run in that order, one pick at a time.
 */
package com.cyredex.wddhtml5.nativefunctions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cyredex.ArkansasChildrensHospital.ImageHandler;
import com.cyredex.ArkansasChildrensHospital.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery {
	
	/**
	 * Request codes passed to startActivityForResult, so the picker result can be told apart from
	 * the crop result.
	 */
	public static final int GALLERY = 2, GALLERY_CROP = 4;
	private static String filename = null, callback = null;
	private static File tempFile = null;
	private static File internalFile = null;
	
	public static void openGallery(String _callback, String _filename){
		try {
			// Called here only to reject a bad name early; on failure nothing is stored and no
			// picker opens.
			resolveImageFile(_filename);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		filename = _filename;
		callback = _callback;
		Intent intent = new Intent();
	    intent.setType("image/*");
	    intent.setAction(Intent.ACTION_GET_CONTENT);
	    ((Activity) MainActivity.c).startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY);
	}
	
	public static void saveImage(Intent data){
		String timeStamp = Long.toString(System.currentTimeMillis());
		String imageFileName = "JPEG_" + timeStamp + "_";
		
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		
		FileOutputStream out = null;
		try {
			InputStream in = MainActivity.c.getContentResolver().openInputStream(data.getData());
			
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			// The name becomes JPEG_<millis>_ plus a random suffix and .jpg, in the public
			// Pictures directory.
			tempFile = File.createTempFile(imageFileName, ".jpg", storageDir);
			internalFile = resolveImageFile(filename);
			
			internalFile.getParentFile().mkdirs();
			out = new FileOutputStream(tempFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}finally{
			 try{
			   if (out != null){
			     out.close();
			     // This runs even after a failure in the try block, but only once the stream was
			     // opened, so the JPEG is fully written before its rotation is checked.
			     ImageHandler.checkRotation(tempFile);
			   }
			  }catch (IOException e){
				  e.printStackTrace();
			  }
		}
	
		try{
			Uri picUri = Uri.fromFile(tempFile);  
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(picUri, "image/*");
			cropIntent.putExtra("crop", "true");
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
			cropIntent.putExtra("outputX", 256);
			cropIntent.putExtra("outputY", 256);
			cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
			((Activity) MainActivity.c).startActivityForResult(cropIntent, GALLERY_CROP);
		}catch(ActivityNotFoundException anfe){
			// No crop activity exists, so the uncropped JPEG is used and the callback fires here
			// instead of in croppingFinished, e.g. onPic('img/a.jpg');.
			try {
				DataHandler.copy(tempFile, internalFile);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			MainActivity.callback(callback + "('" + "img/" + filename + "');");
		}
	}
	
	static File resolveImageFile(String name) throws IOException {
		File base = new File(MainActivity.c.getFilesDir(), "img");
		File file = new File(MainActivity.c.getFilesDir(), "/img/" + name);
		String basePath = base.getCanonicalPath() + File.separator;
		// Canonical paths resolve .. segments, so a name like ../x.jpg lands outside img and is
		// rejected; the trailing separator also rejects a sibling such as imgx.
		if (!file.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid image file name: " + name);
		}
		return file;
	}
	
	public static void croppingFinished(){
		try {
			DataHandler.copy(tempFile, internalFile);
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		MainActivity.callback(callback + "('" + "img/" + filename + "');");
	}

}
