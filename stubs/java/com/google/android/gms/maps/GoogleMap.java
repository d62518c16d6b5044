/*
 * Stand-in for Google Maps' GoogleMap (play-services-maps is not served): keeps the camera, map
 * type, markers, info window and listeners the code sets, calls those listeners back, and draws a
 * plain placeholder (a coloured ground with the markers as dots) instead of map tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	static final float MIN_ZOOM = 2f;
	static final float MAX_ZOOM = 21f;
	/** Width of the whole world in dp at zoom 0. */
	static final int TILE_SIZE = 256;

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface CancelableCallback {
		void onFinish();
	}

	public interface OnMyLocationChangeListener {
		void onMyLocationChange(Location location);
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private InfoWindowAdapter infoWindowAdapter;
	private OnCameraChangeListener cameraChangeListener;
	private OnMyLocationChangeListener myLocationChangeListener;
	private OnMapLoadedCallback mapLoadedCallback;
	private Marker infoWindowMarker;
	private View infoWindow;
	private Screen screen;

	GoogleMap() {
	}

	/** The fragment's view; a new one replaces the old when the fragment makes its view again. */
	View createView(Context context) {
		screen = new Screen(context);
		return screen;
	}

	public void setMapType(int type) {
		mapType = type;
		if (screen != null)
			screen.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	/**
	 * Bounds throw IllegalStateException until the map's view has been laid out with a size larger
	 * than twice the padding.
	 */
	public void moveCamera(CameraUpdate update) {
		if (screen == null) {
			camera = update.applyTo(camera, 0, 0, 1);
		} else {
			camera = update.applyTo(camera, screen.getWidth(), screen.getHeight(),
					screen.getResources().getDisplayMetrics().density);
			screen.invalidate();
		}
		if (cameraChangeListener != null)
			cameraChangeListener.onCameraChange(camera);
	}

	/** The placeholder does not animate: the camera goes straight to the end. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			callback.onFinish();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition()) {
			@Override
			public void showInfoWindow() {
				GoogleMap.this.showInfoWindow(this);
			}

			@Override
			public void remove() {
				markers.remove(this);
				if (infoWindowMarker == this)
					GoogleMap.this.showInfoWindow(null);
				if (screen != null)
					screen.invalidate();
			}
		};
		markers.add(marker);
		if (screen != null)
			screen.invalidate();
		return marker;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
		myLocationChangeListener = listener;
	}

	/** Called back once, after the map's view has been laid out with a size. */
	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		mapLoadedCallback = callback;
		if (screen != null && screen.getWidth() > 0 && screen.getHeight() > 0)
			screen.postMapLoaded();
	}

	/** The device's last known fix (GPS, else network) while my-location is enabled. */
	public Location getMyLocation() {
		if (!myLocationEnabled || screen == null)
			return null;
		LocationManager locationManager = (LocationManager) screen.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		return location;
	}

	/**
	 * The adapter's window, else its contents in a plain frame, else the title and snippet; null
	 * closes the window.
	 */
	private void showInfoWindow(Marker marker) {
		View window = null;
		if (marker != null && infoWindowAdapter != null) {
			window = infoWindowAdapter.getInfoWindow(marker);
			if (window == null) {
				View contents = infoWindowAdapter.getInfoContents(marker);
				if (contents != null) {
					FrameLayout frame = new FrameLayout(contents.getContext());
					frame.setBackgroundColor(Color.WHITE);
					frame.addView(contents);
					window = frame;
				}
			}
		}
		if (marker != null && window == null && screen != null) {
			TextView text = new TextView(screen.getContext());
			text.setBackgroundColor(Color.WHITE);
			text.setTextColor(Color.BLACK);
			text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
			window = text;
		}
		infoWindowMarker = marker;
		infoWindow = window;
		if (screen != null)
			screen.showInfoWindow();
	}

	static double mercatorX(double longitude) {
		return (longitude + 180) / 360;
	}

	/** 0 at the north edge of the square world, 1 at the south edge. */
	static double mercatorY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, latitude))));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}

	static double latitudeAt(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
	}

	/** The placeholder map: ground coloured by map type, markers as dots, the info window on top. */
	private class Screen extends FrameLayout {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Screen(Context context) {
			super(context);
			setWillNotDraw(false);
			showInfoWindow();
		}

		void showInfoWindow() {
			removeAllViews();
			if (infoWindow != null) {
				if (infoWindow.getParent() != null)
					((ViewGroup) infoWindow.getParent()).removeView(infoWindow);
				addView(infoWindow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.TOP | Gravity.CENTER_HORIZONTAL));
			}
			invalidate();
		}

		void postMapLoaded() {
			final OnMapLoadedCallback callback = mapLoadedCallback;
			mapLoadedCallback = null;
			post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			super.onLayout(changed, left, top, right, bottom);
			if (mapLoadedCallback != null && getWidth() > 0 && getHeight() > 0)
				postMapLoaded();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(mapType == MAP_TYPE_HYBRID ? 0xFF3D5A45 : mapType == MAP_TYPE_TERRAIN ? 0xFFD5E4BE : 0xFFEEE8DA);
			float density = getResources().getDisplayMetrics().density;
			double scale = TILE_SIZE * Math.pow(2, camera.zoom) * density;
			double centreX = mercatorX(camera.target.longitude) * scale;
			double centreY = mercatorY(camera.target.latitude) * scale;
			for (Marker marker : markers) {
				paint.setColor(marker == infoWindowMarker ? Color.BLUE : Color.RED);
				canvas.drawCircle((float) (getWidth() / 2 + mercatorX(marker.getPosition().longitude) * scale - centreX),
						(float) (getHeight() / 2 + mercatorY(marker.getPosition().latitude) * scale - centreY),
						6 * density, paint);
			}
		}
	}
}
