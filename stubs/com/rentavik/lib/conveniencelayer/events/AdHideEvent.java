// Stand-in for the Rentavik convenience layer's AdHideEvent: passed to a listener; carries nothing here.
package com.rentavik.lib.conveniencelayer.events;

public class AdHideEvent {
}
