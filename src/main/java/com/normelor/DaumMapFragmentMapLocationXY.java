package com.normelor;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

/**
 * Daum twin of GoogleMapFragmentMapLocationXY: shows the point typed into MapLocationXYActivity.lat/lng
 * rather than the map centre.
 */
public class DaumMapFragmentMapLocationXY extends DaumMapFragmentBase{

	/**
	 * Places one marker at MapLocationXYActivity.lat/lng and centres the map on it. Every failure,
	 * including a call before onCreateView, is caught and only printed.
	 */
	public void setLocationMarker() {
		try {
			MapPoint mp = MapPoint.mapPointWithGeoCoord(MapLocationXYActivity.lat, MapLocationXYActivity.lng);
			pinTarget(mp, MapLocationXYActivity.lat, MapLocationXYActivity.lng);
			daumMap.moveCamera(CameraUpdateFactory.newMapPoint(mp));
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	int hostMapType() {
		return MapLocationXYActivity.MAP_TYPE;
	}

	@Override
	void setHostMapType(int mapDaumType) {
		MapLocationXYActivity.MAP_TYPE = mapDaumType;
	}

	@Override
	public void onMapViewInitialized(MapView mapView) {
		super.onMapViewInitialized(mapView);
		moveToMyPosition(mapView, MapLocationXYActivity.myLat, MapLocationXYActivity.myLng);
	}
}
