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
 * Daum twin of GoogleMapFragmentMapLocationXY: shows the point typed into MapLocationXYActivity.lat/lng
 * rather than the map centre.
 */
public class DaumMapFragmentMapLocationXY extends Fragment implements MapView.CurrentLocationEventListener, MapView.MapViewEventListener{

	private final static String DAUM_MAP_KEY = "YOUR_DAUM_MAP_API_KEY";

	private View view;
	private MapView daumMap;
	private ViewGroup mapViewContainer;
	private MapPoint myPoint;

	/**
	 * Places one marker at MapLocationXYActivity.lat/lng and centres the map on it. Every failure,
	 * including a call before onCreateView, is caught and only printed.
	 */
	public void setLocationMarker() {
		try {
			MapPoint mp = MapPoint.mapPointWithGeoCoord(MapLocationXYActivity.lat, MapLocationXYActivity.lng);
			String latStr = "";
			String lngStr = "";
			Resources res = getResources();
			// "Latlng": 0 is degrees, 1 is minutes, 2 is degrees-minutes-seconds. An unknown value
			// leaves the labels empty, and the marker is still placed.
			switch(NormeLorApplication.SP.getInt("Latlng", 0)) {
			case 0 :
				latStr = res.getString(R.string.str_lat)+":"+Utils.getDegree(MapLocationXYActivity.lat);
				lngStr = res.getString(R.string.str_lng)+":"+Utils.getDegree(MapLocationXYActivity.lng);
				break;
			case 1 :
				latStr = res.getString(R.string.str_lat)+":"+Utils.getMinute(MapLocationXYActivity.lat);
				lngStr = res.getString(R.string.str_lng)+":"+Utils.getMinute(MapLocationXYActivity.lng);
				break;
			case 2 :
				latStr = res.getString(R.string.str_lat)+":"+Utils.convertDDToDMS(MapLocationXYActivity.lat);
				lngStr = res.getString(R.string.str_lng)+":"+Utils.convertDDToDMS(MapLocationXYActivity.lng);
				break;
			}

			// A single marker is kept: the previous one is removed before the new one is added.
			daumMap.removeAllPOIItems();
			MapPOIItem marker = new MapPOIItem();
			marker.setItemName(res.getString(R.string.map_position));
			marker.setTag(1);
			marker.setMapPoint(mp);
			marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
			marker.setCustomImageResourceId(R.drawable.daum_marker);
			marker.setCustomImageAutoscale(false);
			marker.setCustomImageAnchor(0.5f, 1.0f);

			View customView = getActivity().getLayoutInflater().inflate(R.layout.daum_custom_marker_target_layout, null);
			((TextView)customView.findViewById(R.id.latText)).setText(latStr);
			((TextView)customView.findViewById(R.id.lngText)).setText(lngStr);
			marker.setCustomCalloutBalloon(customView);
			daumMap.addPOIItem(marker);
			daumMap.selectPOIItem(marker, true);

			daumMap.moveCamera(CameraUpdateFactory.newMapPoint(mp));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The code is stored in MapLocationXYActivity.MAP_TYPE even before the map exists. Only 1004
	 * (Standard) and 1005 (Hybrid) change the map.
	 */
	public void setMapTypeChange(int mapDaumType){
		MapLocationXYActivity.MAP_TYPE = mapDaumType;
		if(daumMap!=null){
			switch (MapLocationXYActivity.MAP_TYPE) {
			case 1004:
				daumMap.setMapType(MapView.MapType.Standard);
				break;
			case 1005:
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

			daumMap = new net.daum.mf.map.api.MapView(getActivity());
			daumMap.setDaumMapApiKey(DAUM_MAP_KEY);
			daumMap.setCurrentLocationEventListener(this);
			daumMap.setMapViewEventListener(this);
			daumMap.setZoomLevel(0, true);
			// Applies the type the activity stored when it swapped this fragment in.
			setMapTypeChange(MapLocationXYActivity.MAP_TYPE);

			mapViewContainer = (ViewGroup) view.findViewById(R.id.daum_map_view);
			mapViewContainer.addView(daumMap);

			ImageButton zoomIn = (ImageButton) view.findViewById(R.id.zoomIn);
			zoomIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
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

	@Override
	public void onMapViewInitialized(MapView mapView) {
		// The device's position is followed without moving the map, for the my-location button.
		mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);
		// (0, 0) is treated as no known position: the widest level instead of the closest.
		if(MapLocationXYActivity.myLat == 0 && MapLocationXYActivity.myLng == 0)
			mapView.setZoomLevel(14, false);
		MapPoint mp = MapPoint.mapPointWithGeoCoord(MapLocationXYActivity.myLat, MapLocationXYActivity.myLng);
		mapView.moveCamera(CameraUpdateFactory.newMapPoint(mp));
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
