/*
 * Exposes device features to the web page: toasts, logging, vibration, a shared loading dialog,
 * WebView zoom settings, a phone check and three custom dialogs. The dialogs inflate layouts and
 * fill in their texts. They are made non-cancelable, so only their buttons close them. They report
 * the user's choice by building a JavaScript call from the given callback name and passing it to
 * MainActivity.callback. All methods use MainActivity.c as their context.
 */
package com.cyredex.wddhtml5.nativefunctions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.cyredex.ArkansasChildrensHospital.MainActivity;
import com.cyredex.ArkansasChildrensHospital.R;

public class NativeFunction {

	/**
	 * Created on the first showLoading call and reused afterwards, so hideLoading dismisses the
	 * same dialog.
	 */
	private static ProgressDialog loading = null;
	
	public void toast(String toast){
		Toast.makeText(MainActivity.c, toast, Toast.LENGTH_SHORT).show();
	}
	
	public void log(String title){
		Log.d("Console", title);
	}
	
	public void vibrate() {
		Vibrator v = (Vibrator) MainActivity.c.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);
	}
	
	public static void showLoading(){
		if(loading == null){
			loading = new ProgressDialog(MainActivity.c);
			loading.setTitle("Loading");
			loading.setMessage("Wait while loading...");
		}
		try{
			loading.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void hideLoading(){
		// Does nothing if the dialog was never created or is already hidden.
		if(loading != null && loading.isShowing()){
			loading.dismiss();
		}
	}
	
	public static void setZoom(boolean zoom){
		WebSettings wv_settings = MainActivity.wv.getSettings();
		wv_settings.setSupportZoom(zoom);
		wv_settings.setBuiltInZoomControls(zoom);
		// Zoom gestures follow the flag, but the on-screen zoom buttons stay hidden either way.
		wv_settings.setDisplayZoomControls(false);
	}
	
	public boolean isPhone(){
		TelephonyManager tMgr =(TelephonyManager)MainActivity.c.getSystemService(Context.TELEPHONY_SERVICE);
		String mPhoneNumber = tMgr.getLine1Number();
		// Any non-null number, including an empty string, counts as a phone.
		return mPhoneNumber != null;
	}
	
	public void prompt(String text, String acceptButton, String declineButton, final String callback){
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.c);
		LayoutInflater inflater = (LayoutInflater) MainActivity.c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated view is handed to the builder, so the dialog shows this custom layout
		// rather than a standard message.
		View layout = inflater.inflate(R.layout.promptdialog, (ViewGroup)((Activity) MainActivity.c).findViewById(R.id.promptRoot));
		builder.setView(layout);
		TextView promptText = (TextView) layout.findViewById(R.id.promptText);
		final EditText userInput = (EditText) layout.findViewById(R.id.promptUserInput);
		Button leftButton = (Button) layout.findViewById(R.id.promptLeftButton);
		Button rightButton = (Button) layout.findViewById(R.id.promptRightButton);
		
		promptText.setText(text);
		// The left button accepts and sends the typed text; the right button declines.
		leftButton.setText(acceptButton);
		rightButton.setText(declineButton);
		
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		
		leftButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// escaped for use inside a single-quoted JavaScript string
				String input = userInput.getText().toString().replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r");
				MainActivity.callback(callback + "('" + input + "')");
				dialog.dismiss();
			}
		});
		
		rightButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Declining always yields an empty string, never the typed text.
				MainActivity.callback(callback + "('')");
				dialog.dismiss();
			}
		});
	}
	
	public void alert(String text, String acceptButton, String declineButton, final String callback){
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.c);
		LayoutInflater inflater = (LayoutInflater) MainActivity.c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alertdialog, (ViewGroup)((Activity) MainActivity.c).findViewById(R.id.alertRoot));
		builder.setView(layout);
		TextView alertText = (TextView) layout.findViewById(R.id.alertText);
		Button leftButton = (Button) layout.findViewById(R.id.alertLeftButton);
		Button rightButton = (Button) layout.findViewById(R.id.alertRightButton);
		
		alertText.setText(text);
		// Here the right button accepts and the left declines, the reverse of the layout in
		// prompt.
		rightButton.setText(acceptButton);
		leftButton.setText(declineButton);
		
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		
		rightButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The callback runs before the dialog is dismissed; e.g. a callback named
				// confirmDel gives confirmDel(true).
				MainActivity.callback(callback + "(true)");
				dialog.dismiss();
			}
		});
		
		leftButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				MainActivity.callback(callback + "(false)");
				dialog.dismiss();
			}
		});
	}
	
	public void okDialog(String text, String okText){
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.c);
		LayoutInflater inflater = (LayoutInflater) MainActivity.c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.okdialog, (ViewGroup)((Activity) MainActivity.c).findViewById(R.id.okRoot));
		builder.setView(layout);
		TextView okTextView = (TextView) layout.findViewById(R.id.okText);
		Button okButton = (Button) layout.findViewById(R.id.okButton);
		
		okTextView.setText(text);
		okButton.setText(okText);
		
		final AlertDialog dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		
		okButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only closes the dialog; no callback is reported.
				dialog.dismiss();
			}
		});
	}

}
