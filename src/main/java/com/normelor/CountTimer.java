/*
 * A thread storing maxTime whose run does nothing beyond Thread's default.
 */
package com.normelor;

public class CountTimer extends Thread 
{
	public int maxTime;
	
	public CountTimer(int maxTime)
	{
		this.maxTime = maxTime;
	}
	
	@Override
	public void run() 
	{
		super.run();
	}
}
