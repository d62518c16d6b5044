package com.normelor;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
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
public class DaumMapFragment extends DaumMapFragmentBase{

	private MapCircle circle = null;
	private MapPOIItem marker;
	private boolean arrive = false;

	@Override
	int hostMapType() {
		return MapActivity.MAP_TYPE;
	}

	@Override
	void setHostMapType(int mapDaumType) {
		MapActivity.MAP_TYPE = mapDaumType;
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
	public void onMapViewCenterPointMoved(MapView mapView, MapPoint point) {
		if(isAdded()){
			GoogleMapFragment.setLatLngView(getResources(), point.getMapPointGeoCoord().latitude, point.getMapPointGeoCoord().longitude);
		}
	}

	/**
	 * Tracking runs without moving the map. Free mode shows the centre; destination mode puts a
	 * marker with the coordinates and a circle of the radius on the destination.
	 */
	@Override
	public void onMapViewInitialized(MapView mapView) {
		super.onMapViewInitialized(mapView);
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
		View customView = getActivity().getLayoutInflater().inflate(R.layout.daum_custom_marker_target_layout, null);
		((TextView)customView.findViewById(R.id.latText)).setText(res.getString(R.string.str_lat)+" : "+latLng[0]);
		((TextView)customView.findViewById(R.id.lngText)).setText(res.getString(R.string.str_lng)+" : "+latLng[1]);
		marker = newMarker(res.getString(R.string.lbl_radius)+" : "+radiusStr, 1, mp, customView);
		marker.setShowAnimationType(MapPOIItem.ShowAnimationType.SpringFromGround);
		mapView.addPOIItem(marker);
		mapView.selectPOIItem(marker, true);
	}
}
