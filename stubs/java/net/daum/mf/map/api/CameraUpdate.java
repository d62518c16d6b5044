/*
 * Stand-in for the Daum map SDK's CameraUpdate (the Daum map SDK is not served): the point a
 * MapView's centre moves to.
 */
package net.daum.mf.map.api;

public class CameraUpdate {
	final MapPoint mapPoint;

	CameraUpdate(MapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}
}
