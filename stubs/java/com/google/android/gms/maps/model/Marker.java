/*
 * Stand-in for Google Maps' Marker (play-services-maps is not served): a marker's position, title,
 * snippet and icon. The GoogleMap that adds it supplies showInfoWindow() and remove().
 */
package com.google.android.gms.maps.model;

public abstract class Marker {
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;

	protected Marker(LatLng position) {
		this.position = position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public abstract void showInfoWindow();

	public abstract void remove();
}
