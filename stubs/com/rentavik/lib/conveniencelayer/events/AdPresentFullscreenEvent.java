// Stand-in for the Rentavik convenience layer's AdPresentFullscreenEvent: passed to a listener; carries nothing here.
package com.rentavik.lib.conveniencelayer.events;

public class AdPresentFullscreenEvent {
}
