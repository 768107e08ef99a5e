/*
 * Static helpers for the activities: whether a network connection is up, a short toast, and a
 * darkened pressed-state copy of a button image.
 */
package com.lantatra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class GameUtils {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return info != null && info.isConnected();
	}

	public static void displayToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * A darker copy of the same size; transparent pixels stay transparent.
	 */
	public static Bitmap createPressedStateBitmap(Bitmap bitmap) {
		Bitmap pressed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		// The alpha 0x60 of 0xFF darkens by about 38%, and SRC_ATOP weights it by each pixel's own
		// alpha.
		new Canvas(pressed).drawColor(0x60000000, PorterDuff.Mode.SRC_ATOP);
		return pressed;
	}
}
