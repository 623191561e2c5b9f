/*
 * Shows a portrait camera preview and decodes QR codes, or in barcode mode Code 39 and Code 128
 * barcodes, with the ZBar scanner, then passes the decoded text to a JavaScript callback. startQR
 * or startBarcode set the static mode flag and callback, then launch this activity; onCreate reads
 * the flag to pick the layout and the symbologies. Each preview frame is scanned while an
 * autofocus loop repeats every second. A successful scan stops the preview and finishes the
 * activity. Leaving the screen releases the camera and finishes as well.
 */
package com.cyredex.wddhtml5.nativefunctions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.widget.FrameLayout;

import com.cyredex.ArkansasChildrensHospital.MainActivity;
import com.cyredex.ArkansasChildrensHospital.R;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

public class QRScannerActivity extends Activity {
    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    /**
     * Static, so the values set by startQR or startBarcode on one instance are seen by the
     * activity instance the system creates.
     */
    private static String callback = null;
 	private static boolean isQRCode = true;

 	static {
        // Loaded once at class initialization, before any ImageScanner is built.
        System.loadLibrary("iconv");
    } 

    ImageScanner scanner;

    private boolean previewing = true;
    
    public void startBarcode(String _callback){
    	isQRCode = false;
    	callback = _callback;
    	Intent intent = new Intent(MainActivity.c, QRScannerActivity.class);
    	MainActivity.c.startActivity(intent);
    }
    
    public void startQR(String _callback){
    	isQRCode = true;
    	callback = _callback;
    	Intent intent = new Intent(MainActivity.c, QRScannerActivity.class);
    	MainActivity.c.startActivity(intent);
    }
    
    public void closeScanner(String qr_code){
    	finish();
    	// escaped for use inside a double-quoted JavaScript string
    	String code = qr_code == null ? null : qr_code.replace("\\", "\\\\").replace("\"", "\\\"")
    			.replace("\n", "\\n").replace("\r", "\\r");
    	// A null code is concatenated as the text null, giving cb("null");.
    	MainActivity.callback(callback + "(\"" + code + "\");");
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	// Only in barcode mode does going back also move the web view back.
    	if(!isQRCode){
    		MainActivity.callback("WebRequest.back()");
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(isQRCode){
        	setContentView(R.layout.activity_qr);
        }else{
        	setContentView(R.layout.activity_barcode);
        }
        
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoFocusHandler = new Handler();
        mCamera = getCameraInstance();
        if (mCamera == null) {
        	finish();
        	return;
        }

        scanner = new ImageScanner();
        // Disables every symbology, so only the ones enabled next are recognized.
        scanner.setConfig(0, Config.ENABLE, 0);
        if(isQRCode){
        	scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
        }else{
        	scanner.setConfig(Symbol.CODE39, Config.ENABLE, 1);
        	scanner.setConfig(Symbol.CODE128, Config.ENABLE, 1);
        }
        // A density of 1 scans every pixel row and column.
        scanner.setConfig(0, Config.X_DENSITY, 1);
        scanner.setConfig(0, Config.Y_DENSITY, 1);
        
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout)findViewById(R.id.cameraPreview);
        preview.addView(mPreview);
    }

    public void onPause() {
        super.onPause();
        
        if (mCamera != null) {
        	mCamera.setPreviewCallback(null);
        }
        releaseCamera();
        // Finishing here means the scanner never resumes after leaving the foreground; it must be
        // started again.
        finish();
    }

    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            c = Camera.open();
        }catch (Exception e){
        }
        // Returns null when the camera cannot be opened, and onCreate handles that by finishing.
        return c;
    }

    private void releaseCamera() {
        if(mCamera != null) {
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }   

    private Runnable doAutoFocus = new Runnable() {
            public void run() {
                // Cleared by releaseCamera and after a scan, which ends the autofocus loop.
                if (previewing)
                    mCamera.autoFocus(autoFocusCB);
            }
        };
        
    PreviewCallback previewCb = new PreviewCallback() {
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Parameters parameters = camera.getParameters();
                Size size = parameters.getPreviewSize();

                // Y800 treats the first width*height bytes of the frame as 8-bit greyscale.
                Image barcode = new Image(size.width, size.height, "Y800");
                barcode.setData(data);

                int result = scanner.scanImage(barcode);
                
                if (result != 0) {
                    previewing = false;
                    mCamera.setPreviewCallback(null);
                    mCamera.stopPreview();

                    SymbolSet syms = scanner.getResults();
                    // Every symbol found in the frame triggers closeScanner, so several codes in
                    // one frame give several callbacks.
                    for (Symbol sym : syms) {
                    	closeScanner(sym.getData());
                    }
                }
            }
        };

    AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
            public void onAutoFocus(boolean success, Camera camera) {
                // Refocuses one second after each focus attempt, whether or not it succeeded.
                autoFocusHandler.postDelayed(doAutoFocus, 1000);
            }
        };

}
