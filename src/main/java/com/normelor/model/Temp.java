/*
 * Holds a title and event number, with a check flag starting false.
 */
package com.normelor.model;

public class Temp {

	public String title;
	public boolean check;
	public String eventNo;

	public Temp(String title, String eventNo) {
		this.title = title;
		this.check = false;
		this.eventNo = eventNo;
	}
}
