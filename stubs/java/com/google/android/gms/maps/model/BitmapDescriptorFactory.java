/*
 * Stand-in for Google Maps' BitmapDescriptorFactory (play-services-maps is not served): default
 * marker icons tinted with a hue in degrees.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
	public static final float HUE_ROSE = 330.0f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}
