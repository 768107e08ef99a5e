// Stand-in for the Rentavik convenience layer's RentavikBaseAd: an ad placement known by its name.
package com.rentavik.lib.conveniencelayer;

public abstract class RentavikBaseAd {
	private final String name;

	protected RentavikBaseAd(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
