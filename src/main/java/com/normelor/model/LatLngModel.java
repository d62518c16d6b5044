/*
 * Holds a post number with a latitude and longitude as floats.
 */
package com.normelor.model;

public class LatLngModel
{
	public int postNo;
	public float lat;
	public float lng;
	
	public LatLngModel(int postNo, float lat, float lng)
	{
		this.postNo = postNo;
		this.lat = lat;
		this.lng = lng;
	}
}
