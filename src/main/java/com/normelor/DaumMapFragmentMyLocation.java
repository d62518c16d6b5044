/*
 * Shows the device's current location on a Daum MapView hosted in a fragment. onCreateView builds
 * the map and its zoom and my-location buttons once, then caches the inflated view. The map then
 * calls onMapViewInitialized, which turns on location tracking, centres on MyLocationActivity.lat
 * and lng, and posts MoveToMyLocation to run 1.5 s later. That runnable adds a marker at the same
 * coordinates, with a callout that shows them formatted per the "Latlng" preference. Location
 * updates only record the latest point for the my-location button, and the map type comes from
 * static fields on other activities.
 */
package com.normelor;

import android.content.Context;
import android.content.res.Resources;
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
 * Registers itself as both the current-location and the map-event listener of daumMap in
 * onCreateView; most of the callbacks below are left empty.
 */
public class DaumMapFragmentMyLocation extends Fragment implements MapView.CurrentLocationEventListener, MapView.MapViewEventListener{

	private final static String DAUM_MAP_KEY = "YOUR_DAUM_MAP_API_KEY";
	
	private View view;
	private MapView daumMap;
	private ViewGroup mapViewContainer;
	private ViewGroup viewGroup;
	private MapCircle circle = null;
	private MapPoint myPoint;
	private MapPOIItem marker;
	private Context context;
	private double radius;
	private int mapCheck = 0;
	private int mapType = 0;

	/**
	 * Records the type and copies it to MapActivity.MAP_TYPE, whereas onCreateView reads
	 * MyLocationActivity.MAP_TYPE. Only the Daum standard and hybrid codes change a live map. Any
	 * other code, or a call made before onCreateView has built daumMap, changes only the stored
	 * values.
	 */
	public void setMapTypeChange(int mapDaumType){
		this.mapType = mapDaumType;
		MapActivity.MAP_TYPE = mapType;
		if(daumMap!=null){
			switch (MapActivity.MAP_TYPE) {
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
		
		viewGroup = container;
		// The view and map are built once per fragment instance. A later onCreateView returns the
		// cached view, which onDestroyView has detached from its old parent so it can be attached
		// again.
		if (view == null) {
			context = getActivity();
			view = inflater.inflate(R.layout.fragment_daum, container, false);
			
			daumMap = new MapView(getActivity());
			daumMap.setDaumMapApiKey(DAUM_MAP_KEY);
			daumMap.setCurrentLocationEventListener(this);
			daumMap.setMapViewEventListener(this);

			// Starts at level 0. The buttons below step the level by one, and a lower level is
			// closer, since zoomIn subtracts and zoomOut adds.
			daumMap.setZoomLevel(0, true);
			
			// The Google standard code also gives the Daum standard type; any other value leaves
			// the MapView's default type.
			switch (MyLocationActivity.MAP_TYPE) {
			case Constants.MAP_GOOGLE_STANDARD:
				daumMap.setMapType(MapView.MapType.Standard);
				break;
			case Constants.MAP_DAUM_STANDARD:
				daumMap.setMapType(MapView.MapType.Standard);
				break;
			case Constants.MAP_DAUM_HYBRID:
				daumMap.setMapType(MapView.MapType.Hybrid);
				break;
			}
			
			mapViewContainer = (ViewGroup) view.findViewById(R.id.daum_map_view);
			mapViewContainer.addView(daumMap);

			ImageButton zoomIn = (ImageButton) view.findViewById(R.id.zoomIn);
			zoomIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					if(daumMap!=null){
						daumMap.setZoomLevel(daumMap.getZoomLevel()-1, true);
					}
				}
			});

			ImageButton zoomOut = (ImageButton) view
					.findViewById(R.id.zoomOut);
			zoomOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if(daumMap!=null){
						daumMap.setZoomLevel(daumMap.getZoomLevel()+1, true);
					}
					
				}
			});
			ImageButton myLocBTN = (ImageButton) view.findViewById(R.id.myLocBTN);
			myLocBTN.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// myPoint holds the latest fix from onCurrentLocationUpdate and stays null
					// until the first update arrives; the map then stays where it is.
					if(myPoint!=null)
						daumMap.moveCamera(CameraUpdateFactory.newMapPoint(myPoint));
				}
			});
		}
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Frees tiles the map no longer needs, then detaches the cached view from its parent. A
		// view that still has a parent cannot be added to a new container, so the detach is what
		// lets onCreateView hand the same view back.
		daumMap.releaseUnusedMapTileImageResources();
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
				parent.removeView(view);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onCurrentLocationDeviceHeadingUpdate(MapView mapView,
			float arg1) {
		
	}

	@Override
	public void onCurrentLocationUpdate(MapView mView, MapPoint point, float arg2) {
		// Only stores the fix; the camera moves to it only when myLocBTN is pressed.
		myPoint = point;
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
	public void onMapViewInitialized(MapView mapView) {
		// With check at 0, tracking also moves the map to each fix; otherwise the location is
		// tracked without moving the map.
		if(MyLocationActivity.check==0){
			mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeading);
		}else{
			mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);
		}
		
		// Centres on the coordinates the activity already holds, so the map does not wait for the
		// first fix.
		MapPoint mp = MapPoint.mapPointWithGeoCoord(MyLocationActivity.lat, MyLocationActivity.lng);
		mapView.moveCamera(CameraUpdateFactory.newMapPoint(mp));
		
		// The marker and its callout are added on the main thread after a delay, not here.
		MoveToMyLocation t = new MoveToMyLocation();
		mapView.postDelayed(t, 1500);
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
	
	class MoveToMyLocation implements Runnable{
		@Override
		public void run() {
			// Posted 1.5 s ahead by onMapViewInitialized; it switches to heading tracking and adds
			// the marker. A fragment no longer attached by then (the user has left) adds none.
			if(!isAdded())
				return;
			
			// From here the heading is tracked as well, still without moving the map.
			daumMap.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithHeadingWithoutMapMoving);
			MapPoint mp = MapPoint.mapPointWithGeoCoord(MyLocationActivity.lat, MyLocationActivity.lng);
			marker = new MapPOIItem();
			
			String latStr = "";
			String lngStr = "";
			
			// getResources() and getActivity() below need the fragment attached, as checked above.
			Resources res = getResources();
				
			// The "Latlng" preference picks the formatter for both coordinates: 0 uses
			// Utils.getDegree, 1 Utils.getMinute, 2 Utils.convertDDToDMS. Any other value, or SP
			// being null, leaves both labels as they were initialised above.
			if(NormeLorApplication.SP!=null){
				switch (NormeLorApplication.SP.getInt("Latlng", 0)) {
				case 0 :
					latStr = res.getString(R.string.str_lat)+" : "+Utils.getDegree(MyLocationActivity.lat);
					lngStr = res.getString(R.string.str_lng)+" : "+Utils.getDegree(MyLocationActivity.lng);
					break;
				case 1 :
					latStr = res.getString(R.string.str_lat)+" : "+Utils.getMinute(MyLocationActivity.lat);
					lngStr = res.getString(R.string.str_lng)+" : "+Utils.getMinute(MyLocationActivity.lng);
					break;
				case 2 :
					latStr = res.getString(R.string.str_lat)+" : "+Utils.convertDDToDMS(MyLocationActivity.lat);
					lngStr = res.getString(R.string.str_lng)+" : "+Utils.convertDDToDMS(MyLocationActivity.lng);
					break;
				}
			}
			
			marker.setItemName("mingi");
			marker.setTag(1);
			marker.setMapPoint(mp);
			marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
			marker.setCustomImageResourceId(R.drawable.daum_marker);
			marker.setCustomImageAutoscale(false);
			// Anchor (0.5, 1.0) places the bottom centre of the image on the map point.
			marker.setCustomImageAnchor(0.5f, 1.0f);
			
			// Inflated with no parent, because the marker holds the callout rather than a view
			// hierarchy.
			View customView = getActivity().getLayoutInflater().inflate(R.layout.daum_custom_marker_target_layout, null);
			
			TextView latText = (TextView)customView.findViewById(R.id.latText);
			TextView lngText = (TextView)customView.findViewById(R.id.lngText);
			
			latText.setText(latStr);
			lngText.setText(lngStr);
			
			marker.setCustomCalloutBalloon(customView);
			marker.setShowAnimationType(MapPOIItem.ShowAnimationType.SpringFromGround);
			daumMap.addPOIItem(marker);

			// Selecting the marker right after adding it opens its callout, so the coordinates
			// show without a tap.
			daumMap.selectPOIItem(marker, true);
		}
	}
	
}
