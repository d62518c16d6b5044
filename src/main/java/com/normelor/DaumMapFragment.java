package com.normelor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapCircle;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

/**
 * MapActivity's Daum map. Without arguments it shows the map centre in MapActivity's latView and
 * lngView; with check 1 it shows the destination (lat, lng) and its radius, and reports arrival.
 */
public class DaumMapFragment extends Fragment implements MapView.CurrentLocationEventListener, MapView.MapViewEventListener{

	private final static String DAUM_MAP_KEY = "YOUR_DAUM_MAP_API_KEY";
	
	private View view;
	private MapView daumMap;
	private ViewGroup mapViewContainer;
	private MapCircle circle = null;
	private MapPoint myPoint;
	private MapPOIItem marker;
	private boolean arrive = false;

	/**
	 * The code is stored in MapActivity.MAP_TYPE and then applied. Only 1004 (Standard) and 1005
	 * (Hybrid) change the map.
	 */
	public void setMapTypeChange(int mapDaumType){
		MapActivity.MAP_TYPE = mapDaumType;
		if(daumMap!=null){
			switch (MapActivity.MAP_TYPE) {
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
			setMapTypeChange(MapActivity.MAP_TYPE);
			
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
					// myPoint stays null until the first fix; a null point leaves the map as it is.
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
		if (view != null) {
			// The cached view is detached from its old parent so the next onCreateView can use it.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
	}
	
	@Override
	public void onCurrentLocationDeviceHeadingUpdate(MapView mapView,
			float arg1) {
		
	}

	/**
	 * Free mode moves the map to the first fix. Destination mode checks each fix against the
	 * radius.
	 */
	@Override
	public void onCurrentLocationUpdate(MapView mView, MapPoint point, float arg2) {
		if(myPoint == null && MapActivity.go_map_check == 0){
			mView.moveCamera(CameraUpdateFactory.newMapPoint(point));
		}
		myPoint = point;
		if(getArguments() != null && getArguments().getInt("check", 0) == 1 && !arrive){
			arrive = GoogleMapFragment.setArrive(getActivity(), getArguments(),
					point.getMapPointGeoCoord().latitude, point.getMapPointGeoCoord().longitude);
		}
	}

	@Override
	public void onCurrentLocationUpdateCancelled(MapView arg0) {
		
	}

	@Override
	public void onCurrentLocationUpdateFailed(MapView arg0) {
		
	}


	@Override
	public void onMapViewCenterPointMoved(MapView mapView, MapPoint point) {
		if(isAdded()){
			GoogleMapFragment.setLatLngView(getResources(), point.getMapPointGeoCoord().latitude, point.getMapPointGeoCoord().longitude);
		}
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

	/**
	 * Tracking runs without moving the map. Free mode shows the centre; destination mode puts a
	 * marker with the coordinates and a circle of the radius on the destination.
	 */
	@Override
	public void onMapViewInitialized(MapView mapView) {
		mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);
		Bundle args = getArguments();
		if(args == null || args.getInt("check", 0) != 1){
			onMapViewCenterPointMoved(mapView, mapView.getMapCenterPoint());
			return;
		}
		float lat = args.getFloat("lat");
		float lng = args.getFloat("lng");
		MapPoint mp = MapPoint.mapPointWithGeoCoord(lat, lng);
		mapView.moveCamera(CameraUpdateFactory.newMapPoint(mp));

		String radiusStr = args.getString("radius");
		circle = new MapCircle(mp, Integer.parseInt(radiusStr.substring(0, radiusStr.length() - 1)),
				Color.argb(128, 255, 0, 0), Color.argb(64, 255, 0, 0));
		mapView.addCircle(circle);

		Resources res = getResources();
		String[] latLng = GoogleMapFragment.getLatLngStr(lat, lng);
		marker = new MapPOIItem();
		marker.setItemName(res.getString(R.string.lbl_radius)+" : "+radiusStr);
		marker.setTag(1);
		marker.setMapPoint(mp);
		marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
		marker.setCustomImageResourceId(R.drawable.daum_marker);
		marker.setCustomImageAutoscale(false);
		// Anchor (0.5, 1.0) places the bottom centre of the image on the point.
		marker.setCustomImageAnchor(0.5f, 1.0f);

		View customView = getActivity().getLayoutInflater().inflate(R.layout.daum_custom_marker_target_layout, null);
		((TextView)customView.findViewById(R.id.latText)).setText(res.getString(R.string.str_lat)+" : "+latLng[0]);
		((TextView)customView.findViewById(R.id.lngText)).setText(res.getString(R.string.str_lng)+" : "+latLng[1]);
		marker.setCustomCalloutBalloon(customView);
		marker.setShowAnimationType(MapPOIItem.ShowAnimationType.SpringFromGround);
		mapView.addPOIItem(marker);
		mapView.selectPOIItem(marker, true);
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
