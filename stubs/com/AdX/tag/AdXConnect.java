// Stand-in for the AdX tracking SDK's AdXConnect: reports a first install (logged) and ends its session.
package com.AdX.tag;

import android.content.Context;
import android.util.Log;

public class AdXConnect {
	private static final String TAG = "AdXConnect";

	private AdXConnect(boolean isFirstInstall) {
		if (isFirstInstall)
			Log.i(TAG, "first install reported");
	}

	public static AdXConnect getAdXConnectInstance(Context context, boolean isFirstInstall) {
		return new AdXConnect(isFirstInstall);
	}

	@Override
	public void finalize() {
		Log.i(TAG, "session finished");
	}
}
