/*
 * Pairs a display name with an int value rs.
 */
package com.normelor.model;

public class MapSpinnerModel
{
	public String name;
	public int rs;
	
	public MapSpinnerModel(String name, int rs)
	{
		this.name = name;
		this.rs = rs;
	}
}
