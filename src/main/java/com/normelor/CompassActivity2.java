/*
 * Points the user toward a destination whose latitude, longitude, radius, title and post id arrive
 * as intent extras, and reports arrival. onCreate reads the extras, binds the views, and opens
 * location settings when no last known location is available. onResume registers the orientation
 * sensor and GPS updates and onPause removes both, so sensor events only arrive while the screen
 * is in front. Each orientation event does all the work: it reads the latest location, updates the
 * distance text, may show a one-time arrival dialog, and rotates the dial and needle. The fields
 * check and gpsCheck carry state between events: check stops repeat dialogs, and gpsCheck works
 * with GpsCheckThread to throttle the no-location toast.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

@SuppressLint("NewApi")
public class CompassActivity2 extends ActionBarActivity implements SensorEventListener, LocationListener{
	
	private Context context;
	private SharedPreferences spf;
	private SensorManager mSensorManager;

	// 센서값
	private float currentDegree = 0f;
	private ImageView compassBg;
	private ImageView compassNeedle;

	private TextView degreeView;
	private TextView titleView;
	private TextView postIdView;
	private TextView distanceView;
	private TextView testView, testView2;
	private FrameLayout fl;

	private LocationManager locationManager;
	
	// 목적지 좌표
	private float des_lat = 0f, des_lng = 0f;
	/**
	 * Arrival radius parsed from the "radius" extra with its last character removed, then compared
	 * directly with the meters returned by Location.distanceBetween.
	 */
	private double des_radius = 0;
	/**
	 * Target for distanceBetween and bearingTo; only its latitude and longitude are set, in
	 * onCreate.
	 */
	private Location desLocation = new Location("");
	
	// 도착
	private int check;
	
	// GPS ON Check
	private int gpsCheck = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		
		setActionBar();
		
		context = getApplicationContext();

		Intent intent = getIntent();
		// Missing extras default to 0, which puts the target at latitude 0, longitude 0.
		des_lat = intent.getFloatExtra("lat", 0);
		des_lng = intent.getFloatExtra("lng", 0);
		String getRadiusStr = intent.getStringExtra("radius");
		// 마지막 글자(단위)를 떼고 숫자만 사용
		String radiusStr = getRadiusStr.substring(0, getRadiusStr.length() - 1);
		// Example: "50m" becomes "50" and then 50.0. A null extra or an empty string makes
		// substring throw, and a non-numeric remainder makes parseDouble throw.
		des_radius = Double.parseDouble(radiusStr);

		String title = intent.getStringExtra("title");

		int postId = intent.getIntExtra("postId", 0);

		desLocation.setLatitude(des_lat);
		desLocation.setLongitude(des_lng);
		
		// Read later in onSensorChanged for the distance unit and the north reference.
		spf = getSharedPreferences(Constants.SP_SETTING, MODE_PRIVATE);

		titleView = (TextView) findViewById(R.id.compass_title);
		titleView.setText(title);
		
		postIdView = (TextView) findViewById(R.id.compass_postId);
		postIdView.setText(Integer.toString(postId));

		degreeView = (TextView) findViewById(R.id.compass_degree);

		distanceView = (TextView) findViewById(R.id.compass_distance);

		fl = (FrameLayout) findViewById(R.id.compass_layout);

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// 높은 정확도
		
		Criteria criteria = new Criteria();
        
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired( false );
        criteria.setBearingRequired( false );
        criteria.setCostAllowed( false );
        criteria.setSpeedRequired( false );
        criteria.setPowerRequirement( Criteria.POWER_LOW );
        
        // enabledOnly is true, so only enabled providers are considered; a null provider is
        // treated the same as having no last location.
        String provider = locationManager.getBestProvider( criteria, true );
        Location location = provider == null ? null : locationManager.getLastKnownLocation( provider );
		
		// GPS설정하는 부분으로 이동
		if (location == null) {
			// Settings open on top of this screen; the compass stays underneath and keeps its
			// state.
			Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			gpsIntent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(gpsIntent);
		}

		compassBg = (ImageView) findViewById(R.id.compass_bg);
		compassNeedle = (ImageView) findViewById(R.id.compass_needle);

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		
		LinearLayout stopBTN = (LinearLayout) findViewById(R.id.compass_stop);
		stopBTN.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Only the labels and the needle are hidden, the needle by collapsing it to scale
				// 0 and GONE; the listeners stay registered, so the distance and dial keep
				// updating.
				titleView.setText("");
				postIdView.setText("");
				
				compassNeedle.setScaleX(0);
				compassNeedle.setScaleY(0);
				compassNeedle.setVisibility(View.GONE);
			}
		});
		
		LinearLayout exitBTN = (LinearLayout) findViewById(R.id.compass_exit);
		exitBTN.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Finishing without setResult leaves the caller with RESULT_CANCELED, unlike the
				// arrival dialog, which returns RESULT_OK.
				finish();
			}
		});


	}

	@Override
	protected void onResume() 
	{
		// TYPE_ORIENTATION at SENSOR_DELAY_GAME makes onSensorChanged, with all its work, run at
		// game rate; GPS is requested with 0 ms and 0 m minimums.
		super.onResume();
		
		// 방향 센서
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
		// GPS updates keep the last known fix that onSensorChanged reads current.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
	}

	// 방향 센서 정지
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Pairs with onResume so that no sensor or GPS callbacks arrive while paused.
		mSensorManager.unregisterListener(this);
		locationManager.removeUpdates(this);
	}

	/**
	 * Initial great-circle bearing in degrees, folded into [0, 360) by adding 360 before the
	 * modulo. Example: from (0, 0) to (0, 1), y = sin(1°) and x = 0, so atan2 gives 90 and the
	 * result is 90, due east.
	 */
	protected double bearing(double startLat, double startLng, double endLat, double endLng)
	{
		double longitude1 = startLng;
	    double longitude2 = endLng;
	    double latitude1 = Math.toRadians(startLat);
	    double latitude2 = Math.toRadians(endLat);
	    double longDiff= Math.toRadians(longitude2-longitude1);
	    double y= Math.sin(longDiff)*Math.cos(latitude2);
	    double x=Math.cos(latitude1)*Math.sin(latitude2)-Math.sin(latitude1)*Math.cos(latitude2)*Math.cos(longDiff);

	    return (Math.toDegrees(Math.atan2(y, x))+360) % 360;
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		// Checked on every sample, so while it returns true the toast and the developer settings
		// screen are raised again at sensor rate and the compass is not updated.
		if(Utils.checkMockLocation(context))
		{
			Toast toast = Toast.makeText(context, R.string.gps_moc, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			
			Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		}
		else
		{
			Criteria criteria = new Criteria();
	        
	        criteria.setAccuracy( Criteria.ACCURACY_FINE );
	        criteria.setAltitudeRequired( false );
	        criteria.setBearingRequired( true );
	        criteria.setCostAllowed( false );
	        criteria.setSpeedRequired( false );
	        criteria.setPowerRequirement( Criteria.POWER_HIGH );
	         
	        // Unlike onCreate, this asks for bearing support and high power, so the chosen
	        // provider may differ.
	        String provider = locationManager.getBestProvider( criteria, true );
	        Location location = provider == null ? null : locationManager.getLastKnownLocation( provider );
	        
	        if(location == null)
	        {
	        	// The first missing location sets gpsCheck to 1 and starts GpsCheckThread, which
	        	// sets it back to 0 after 3 seconds, so the toast appears at most about once per 3
	        	// seconds.
	        	if(gpsCheck == 0)
	        	{
	        		gpsCheck++;
	        		
	        		Toast toast = Toast.makeText(this, R.string.gps_01, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					
	        		GpsCheckThread gpscheck = new GpsCheckThread();
	        		gpscheck.start();
	        	}
	        }
	        
			else 
			{
				// Length 2 makes distanceBetween also store the initial bearing in distance[1];
				// only distance[0], in meters, is read.
				float[] distance = new float[2];

				Location.distanceBetween(location.getLatitude(),
						location.getLongitude(), desLocation.getLatitude(),
						desLocation.getLongitude(), distance);

				// check goes from 0 to 1 on the first sample inside the radius, so the dialog
				// opens once per activity instance. Example: a radius of 50 and a distance of 42.3
				// opens it; exactly 50.0 does not.
				if (distance[0] < des_radius && check == 0) {
					check++;
					new AlertDialog.Builder(this)
							.setMessage(R.string.str_des_arrive)
							.setPositiveButton(R.string.str_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// OK and cancel both return RESULT_OK with an empty
											// intent and close the compass.
											Intent intent = new Intent();
											setResult(RESULT_OK, intent);
											finish();
										}
									})
							.setOnCancelListener(
									new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											Intent intent = new Intent();
											setResult(RESULT_OK, intent);
											finish();
										}
									}).show();
				}
				
				if (true) 
				{
					BigDecimal bd;
					
					// Any other value leaves the distance text unchanged.
					switch (spf.getInt(Constants.SP_SET_DISTANCE, 0)) 
					{
						case Constants.SP_SET_DISTANCE_KM:
							// Utils turns the meter value into a BigDecimal whose text is shown
							// with the unit suffix; a stored default of 0 selects this case.
							bd = Utils.convertMeterToKm(distance[0]);
						
							distanceView.setText(bd.toString() + "km");
	
							break;
						case Constants.SP_SET_DISTANCE_MILE:
							bd = Utils.convertMeterToMiles(distance[0]);
	
							distanceView.setText(bd.toString() + "mile");
	
							break;
						case Constants.SP_SET_DISTANCE_NM:
							bd = Utils.convertMeterToNmile(distance[0]);
	
							distanceView.setText(bd.toString() + "nm");
	
							break;
					}
				}

				// With TYPE_ORIENTATION, values[0] is the azimuth in degrees from magnetic north;
				// baseAzimuth keeps this raw value before declination is added.
				float azimuth = event.values[0];
				float baseAzimuth = azimuth;

				String str = Float.toString(location.getBearing());
				if (testView != null) {
					testView.setText(str);
				}

				// GeomagneticField takes latitude, longitude and altitude as floats, hence the
				// Double conversions; the current time selects the field model date.
				GeomagneticField geomagnetic_field = new GeomagneticField(Double
						.valueOf(location.getLatitude()).floatValue(),
						Double.valueOf(location.getLongitude()).floatValue(),
						Double.valueOf(location.getAltitude()).floatValue(),
						System.currentTimeMillis());

				// Declination is positive east, so adding it turns a magnetic azimuth into one
				// measured from true north.
				azimuth += geomagnetic_field.getDeclination();

				// bearingTo returns degrees from -180 to 180; negatives get 360 added, so -90
				// becomes 270.
				float bearTo = location.bearingTo(desLocation);

				if (bearTo < 0) {
					bearTo = bearTo + 360;
				}

				float direction = 0;
				
				// The stored default of 0 equals SP_SET_NORTH_MAGNETIC, so with no setting this
				// branch uses the declination-adjusted azimuth; any other value uses the raw
				// azimuth.
				if(spf.getInt(Constants.SP_SET_NORTH, 0) == Constants.SP_SET_NORTH_MAGNETIC)
				{
					direction = bearTo - azimuth;

					// Animation 객체 생성 - compassBg용
					RotateAnimation ra2 = new RotateAnimation(currentDegree, -azimuth, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

					ra2.setDuration(210);
					ra2.setFillAfter(true);
	
					compassBg.startAnimation(ra2);
					// Saving the end angle lets the next dial animation start where this one
					// stopped, so the dial does not snap back to 0 between samples.
					currentDegree = -azimuth;
				}
				else
				{
					direction = bearTo - baseAzimuth;
					
					// Animation 객체 생성 - compassBg용
					RotateAnimation ra2 = new RotateAnimation(currentDegree, -baseAzimuth, Animation.RELATIVE_TO_SELF,
							0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

					ra2.setDuration(210);
					ra2.setFillAfter(true);
	
					compassBg.startAnimation(ra2);
					currentDegree = -baseAzimuth;
				}
				
				// A single wrap into positive range: bearTo 270 and azimuth 300 give -30, which
				// becomes 330.
				if(direction < 0)
				{
					direction = direction + 360;
				}

				// Animation 객체 생성 - compassNeedle용
				RotateAnimation ra = new RotateAnimation(direction, 0f,
						Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

				// Each sample restarts the needle animation from direction to 0 degrees around its
				// centre, with the same 210 ms and fillAfter as the dial.
				ra.setDuration(210);
				ra.setFillAfter(true);

				compassNeedle.startAnimation(ra);

				// The M suffix is shown in both north modes.
				degreeView.setText(direction + "°M");
			}
		}
		
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}

	@Override
	public void onLocationChanged(Location location) 
	{
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
	}

	@Override
	public void onProviderEnabled(String provider) 
	{
	}

	@Override
	public void onProviderDisabled(String provider) 
	{
	}

	/**
	 * Puts the shared actionbar_ layout, titled for the compass, into the action bar; its back
	 * button finishes just like the exit button.
	 */
	public void setActionBar()
	{
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		((TextView) mCustomView.findViewById(R.id.title_text)).setText(R.string.title_activity_compass);
		ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns true without inflating any items.
		return true;
	}

	/**
	 * Resets gpsCheck after a 3-second sleep on its own thread; if the sleep is interrupted,
	 * gpsCheck stays at 1 and the no-location toast does not appear again.
	 */
	private class GpsCheckThread extends Thread
	{
		@Override
		public void run() 
		{
			super.run();
			
			try 
			{
				sleep(3000);
				
				gpsCheck = 0;
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		
	}
	
}
