package com.normelor;

/**
 * GPS status callbacks; locationChanged receives longitude first, then latitude.
 */
public interface IMPGPSActivity {

	void gpsStart();
	void gpsOk();
	void gpsSearching();
	void gpsStop();
	void locationChanged(double longitude,double latitude);
}
