// Stand-in for the Rentavik convenience layer's AdClickEvent: passed to a listener; carries nothing here.
package com.rentavik.lib.conveniencelayer.events;

public class AdClickEvent {
}
