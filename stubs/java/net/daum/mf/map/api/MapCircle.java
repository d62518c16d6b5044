/*
 * Stand-in for the Daum map SDK's MapCircle (the Daum map SDK is not served): a circle of a radius in
 * metres around a point, with its stroke and fill colours, that a MapView draws once added.
 */
package net.daum.mf.map.api;

public class MapCircle {
	final MapPoint center;
	final int radius;
	final int strokeColor;
	final int fillColor;

	public MapCircle(MapPoint center, int radius, int strokeColor, int fillColor) {
		this.center = center;
		this.radius = radius;
		this.strokeColor = strokeColor;
		this.fillColor = fillColor;
	}
}
