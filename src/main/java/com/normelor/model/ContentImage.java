/*
 * Pairs an image path with a selection flag.
 */
package com.normelor.model;

public class ContentImage
{
	public boolean check;
	public String path;
	
	public ContentImage(String path, boolean check)
	{
		this.path = path;
		this.check = check;
	}
}
