/*
 * Stand-in for the Daum map SDK's CameraUpdateFactory (the Daum map SDK is not served): makes the
 * camera update that centres a MapView on a point.
 */
package net.daum.mf.map.api;

public class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	/** A null point gives an update that leaves the map where it is. */
	public static CameraUpdate newMapPoint(MapPoint mapPoint) {
		return new CameraUpdate(mapPoint);
	}
}
