/*
 * Stand-in for the Daum map SDK's MapCircle (the Daum map SDK is not served): the code only names
 * the type for a field it never fills.
 */
package net.daum.mf.map.api;

public class MapCircle {
	private MapCircle() {
	}
}
