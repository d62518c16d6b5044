/*
 * Holds a number, a path and a name; the two-argument constructor leaves name null.
 */
package com.normelor.model;

public class PhotoMovieInfo
{
	public int num;
	public String path;
	public String name;
	
	public PhotoMovieInfo(int num, String path, String name)
	{
		this.path = path;
		this.name = name;
		this.num = num;
	}

	public PhotoMovieInfo(int num, String path)
	{
		this.path = path;
		this.num = num;
	}
 

}
