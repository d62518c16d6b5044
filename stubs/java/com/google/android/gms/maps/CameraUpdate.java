/*
 * Stand-in for Google Maps' CameraUpdate (play-services-maps is not served): one camera change,
 * which GoogleMap applies to its current camera and the size of its view.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(CameraPosition position, LatLng target, LatLngBounds bounds, int padding) {
		this.position = position;
		this.target = target;
		this.bounds = bounds;
		this.padding = padding;
	}

	/**
	 * A position replaces the camera, a target keeps zoom, tilt and bearing. Bounds need the view's
	 * size in pixels, and room left inside the padding: the result is centred on them, north up
	 * and flat, at the largest zoom that shows them inside the padding.
	 */
	CameraPosition applyTo(CameraPosition current, int width, int height, float density) {
		if (position != null)
			return position;
		if (target != null)
			return new CameraPosition(target, current.zoom, current.tilt, current.bearing);
		if (width == 0 || height == 0)
			throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
		if (width <= 2 * padding || height <= 2 * padding)
			throw new IllegalStateException("View size is too small after padding is applied.");
		double north = GoogleMap.mercatorY(bounds.northeast.latitude);
		double south = GoogleMap.mercatorY(bounds.southwest.latitude);
		double spanX = GoogleMap.mercatorX(bounds.northeast.longitude) - GoogleMap.mercatorX(bounds.southwest.longitude);
		double zoom = Math.min(zoomToFit((width - 2 * padding) / density, spanX),
				zoomToFit((height - 2 * padding) / density, south - north));
		zoom = Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom));
		LatLng centre = new LatLng(GoogleMap.latitudeAt((north + south) / 2),
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraPosition(centre, (float) zoom, 0, 0);
	}

	/** The zoom at which a span (a fraction of the world) fills size dp; the world is 256 dp at zoom 0. */
	private static double zoomToFit(float size, double span) {
		if (span <= 0)
			return GoogleMap.MAX_ZOOM;
		return Math.log(size / (GoogleMap.TILE_SIZE * span)) / Math.log(2);
	}
}
