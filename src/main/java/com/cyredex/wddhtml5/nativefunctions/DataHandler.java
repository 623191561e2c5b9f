/*
 * Gives page script and native code access to key/value preferences, files in the app's private
 * storage and a hashed passcode. Strings live in the default SharedPreferences of MainActivity.c,
 * which other classes also use for values such as the GCM registration ID. readFile does not
 * return the text directly: it stores it in lastDataRequested and calls the success callback, and
 * the script then fetches it with getData. A later readFile therefore overwrites what an earlier
 * one left.
 */
package com.cyredex.wddhtml5.nativefunctions;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;

import com.cyredex.ArkansasChildrensHospital.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DataHandler {

	private static String lastDataRequested = null;

	public boolean hasPasscode(){
		return getString("PIN") != null;
	}

	public void savePasscode(String pin){
		// Only the hex digest produced by md5 is stored, and checkPassword compares digests.
		storeString( "PIN", md5( pin ) );
	}
	
	public boolean checkPassword(String pin){
		return (md5(pin).equals(getString("PIN")));
	}
	
	public String md5(String pin){
		// A fixed suffix is appended before hashing, so the same PIN always produces the same
		// stored value.
		pin += "MyACH_CyreDex";
		
		try {
	        MessageDigest md = MessageDigest.getInstance("MD5");
	        md.update(pin.getBytes());
	        byte byteData[] = md.digest();
	        
	        StringBuffer sb = new StringBuffer();
	        for (int i = 0; i < byteData.length; i++) {
	         // toHexString does not pad, so byte 0x0A becomes "a" rather than "0a". The result can
	         // be shorter than 32 characters, but saving and checking produce it the same way.
	         sb.append(Integer.toHexString((byteData[i] & 0xFF)));
	        }
	       
	        return sb.toString();
	    } catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	    }
		
		// Returns an empty string only when MD5 is unavailable.
		return "";
	}

	public String getData() {
		return lastDataRequested;
	}

	public static void storeString(String key, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.c);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(key, value);
		// commit writes to storage before returning.
		edit.commit();
	}

	public static String getString(String key) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(MainActivity.c);
		// Returns null when the key has never been stored, which callers use to test for an unset
		// value.
		return prefs.getString(key, null);
	}

	public static boolean writeFile(String filename, String data) {
		FileOutputStream fos = null;
		try {
			// MODE_PRIVATE replaces any existing file with the same name rather than appending to
			// it.
			fos = MainActivity.c.openFileOutput(filename,
					Context.MODE_PRIVATE);
			fos.write(data.getBytes());
			fos.close();
		} catch (Exception ex) {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
			}
			// Any exception, including one from a null data string, gives false.
			return false;
		}

		return true;
	}

	public static Bitmap readFileIntoBitmap(String file) {

		BitmapFactory.Options opt = new BitmapFactory.Options();
		
	    opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		// The file name is relative to the files directory; decodeFile returns null when the file
		// is missing or cannot be decoded.
		return BitmapFactory.decodeFile(MainActivity.c.getFilesDir()
				+ "/" + file, opt);
	}

	public static void readFile(String filename, String successCallback,
			String errorCallback) {

		StringBuffer data = new StringBuffer("");
		FileInputStream fis = null;
		try {

			fis = MainActivity.c.openFileInput(filename);
			Reader reader = new InputStreamReader(fis, "UTF-8");

			int ch;
			// Reads the file one character at a time as UTF-8; closing fis ends the stream under
			// the reader.
			while ((ch = reader.read()) != -1)
				data.append((char) ch);

			fis.close();

		} catch (FileNotFoundException e) {
			// The error callback receives the exception type as a string argument, for example
			// onErr('FileNotFoundException').
			MainActivity.callback(errorCallback + "('FileNotFoundException')");
			return;

		} catch (IOException e) {
			try {
				fis.close();
			} catch (IOException closing) {
			}
			MainActivity.callback(errorCallback + "('IOException')");
			return;
		}

		// Only a successful read replaces lastDataRequested; after an error, getData still returns
		// the earlier content.
		lastDataRequested = data.toString();

		MainActivity.callback(successCallback + "();");
	}

	public static void copy(File src, File dst) throws IOException {
		copy(new FileInputStream(src), dst);
	}

	public static void copy(InputStream in, File dst) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(dst);

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream; a count of 0 would also end the loop.
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			// Both streams are closed even when copying fails, and this includes the input stream
			// the caller passed in.
			in.close();
			if (out != null) {
				out.close();
			}
		}
	}
}
