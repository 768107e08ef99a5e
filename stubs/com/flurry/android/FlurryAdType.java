// Stand-in for the Flurry SDK's FlurryAdType: the kind of ad a listener is asked to display.
package com.flurry.android;

public enum FlurryAdType {
	TAKEOVER
}
