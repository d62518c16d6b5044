/*
 * A callback that receives a single String result when a task finishes.
 */
package com.normelor.model;

public interface onTaskCompleted {
	void onTaskCompleted(String result);
}
