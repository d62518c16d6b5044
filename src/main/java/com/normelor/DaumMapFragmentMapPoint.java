package com.normelor;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

/**
 * Daum twin of GoogleMapFragmentMapPoint: the map centre is the chosen position, pinned by
 * getTargetPoint and published to MapPointActivity.lat/lng.
 */
public class DaumMapFragmentMapPoint extends DaumMapFragmentBase{

	/**
	 * Pins one marker at the map centre, labels it in the coordinate format chosen by the "Latlng"
	 * preference, and publishes the point to MapPointActivity.lat and lng.
	 */
	public void getTargetPoint(){
		try{
			MapPoint mp = daumMap.getMapCenterPoint();
			MapPoint.GeoCoordinate latlng = mp.getMapPointGeoCoord();
			pinTarget(mp, (float) latlng.latitude, (float) latlng.longitude);

			// Stored as float, like the Google map's point.
			MapPointActivity.lat = (float) latlng.latitude;
			MapPointActivity.lng = (float) latlng.longitude;
		}catch(Exception e){

		}
	}

	@Override
	int hostMapType() {
		return MapPointActivity.MAP_TYPE;
	}

	@Override
	void setHostMapType(int mapDaumType) {
		MapPointActivity.MAP_TYPE = mapDaumType;
	}

	@Override
	public void onMapViewInitialized(MapView mapView) {
		super.onMapViewInitialized(mapView);
		moveToMyPosition(mapView, MapPointActivity.myLat, MapPointActivity.myLng);
	}
}
