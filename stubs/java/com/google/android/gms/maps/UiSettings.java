/*
 * Stand-in for Google Maps' UiSettings (play-services-maps is not served): keeps the flags the
 * code sets for the map's own controls; the placeholder map draws no controls.
 */
package com.google.android.gms.maps;

public final class UiSettings {
	private boolean myLocationButtonEnabled = true;
	private boolean compassEnabled = true;
	private boolean zoomControlsEnabled = true;

	UiSettings() {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}
}
