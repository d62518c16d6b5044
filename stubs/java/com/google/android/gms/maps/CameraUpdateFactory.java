/*
 * Stand-in for Google Maps' CameraUpdateFactory (play-services-maps is not served): makes the
 * camera updates the code moves the map with.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(position, null, null, 0);
	}

	public static CameraUpdate newLatLng(LatLng target) {
		return new CameraUpdate(null, target, null, 0);
	}

	/** The padding is in pixels, kept clear on every side of the bounds. */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, null, bounds, padding);
	}
}
