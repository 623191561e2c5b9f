/*
 * Helps the web page go back and send form POST requests. back hands its work to the main thread,
 * where the WebView is handled. postRequest runs the HTTP call on a new thread and reports the
 * body or the error as a JavaScript call through MainActivity.callback.
 */
package com.cyredex.wddhtml5.nativefunctions;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cyredex.ArkansasChildrensHospital.MainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class WebRequest {
	
	public static void back(){
		// A Handler bound to the main looper runs handleMessage on the UI thread once
		// sendEmptyMessage delivers the message.
		new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            	if(MainActivity.wv.canGoBack()){
            		MainActivity.wv.getBitmapForVisibleRegion();
            		MainActivity.wv.isGoingBack = true;
            		MainActivity.lastPage.setBackground(MainActivity.wv.lastPage);
            		MainActivity.wv.goBack();
            	}else if(!MainActivity.wv.getUrl().contains("Home.html")){
            		MainActivity.wv.getBitmapForVisibleRegion();
            		MainActivity.wv.isGoingBack = true;
            		MainActivity.lastPage.setBackground(MainActivity.wv.lastPage);
                	MainActivity.wv.loadUrl(MainActivity.Location);
                	MainActivity.wv.setPendingHistoryClear();
            	}
            }
        }.sendEmptyMessage(0);
	}
	
	public static void postRequest(final String url, final List<NameValuePair> nameValuePair, final String successCallback, final String errorCallback){
		Thread thread = new Thread() {
		    @Override
		    public void run() {
		    	HttpClient httpClient = new DefaultHttpClient();
		    	HttpPost httpPost = new HttpPost(url);
		    	try {
					// The pairs are sent form-urlencoded as the request body.
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair));
					final HttpResponse response = httpClient.execute(httpPost);
				    String responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
				    Log.d("Http Post Response:", responseString);
				    // escaped for use inside a single-quoted JavaScript string
				    String escaped = responseString == null ? null : responseString.replace("\\", "\\\\").replace("'", "\\'")
				    		.replace("\n", "\\n").replace("\r", "\\r");
					MainActivity.callback(successCallback + "('" + escaped + "');");
				} catch (UnsupportedEncodingException e) {
					MainActivity.callback(errorCallback + "('UnsupportedEncodingException')");
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					MainActivity.callback(errorCallback + "('ClientProtocolException')");
					e.printStackTrace();
				} catch (IOException e) {
					MainActivity.callback(errorCallback + "('IOException')");
					e.printStackTrace();
				} finally {
					// A new client is created for each request, so its connections are shut down
					// whether the call succeeded or failed.
					httpClient.getConnectionManager().shutdown();
				}
		    }
		};
		thread.start();
	}

}
