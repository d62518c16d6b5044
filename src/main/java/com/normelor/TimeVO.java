/*
 * Pairs a long time value with a boolean check flag.
 */
package com.normelor;

/**
 *
 * 
 * Activity calendar
 *
 */
public class TimeVO{	
	public long time;
 	public boolean check;
	
	public TimeVO(long time, boolean check){	
		this.time = time;
 		this.check = check;
	}
}
