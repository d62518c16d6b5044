/*
 * Pairs a post id with a countdown value; the constructor leaves endTime null.
 */
package com.normelor.model;

import java.util.Date;

public class CountModel
{
	public int postId;
	public long count;
	public Date endTime;
	
	public CountModel(int postId, long countdownNumber)
	{
		this.postId = postId;
		this.count = countdownNumber;
	}
	
}
