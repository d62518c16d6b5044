package com.normelor;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

/**
 * Daum twin of GoogleMapFragmentMapGeoSearch: the map centre is the chosen position, pinned by
 * getTargetPoint and published to MapGeoSearchActivity.lat/lng; setAddressMarker moves the map to
 * the address picked from the search.
 */
public class DaumMapFragmentMapGeoSearch extends DaumMapFragmentBase{

	/**
	 * Pins one marker at the map centre, labels it in the coordinate format chosen by the "Latlng"
	 * preference, and publishes the point to MapGeoSearchActivity.lat and lng. Requires daumMap, which
	 * onCreateView sets.
	 */
	public void getTargetPoint(){
		MapPoint mp = daumMap.getMapCenterPoint();
		MapPoint.GeoCoordinate latlng = mp.getMapPointGeoCoord();
		pinTarget(mp, (float) latlng.latitude, (float) latlng.longitude);

		// Stored as float, like the Google map's point.
		MapGeoSearchActivity.lat = (float) latlng.latitude;
		MapGeoSearchActivity.lng = (float) latlng.longitude;
	}

	/**
	 * Moves the map to cameraLat/cameraLng without animation; the zoom level is kept.
	 */
	public void setAddressMarker() {
		MapPoint mp = MapPoint.mapPointWithGeoCoord(MapGeoSearchActivity.cameraLat, MapGeoSearchActivity.cameraLng);
		daumMap.moveCamera(CameraUpdateFactory.newMapPoint(mp));
	}

	@Override
	int hostMapType() {
		return MapGeoSearchActivity.MAP_TYPE;
	}

	@Override
	void setHostMapType(int mapDaumType) {
		MapGeoSearchActivity.MAP_TYPE = mapDaumType;
	}

	@Override
	public void onMapViewInitialized(MapView mapView) {
		super.onMapViewInitialized(mapView);
		moveToMyPosition(mapView, MapGeoSearchActivity.myLat, MapGeoSearchActivity.myLng);
	}
}
