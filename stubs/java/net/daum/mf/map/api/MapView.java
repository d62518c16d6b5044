/*
 * Stand-in for the Daum map SDK's MapView (the Daum map SDK is not served): a view that keeps the
 * map type, zoom level, centre and POI items the code sets, calls its listeners back (initialised
 * once attached, the device's location while a tracking mode is on, centre and zoom changes), shows
 * a selected item's callout balloon, and draws a plain placeholder with the items as dots and the
 * circles added.
 * Calls that may come from other threads change no view directly: they post to the main looper.
 */
package net.daum.mf.map.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {
	public enum MapType {
		Standard, Hybrid
	}

	/** Any mode is on; the mode "WithoutHeading" (without "WithoutMapMoving") also moves the map to each fix. */
	public enum CurrentLocationTrackingMode {
		TrackingModeOnWithoutHeading, TrackingModeOnWithoutHeadingWithoutMapMoving, TrackingModeOnWithHeadingWithoutMapMoving
	}

	public interface CurrentLocationEventListener {
		void onCurrentLocationUpdate(MapView mapView, MapPoint currentLocation, float accuracyInMeters);

		void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float headingAngle);

		void onCurrentLocationUpdateFailed(MapView mapView);

		void onCurrentLocationUpdateCancelled(MapView mapView);
	}

	public interface MapViewEventListener {
		void onMapViewInitialized(MapView mapView);

		void onMapViewCenterPointMoved(MapView mapView, MapPoint mapCenterPoint);

		void onMapViewZoomLevelChanged(MapView mapView, int zoomLevel);

		void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint);

		void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint);

		void onMapViewLongPressed(MapView mapView, MapPoint mapPoint);

		void onMapViewDragStarted(MapView mapView, MapPoint mapPoint);

		void onMapViewDragEnded(MapView mapView, MapPoint mapPoint);

		void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint);
	}

	/** Lower levels show less ground: each level up doubles the degrees one pixel covers. */
	private static final int MIN_ZOOM_LEVEL = -2;
	private static final int MAX_ZOOM_LEVEL = 14;
	private static final double DEGREES_PER_PIXEL_AT_LEVEL_0 = 0.00001;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<MapPOIItem> poiItems = new CopyOnWriteArrayList<MapPOIItem>();
	private final List<MapCircle> circles = new CopyOnWriteArrayList<MapCircle>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String apiKey;
	private MapType mapType = MapType.Standard;
	private int zoomLevel = 0;
	/** Seoul City Hall until the code moves the map. */
	private MapPoint center = MapPoint.mapPointWithGeoCoord(37.5666, 126.9784);
	private volatile CurrentLocationTrackingMode trackingMode;
	private CurrentLocationEventListener currentLocationEventListener;
	private MapViewEventListener mapViewEventListener;
	private boolean initialized;
	private View callout;
	private final LocationListener tracker = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			reportLocation(location);
		}
	};

	public MapView(Activity activity) {
		super(activity);
		setWillNotDraw(false);
	}

	public void setDaumMapApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setCurrentLocationEventListener(CurrentLocationEventListener listener) {
		currentLocationEventListener = listener;
	}

	public void setMapViewEventListener(MapViewEventListener listener) {
		mapViewEventListener = listener;
	}

	public void setMapType(MapType mapType) {
		this.mapType = mapType;
		postInvalidate();
	}

	/** Kept within -2..14; a change is reported to onMapViewZoomLevelChanged. */
	public void setZoomLevel(int zoomLevel, boolean animated) {
		zoomLevel = Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, zoomLevel));
		if (zoomLevel == this.zoomLevel)
			return;
		this.zoomLevel = zoomLevel;
		invalidate();
		if (mapViewEventListener != null)
			mapViewEventListener.onMapViewZoomLevelChanged(this, zoomLevel);
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public MapPoint getMapCenterPoint() {
		return center;
	}

	/** Moves the centre without animation; an update without a point changes nothing. */
	public void moveCamera(CameraUpdate update) {
		if (update.mapPoint == null)
			return;
		center = update.mapPoint;
		invalidate();
		if (mapViewEventListener != null) {
			mapViewEventListener.onMapViewCenterPointMoved(this, center);
			mapViewEventListener.onMapViewMoveFinished(this, center);
		}
	}

	/** The placeholder loads no map tiles, so there is nothing to release. */
	public void releaseUnusedMapTileImageResources() {
	}

	/** May be called from any thread; null turns tracking off. */
	public void setCurrentLocationTrackingMode(CurrentLocationTrackingMode mode) {
		trackingMode = mode;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				updateTracking();
			}
		});
	}

	/** May be called from any thread. */
	public void addPOIItem(MapPOIItem item) {
		poiItems.add(item);
		postInvalidate();
	}

	/** May be called from any thread. */
	public void addCircle(MapCircle circle) {
		circles.add(circle);
		postInvalidate();
	}

	public MapPOIItem[] getPOIItems() {
		return poiItems.toArray(new MapPOIItem[0]);
	}

	/** May be called from any thread; also closes the shown callout. */
	public void removeAllPOIItems() {
		poiItems.clear();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showCallout(null);
			}
		});
	}

	/** May be called from any thread: shows the item's custom callout balloon, else its name. */
	public void selectPOIItem(final MapPOIItem item, boolean animated) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				showCallout(item);
			}
		});
	}

	/**
	 * May be called from any thread: once the view has its size, centres the map on the items and
	 * takes the lowest zoom level that shows them all.
	 */
	public void fitMapViewAreaToShowAllPOIItems() {
		post(new Runnable() {
			@Override
			public void run() {
				if (poiItems.isEmpty())
					return;
				double south = 90, north = -90, west = 180, east = -180;
				for (MapPOIItem item : poiItems) {
					MapPoint.GeoCoordinate point = item.getMapPoint().getMapPointGeoCoord();
					south = Math.min(south, point.latitude);
					north = Math.max(north, point.latitude);
					west = Math.min(west, point.longitude);
					east = Math.max(east, point.longitude);
				}
				// A tenth of the view kept clear on each side.
				double degreesPerPixel = Math.max((north - south) / Math.max(1, getHeight() * 0.8),
						(east - west) / Math.max(1, getWidth() * 0.8));
				int level = MIN_ZOOM_LEVEL;
				while (level < MAX_ZOOM_LEVEL && degreesPerPixel(level) < degreesPerPixel)
					level++;
				setZoomLevel(level, false);
				moveCamera(CameraUpdateFactory.newMapPoint(MapPoint.mapPointWithGeoCoord((south + north) / 2, (west + east) / 2)));
			}
		});
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!initialized) {
			initialized = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (mapViewEventListener != null)
						mapViewEventListener.onMapViewInitialized(MapView.this);
				}
			});
		}
		updateTracking();
	}

	@Override
	protected void onDetachedFromWindow() {
		locationManager().removeUpdates(tracker);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mapType == MapType.Hybrid ? 0xFF3D5A45 : 0xFFEEE8DA);
		double degreesPerPixel = degreesPerPixel(zoomLevel);
		MapPoint.GeoCoordinate middle = center.getMapPointGeoCoord();
		for (MapCircle circle : circles) {
			MapPoint.GeoCoordinate point = circle.center.getMapPointGeoCoord();
			float x = (float) (getWidth() / 2 + (point.longitude - middle.longitude) / degreesPerPixel);
			float y = (float) (getHeight() / 2 - (point.latitude - middle.latitude) / degreesPerPixel);
			// About 111 km to a degree of latitude.
			float radius = (float) (circle.radius / 111320.0 / degreesPerPixel);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(circle.fillColor);
			canvas.drawCircle(x, y, radius, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(circle.strokeColor);
			canvas.drawCircle(x, y, radius, paint);
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		for (MapPOIItem item : poiItems) {
			MapPoint.GeoCoordinate point = item.getMapPoint().getMapPointGeoCoord();
			canvas.drawCircle((float) (getWidth() / 2 + (point.longitude - middle.longitude) / degreesPerPixel),
					(float) (getHeight() / 2 - (point.latitude - middle.latitude) / degreesPerPixel),
					6 * getResources().getDisplayMetrics().density, paint);
		}
	}

	private static double degreesPerPixel(int level) {
		return DEGREES_PER_PIXEL_AT_LEVEL_0 * Math.pow(2, level);
	}

	private LocationManager locationManager() {
		return (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
	}

	/** On the main thread: listens to GPS fixes while attached with a mode on, starting from the last known fix. */
	private void updateTracking() {
		LocationManager locationManager = locationManager();
		locationManager.removeUpdates(tracker);
		if (trackingMode == null || getWindowToken() == null)
			return;
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, tracker, Looper.getMainLooper());
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location != null)
			reportLocation(location);
	}

	private void reportLocation(Location location) {
		MapPoint point = MapPoint.mapPointWithGeoCoord(location.getLatitude(), location.getLongitude());
		if (trackingMode == CurrentLocationTrackingMode.TrackingModeOnWithoutHeading)
			moveCamera(CameraUpdateFactory.newMapPoint(point));
		if (currentLocationEventListener != null)
			currentLocationEventListener.onCurrentLocationUpdate(this, point, location.getAccuracy());
	}

	/** On the main thread: null closes the shown callout. */
	private void showCallout(MapPOIItem item) {
		if (callout != null)
			removeView(callout);
		callout = null;
		if (item == null)
			return;
		callout = item.customCalloutBalloon;
		if (callout == null) {
			TextView name = new TextView(getContext());
			name.setBackgroundColor(Color.WHITE);
			name.setTextColor(Color.BLACK);
			name.setText(item.getItemName());
			callout = name;
		}
		if (callout.getParent() != null)
			((ViewGroup) callout.getParent()).removeView(callout);
		addView(callout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
	}
}
