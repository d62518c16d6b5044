/*
 * Stand-in for the Daum map SDK's MapPOIItem (the Daum map SDK is not served): a marker with a name,
 * a tag, a point, its image settings and the custom callout balloon shown when it is selected.
 */
package net.daum.mf.map.api;

import android.view.View;

public class MapPOIItem {
	public enum MarkerType {
		CustomImage
	}

	public enum ShowAnimationType {
		SpringFromGround
	}

	private String itemName;
	private int tag;
	private MapPoint mapPoint;
	private MarkerType markerType;
	private int customImageResourceId;
	private boolean customImageAutoscale = true;
	private float customImageAnchorX = 0.5f;
	private float customImageAnchorY = 1.0f;
	private ShowAnimationType showAnimationType;
	View customCalloutBalloon;

	public MapPOIItem() {
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemName() {
		return itemName;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}

	public void setMapPoint(MapPoint mapPoint) {
		this.mapPoint = mapPoint;
	}

	public MapPoint getMapPoint() {
		return mapPoint;
	}

	public void setMarkerType(MarkerType markerType) {
		this.markerType = markerType;
	}

	public void setCustomImageResourceId(int resourceId) {
		customImageResourceId = resourceId;
	}

	public void setCustomImageAutoscale(boolean autoscale) {
		customImageAutoscale = autoscale;
	}

	public void setCustomImageAnchor(float x, float y) {
		customImageAnchorX = x;
		customImageAnchorY = y;
	}

	public void setCustomCalloutBalloon(View balloon) {
		customCalloutBalloon = balloon;
	}

	public void setShowAnimationType(ShowAnimationType type) {
		showAnimationType = type;
	}
}
