/*
 * Reports a store purchase to a remote service with an HTTP GET request whose query parameters are
 * URL-encoded. recordTransaction builds the URL and starts an AsyncTask that opens it off the
 * calling thread. The response is read and ignored, and network errors are dropped inside the
 * task.
 */
package com.lantatra.Microtransactions;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class SGNProductStore {
	
	public static void recordTransaction(String appStoreProductID, String deviceIdentifier, String transaction) {
		
		String URL_MTX_SERVER = "http://mtx-server.example/microtransactions/";
		String APP_ID = "YOUR_APP_ID"; // this is the appstore app id
		String QUANTITY = "1"; // this should be the quantity of the item ordered
		
	    // build the record_transaction request url
	    String url = String.format("%srecord_transaction.php?iphone_id=%s&app_id=%s&app_store_id=%s&store_transaction_id=%s&quantity=%s",URL_MTX_SERVER,encodeParam(deviceIdentifier),encodeParam(APP_ID),encodeParam(appStoreProductID),encodeParam(transaction),encodeParam(QUANTITY));
	    
	    // send the transaction data to the record transaction service.
	    try {
			// A malformed URL is only printed, so the purchase is then not reported.
			URL urlObject = new URL(url);
			OpenURLTask requestTask = new OpenURLTask();
			// AsyncTask.execute runs doInBackground on a worker thread, so this method returns
			// before the request finishes.
			requestTask.execute(urlObject);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A null value returns null, which String.format then writes into the query as the text
	 * "null". Otherwise, for example, "a b&c" becomes "a+b%26c".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported by the Java platform, so this is not expected to happen in
			// practice.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Opens each given URL in turn. A failure on one URL only skips to the next.
	 */
	public static class OpenURLTask extends AsyncTask<URL, Integer, Long> {
		 @Override
		 protected Long doInBackground(URL... urls) {
		     int count = urls.length;
		     long totalSize = 0;
		     for (int i = 0; i < count; i++) {
				try {
					// The connection is opened and its content read so that the GET request is
					// actually sent. The returned objects are not used.
					URLConnection connection = urls[i].openConnection();
					connection.connect();
					connection.getContent();
					
					connection.getInputStream();
				} catch (IOException e) {
				}
		     }
		     return totalSize;
		 }

		 @Override
		 protected void onProgressUpdate(Integer... progress) {
		 }

		 @Override
		 protected void onPostExecute(Long result) {
		 }
	}

}
