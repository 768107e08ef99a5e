/*
 * Builds one GET request for each push event and sends it in the background. Instance() lazily
 * creates a single shared object. Each public method names a script and appends the URL-encoded id
 * and the device's ANDROID_ID. send then adds the app id and hands the URL to
 * SGNProductStore.OpenURLTask. A URL that fails to parse is only printed, so that report is
 * dropped and the caller sees no error.
 */
package com.lantatra.DressUp;

import android.content.Context;
import android.net.Uri;
import android.provider.Settings;

import com.lantatra.Microtransactions.SGNProductStore;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Reports push registrations, deliveries and opens to the push server, one background GET each.
 */
public class ServerNotification {

	private static final String URL_PUSH_SERVER = "http://push-server.example/push/";
	private static final String APP_ID = "YOUR_APP_ID";

	private static ServerNotification instance = null;

	/**
	 * Synchronized, so two threads calling at once still get the same instance.
	 */
	public static synchronized ServerNotification Instance() {
		if (instance == null)
			instance = new ServerNotification();
		return instance;
	}

	public void sendNewRegistration(Context context, String registrationId) {
		// Uri.encode escapes the ids, so a registration id "a&b" becomes "a%26b" and cannot split
		// the query.
		send("register.php?reg_id=" + Uri.encode(registrationId) + "&device_id=" + Uri.encode(deviceId(context)));
	}

	public void sendPushTracking(Context context, String pushId) {
		send("track_delivery.php?push_id=" + Uri.encode(pushId) + "&device_id=" + Uri.encode(deviceId(context)));
	}

	public void sendPushOpenTracking(Context context, String pushId) {
		send("track_open.php?push_id=" + Uri.encode(pushId) + "&device_id=" + Uri.encode(deviceId(context)));
	}

	private String deviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	private void send(String request) {
		try {
			// The app id goes last, joined by '&' to the query each caller has already begun.
			new SGNProductStore.OpenURLTask().execute(new URL(URL_PUSH_SERVER + request + "&app_id=" + APP_ID));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
}
