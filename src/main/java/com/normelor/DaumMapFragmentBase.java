package com.normelor;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

/**
 * What the Daum map fragments share: the map in fragment_daum with its zoom and my-location
 * buttons, the map type codes, the device's last position, and the marker and start-position
 * helpers. Each fragment says where its host activity keeps the map type.
 */
abstract class DaumMapFragmentBase extends Fragment implements MapView.CurrentLocationEventListener, MapView.MapViewEventListener{

	private final static String DAUM_MAP_KEY = "YOUR_DAUM_MAP_API_KEY";

	private View view;
	protected MapView daumMap;
	private ViewGroup mapViewContainer;
	protected MapPoint myPoint;

	/** The map type code the host activity holds, applied when the map is made. */
	abstract int hostMapType();

	/** Keeps a code given to setMapTypeChange in the host activity. */
	abstract void setHostMapType(int mapDaumType);

	/**
	 * The code is stored in the host activity even before the map exists. Only 1004 (Standard)
	 * and 1005 (Hybrid) change the map.
	 */
	public void setMapTypeChange(int mapDaumType){
		setHostMapType(mapDaumType);
		applyMapType(mapDaumType);
	}

	private void applyMapType(int mapDaumType){
		if(daumMap!=null){
			switch (mapDaumType) {
			case Constants.MAP_DAUM_STANDARD:
				daumMap.setMapType(MapView.MapType.Standard);
				break;
			case Constants.MAP_DAUM_HYBRID:
				daumMap.setMapType(MapView.MapType.Hybrid);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached on the fragment, so the map is made only once per instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_daum, container, false);

			daumMap = new MapView(getActivity());
			daumMap.setDaumMapApiKey(DAUM_MAP_KEY);
			daumMap.setCurrentLocationEventListener(this);
			daumMap.setMapViewEventListener(this);
			daumMap.setZoomLevel(0, true);
			// Applies the type the activity stored when it swapped this fragment in.
			applyMapType(hostMapType());

			mapViewContainer = (ViewGroup) view.findViewById(R.id.daum_map_view);
			mapViewContainer.addView(daumMap);

			ImageButton zoomIn = (ImageButton) view.findViewById(R.id.zoomIn);
			zoomIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Zoom in lowers the level number by one, and zoom out raises it by one.
					daumMap.setZoomLevel(daumMap.getZoomLevel()-1, true);
				}
			});
			ImageButton zoomOut = (ImageButton) view.findViewById(R.id.zoomOut);
			zoomOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					daumMap.setZoomLevel(daumMap.getZoomLevel()+1, true);
				}
			});
			ImageButton myLocBTN = (ImageButton) view.findViewById(R.id.myLocBTN);
			myLocBTN.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// myPoint stays null until the first fix; the map then stays where it is.
					if (myPoint != null)
						daumMap.moveCamera(CameraUpdateFactory.newMapPoint(myPoint));
				}
			});
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		daumMap.releaseUnusedMapTileImageResources();
		// Detaches the cached view so the next onCreateView can hand it to a new container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
	}

	/** The device's position is followed without moving the map, for the my-location button. */
	@Override
	public void onMapViewInitialized(MapView mapView) {
		mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);
	}

	/**
	 * Moves the map to the position the host activity last knew. (0, 0) is treated as no known
	 * position: the widest level instead of the closest.
	 */
	protected void moveToMyPosition(MapView mapView, float myLat, float myLng){
		if(myLat == 0 && myLng == 0)
			mapView.setZoomLevel(14, false);
		MapPoint mp = MapPoint.mapPointWithGeoCoord(myLat, myLng);
		mapView.moveCamera(CameraUpdateFactory.newMapPoint(mp));
	}

	/**
	 * Pins one marker on mp (lat, lng), labelled in the coordinate format chosen by the "Latlng"
	 * preference, and selects it so the labels show.
	 */
	protected void pinTarget(MapPoint mp, float lat, float lng){
		String latStr = "";
		String lngStr = "";
		Resources res = getResources();
		// Format index: 0 degrees, 1 minutes, 2 degrees-minutes-seconds; any other value leaves
		// the labels empty, and the marker is still placed.
		switch(NormeLorApplication.SP.getInt("Latlng", 0)){
		case 0:
			latStr = res.getString(R.string.str_lat)+":"+Utils.getDegree(lat);
			lngStr = res.getString(R.string.str_lng)+":"+Utils.getDegree(lng);
			break;
		case 1:
			latStr = res.getString(R.string.str_lat)+":"+Utils.getMinute(lat);
			lngStr = res.getString(R.string.str_lng)+":"+Utils.getMinute(lng);
			break;
		case 2:
			latStr = res.getString(R.string.str_lat)+":"+Utils.convertDDToDMS(lat);
			lngStr = res.getString(R.string.str_lng)+":"+Utils.convertDDToDMS(lng);
			break;
		}

		// A single marker is kept: the previous pin is removed before the new one is added.
		daumMap.removeAllPOIItems();
		View customView = getActivity().getLayoutInflater().inflate(R.layout.daum_custom_marker_target_layout, null);
		((TextView)customView.findViewById(R.id.latText)).setText(latStr);
		((TextView)customView.findViewById(R.id.lngText)).setText(lngStr);
		MapPOIItem marker = newMarker(res.getString(R.string.map_position), 1, mp, customView);
		daumMap.addPOIItem(marker);
		daumMap.selectPOIItem(marker, true);
	}

	/**
	 * A marker drawn with the daum_marker image, its bottom centre on mp (anchor 0.5, 1.0); the
	 * callout view is shown when the marker is selected.
	 */
	protected static MapPOIItem newMarker(String name, int tag, MapPoint mp, View callout){
		MapPOIItem marker = new MapPOIItem();
		marker.setItemName(name);
		marker.setTag(tag);
		marker.setMapPoint(mp);
		marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
		marker.setCustomImageResourceId(R.drawable.daum_marker);
		marker.setCustomImageAutoscale(false);
		marker.setCustomImageAnchor(0.5f, 1.0f);
		marker.setCustomCalloutBalloon(callout);
		return marker;
	}

	@Override
	public void onCurrentLocationUpdate(MapView mView, MapPoint point, float arg2) {
		myPoint = point;
	}

	@Override
	public void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float arg1) {
	}

	@Override
	public void onCurrentLocationUpdateCancelled(MapView arg0) {
	}

	@Override
	public void onCurrentLocationUpdateFailed(MapView arg0) {
	}

	@Override
	public void onMapViewCenterPointMoved(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewDoubleTapped(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewDragEnded(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewDragStarted(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewLongPressed(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewMoveFinished(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewSingleTapped(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewZoomLevelChanged(MapView arg0, int arg1) {
	}
}
