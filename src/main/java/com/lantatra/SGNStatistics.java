package com.lantatra;

import android.content.Context;

/**
 * Usage statistics of the title menu; the menu creates one and nothing reads it yet.
 */
public class SGNStatistics {

	/**
	 * Keeps nothing; the context is not stored.
	 */
	public SGNStatistics(Context context) {
	}
}
