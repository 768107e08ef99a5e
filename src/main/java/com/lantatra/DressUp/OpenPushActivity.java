package com.lantatra.DressUp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opened from a push that carries a url: reports the open and shows the url in the browser.
 * Extras: pushId, url, extendedTitle, extendedText.
 */
public class OpenPushActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Expects the pushId and url extras to be set.
		Bundle extras = getIntent().getExtras();
		ServerNotification.Instance().sendPushOpenTracking(this, extras.getString("pushId"));
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(extras.getString("url"))));
		// Finishes at once, so only the browser stays on screen.
		finish();
	}
}
