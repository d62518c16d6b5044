/*
 * Wraps two location sources for an activity that implements IMPGPSActivity: raw GPS updates and
 * status events from LocationManager, and a Google Play services client whose last fused location
 * is reported on connect. Both sources pass longitude then latitude to the activity's
 * locationChanged and update the cached location that getLocationPosition returns. Status events
 * become gpsStart, gpsStop, gpsOk and gpsSearching calls and are mirrored in the static
 * NormeLorApplication.C_GPS_STATUS string. The constructors start GPS updates but do not connect
 * the Play services client. resumeGPS connects it and registers the listeners again, and stopGPS
 * removes both.
 */
package com.normelor;

import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class GPS implements GpsStatus.Listener
							,  GoogleApiClient.ConnectionCallbacks
							,  GoogleApiClient.OnConnectionFailedListener{

	public Context mContext;

	public boolean isRunning;
	protected LocationListener mLocationListener;

	public boolean isGpsFix;
	private IMPGPSActivity main;

	protected GoogleApiClient mGoogleApiClient;

	protected LocationManager mLocationManager;

	private Location mLastKnownLocation;
	private long mLastLocationMillis = 0;

	public GPS(IMPGPSActivity main, Context context){

		this.main = main;
		// The given object must also be an Activity, because it is cast to one to reach
		// getSystemService; otherwise a ClassCastException is thrown.
		mLocationManager   = (LocationManager) ((Activity)this.main).getSystemService(Context.LOCATION_SERVICE);
		mLocationListener  = new StampLocationListner();

		mLocationManager.addGpsStatusListener(this);
		// A minimum time and distance of 0 ask for every update the GPS provider delivers.
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);

		mContext = context;
		buildGoogleApiClient();

	}

	/**
	 * Same setup as the other constructor. The assignment requires PlayActivity to be an
	 * IMPGPSActivity, and the cast requires it to be an Activity.
	 */
	public GPS(PlayActivity playActivity,Context context){

		this.main = playActivity;
		mLocationManager   = (LocationManager) ((Activity)this.main).getSystemService(Context.LOCATION_SERVICE);
		mLocationListener  = new StampLocationListner();
		mLocationManager.addGpsStatusListener(this);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);

		mContext = context;
		buildGoogleApiClient();

	}

	/**
	 * Builds the client but does not connect it. mContext must be set before this call, which is
	 * why both constructors assign it first.
	 */
	protected synchronized void buildGoogleApiClient() {

		LocationRequest mLocationRequest = new LocationRequest();

		mLocationRequest.setInterval(10000);
		mLocationRequest.setFastestInterval(5000);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_NO_POWER);

		mGoogleApiClient = new GoogleApiClient.Builder(mContext)
		.addConnectionCallbacks(this)
		.addOnConnectionFailedListener(this)
		.addApi(LocationServices.API)
		.build();

	}

	public boolean isRunning(){

		return isRunning;
	}

	public void stopGPS() {

		mLocationManager.removeUpdates(mLocationListener);
		mLocationManager.removeGpsStatusListener(this);

		mGoogleApiClient.disconnect();

		isRunning = false;

	}

	/**
	 * isRunning becomes true only if the GPS provider is enabled at this moment; otherwise it
	 * keeps its earlier value until a status event changes it.
	 */
	public void resumeGPS(){

		mGoogleApiClient.connect();

		mLocationManager.addGpsStatusListener(this);
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, mLocationListener);
		boolean isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

		if(isGPSEnabled){
			isRunning = true;
		}
	}

	public boolean getGPSEnabled(){

		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public Location getLocationPosition() {

		return mLastKnownLocation;

	}

	public class StampLocationListner implements LocationListener{

		@Override
		public void onLocationChanged(Location loc) {

			main.locationChanged(loc.getLongitude(), loc.getLatitude()); 
			// The cached location is read again from the provider instead of taken from loc. The
			// time is stamped with elapsedRealtime, which does not jump when the wall clock
			// changes.
			mLastKnownLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			mLastLocationMillis = SystemClock.elapsedRealtime();                            

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

	}

	@Override
	public void onGpsStatusChanged(int event) {

		switch (event) {

		case GpsStatus.GPS_EVENT_STARTED:

			main.gpsStart();
			NormeLorApplication.C_GPS_STATUS = "GPS_EVENT_STARTED";

			break;

		case GpsStatus.GPS_EVENT_STOPPED:

			main.gpsStop();
			isRunning  = false;

			NormeLorApplication.C_GPS_STATUS = "GPS_EVENT_STOPPED";

			break;

		case GpsStatus.GPS_EVENT_FIRST_FIX:

			System.out.println("GOS FIX");
			isRunning  = true; 

			main.gpsOk();
			NormeLorApplication.C_GPS_STATUS = "GPS_EVENT_FIX";

			break;

		// When isGpsFix is set, GPS is registered again through resumeGPS and the flag is cleared
		// before reporting searching. Otherwise an earlier FIX status is reported as ok again, and
		// any other status is reported as searching.
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:   

			if(isGpsFix){
				System.out.println("GPS FIx STATS");
				resumeGPS();
				isGpsFix = false;

				NormeLorApplication.C_GPS_STATUS = "GPS_EVENT_SEARCHING";
				main.gpsSearching();
			}else{

				// C_GPS_STATUS is static, so a fix recorded earlier by any GPS instance also
				// counts here.
				if(NormeLorApplication.C_GPS_STATUS.equals("GPS_EVENT_FIX")){
					isRunning  = true;
					main.gpsOk();
				}else{
					NormeLorApplication.C_GPS_STATUS = "GPS_EVENT_SEARCHING";
					main.gpsSearching();
				}
				System.out.println("GPS NO FIX STATS");

			}
			break;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {

	}

	@Override
	public void onConnected(Bundle connectionHint) {
		
		// getLastLocation can return null when no location is cached, so the activity and cache
		// are updated only when a location exists.
		Location mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

		System.out.println("Connected Location = "+mLastLocation);
		if (main != null && mLastLocation != null) {               
			main.locationChanged(mLastLocation.getLongitude(), mLastLocation.getLatitude());
			mLastKnownLocation = mLastLocation;
			mLastLocationMillis = SystemClock.elapsedRealtime();
		}
	}

}
