// Stand-in for the Rentavik convenience layer's AdFailEvent: why an ad request failed.
package com.rentavik.lib.conveniencelayer.events;

public class AdFailEvent {
	private final boolean cachingAttempt;
	private final boolean throttled;
	private final long minTimeUntilNextRequest;

	public AdFailEvent(boolean cachingAttempt, boolean throttled, long minTimeUntilNextRequest) {
		this.cachingAttempt = cachingAttempt;
		this.throttled = throttled;
		this.minTimeUntilNextRequest = minTimeUntilNextRequest;
	}

	public boolean wasFailureResultOfCachingAttempt() {
		return cachingAttempt;
	}

	public boolean wasRequestThrottled() {
		return throttled;
	}

	public long getMinTimeUntilNextRequest() {
		return minTimeUntilNextRequest;
	}
}
