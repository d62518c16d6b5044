/*
 * Stand-in for Google Maps' MarkerOptions (play-services-maps is not served): the position a new
 * marker is added at.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
	private LatLng position;

	public MarkerOptions() {
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
