package com.normelor;

/**
 * GPS status callbacks; locationChanged receives latitude first, then longitude.
 */
public interface IMPGPSActivity {

	void gpsStart();
	void gpsOk();
	void gpsSearching();
	void gpsStop();
	void locationChanged(double lat,double lng);
}
