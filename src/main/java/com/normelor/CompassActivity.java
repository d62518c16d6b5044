/*
 * Guides the user toward a destination passed in the launching Intent. A dial image turns with the
 * device heading, a needle image is rotated by the bearing to the target, and text views show that
 * bearing in degrees and the remaining distance in the unit stored in the "Setting" preferences.
 * Heading comes from one source at a time: the orientation sensor listener while slower than 1.5
 * m/s, and GPS location updates while moving with a nonzero bearing. Each listener registers the
 * other and unregisters itself, and isSensorRunning and isGPSRunning record which one is active so
 * that onResume, onPause and the stop button undo only what is registered. When the distance first
 * drops under the destination radius, a SoundThread beeps and a dialog appears; dismissing the
 * dialog ends the beeps and sets RESULT_OK.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.Iterator;

/**
 * Implements GpsStatus.Listener so that onGpsStatusChanged receives GPS engine events once
 * onResume registers this activity; the gpsOncheck flag it sets gates updates in both heading
 * listeners.
 */
@SuppressLint("NewApi")
@SuppressWarnings("deprecation")
public class CompassActivity extends ActionBarActivity implements
		GpsStatus.Listener {

	/**
	 * Created in onCreate; the orientation sensor is registered against mSensorListener only while
	 * isSensorRunning is true.
	 */
	private SensorManager mSensorManager;
	private SensorEventListener mSensorListener;
	/**
	 * Taken from the application context. Besides delivering GPS updates to mLocationListener, it
	 * is queried directly for last known fixes on every sensor event.
	 */
	private LocationManager mLocationManager;
	private LocationListener mLocationListener;

	private ImageView compassBg, compassNeedle, oxImage;
	private LinearLayout stopBTN;

	private FrameLayout fl;

	private TextView degreeView, distanceView, titleView, postIdView, compassText;
	/**
	 * Last angle the dial was rotated to in sensor mode; each new RotateAnimation starts here so
	 * the dial turns from where it stopped instead of jumping from zero.
	 */
	private float currentDegree = 0f;
	/**
	 * Last dial angle in GPS mode. While it is still 0, the first GPS fix only records the angle
	 * and does not animate.
	 */
	private float currentGPSDegree = 0f;
	/**
	 * Needle angle used in GPS mode; the sensor listener seeds it from the current heading just
	 * before handing over to GPS.
	 */
	private float currentGPSNeedleDegree = 0f;
	private float des_lat = 0f, des_lng = 0f;;
	/**
	 * Arrival threshold, compared directly with the metre distance from Location.distanceBetween.
	 */
	private double des_radius = 0;

	/**
	 * True only between registerListener and unregisterListener on the orientation sensor. It
	 * keeps registrations paired, and the sensor listener blanks the labels when it is false.
	 */
	private boolean isSensorRunning = false;
	private boolean isGPSRunning;

	/**
	 * Target point built from the Intent's lat/lng. The empty provider string matters only for
	 * bearingTo and distanceBetween, which read coordinates alone.
	 */
	private Location desLocation = new Location("");

	private Context context;
	private String titleStr, postNoStr;
	/**
	 * Arrival counter. Both listeners fire the sound and dialog only while it is 0 and increment
	 * it at once, so arrival is announced a single time per activity instance.
	 */
	private int check;
	/**
	 * Set to 1 when the sensor listener finds no location. While it is 1 the "no GPS" toast is not
	 * repeated, and GpsCheckThread puts it back to 0 after 3 s so the toast can show again.
	 */
	private int gpsCheck;
	private int gpsCheck2 = 0;

	/**
	 * True while the user has stopped the compass with the stop button; onResume then leaves the
	 * sensor unregistered.
	 */
	private boolean isStopCheck = false;
	/**
	 * Starts true so that updates run before any GPS status event; onGpsStatusChanged turns it off
	 * when the engine stops or no GPS fix is available.
	 */
	private boolean gpsOncheck = true;

	/**
	 * Holds the "Distance" and "North" choices read on every update, and shares its file with the
	 * "display" key read in showDisplay.
	 */
	private SharedPreferences spf;

	@Override
	@SuppressLint("ShowToast")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compass);
		setActionBar();

		context = getApplicationContext();

		// The informational dialog is shown on every creation, before any sensor or location work
		// begins.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.request_compress_compensate);
		dialog.setNeutralButton(R.string.str_ok, null);
		dialog.show();

		Intent intent = getIntent(); // 넘겨받은 데이터를 가져옴

		des_lat = intent.getFloatExtra("lat", 0f);
		des_lng = intent.getFloatExtra("lng", 0f);
		// The radius must end with a one-character unit suffix that is cut off before parsing.
		String getRadiusStr = intent.getStringExtra("radius");
		// 마지막 한 글자(단위)를 잘라냄
		String radiusStr = getRadiusStr.substring(0, getRadiusStr.length() - 1);
		// For example "50m" becomes "50" and then 50.0, so an arrival fires once the user is under
		// 50 metres away.
		des_radius = Double.parseDouble(radiusStr);

		String title = intent.getStringExtra("title");
		intent.getIntExtra("postId", 0);
		// Location setters take doubles; the float extras are widened here, so the destination
		// keeps only float precision.
		desLocation.setLatitude(des_lat);
		desLocation.setLongitude(des_lng);

		int postNo = intent.getIntExtra("postNo", 0);
		postNoStr = Integer.toString(postNo);

		titleStr = title;

		spf = getSharedPreferences("Setting", Activity.MODE_PRIVATE);

		titleView = (TextView) findViewById(R.id.compass_title);
		// Titles arrive with "--" in place of spaces; the same replacement is repeated wherever
		// the title is restored after the GPS-lost state.
		titleView.setText(title.replaceAll("--", " "));

		postIdView = (TextView) findViewById(R.id.compass_postId);
		postIdView.setText(Integer.toString(postNo));

		degreeView = (TextView) findViewById(R.id.compass_degree);
		distanceView = (TextView) findViewById(R.id.compass_distance);

		fl = (FrameLayout) findViewById(R.id.compass_layout);

		compassBg = (ImageView) findViewById(R.id.compass_bg);
		compassNeedle = (ImageView) findViewById(R.id.compass_needle);

		mLocationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);

		// Active only in moving mode, after the sensor listener has requested GPS_PROVIDER
		// updates. It uses the fix's own bearing as the heading, so it does not depend on the
		// magnetometer.
		mLocationListener = new LocationListener() {

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}

			@Override
			public void onLocationChanged(Location location) {

				// A fix with bearing exactly 0 is ignored entirely. Updates also stop while
				// gpsOncheck is false.
				if (mLocationManager != null
						&& location.getBearing() != 0
						&& location != null
						&& gpsOncheck == true) {

					if (gpsCheck2 == 1) {
						titleView.setText(titleStr.replaceAll("--", " "));
						postIdView.setText(postNoStr);

						compassNeedle.setScaleX(1f);
						compassNeedle.setScaleY(1f);

						compassNeedle.setVisibility(View.VISIBLE);

						gpsCheck2 = 0;
					}
					// distanceBetween writes the distance in metres into element 0 and the initial
					// bearing into element 1; only element 0 is read.
					float[] distance = new float[2];
					Location.distanceBetween(location.getLatitude(),
							location.getLongitude(),
							desLocation.getLatitude(),
							desLocation.getLongitude(), distance);

					// Reached on the first fix inside the radius. isSoundCheck is cleared just
					// before the beeps start so that the loop is not cut short by an earlier
					// dismissal.
					if (distance[0] < des_radius) {
						if (check == 0) {
							check++;
							isSoundCheck = false;
							new SoundThread().start();

							AlertDialog.Builder dialog2 = new AlertDialog.Builder(
									CompassActivity.this);
							dialog2.setMessage(R.string.str_des_arrive);
							dialog2.setPositiveButton(R.string.str_ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											Intent intent = new Intent();
											// Both the OK button and cancelling record RESULT_OK
											// for the caller; either way the flag that stops the
											// SoundThread loop is also raised.
											setResult(RESULT_OK, intent);

											isSoundCheck = true;

										}
									});

							dialog2.setOnCancelListener(new OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {

									Intent intent = new Intent();
									setResult(RESULT_OK, intent);

									isSoundCheck = true;
								}
							});
							dialog2.show();
						}
					}

					BigDecimal test = null;

					float distanceInfloat = 0f;

					// Unit choice comes from the "Distance" preference; any value other than the
					// three constants leaves the distance text unchanged.
					switch (spf.getInt("Distance", 0)) {
					case Constants.SP_SET_DISTANCE_KM:
						test = Utils.convertMeterToKm(distance[0]);

						// Under 1 km the metre value is truncated, so 742.6 m shows "742m". From
						// 1000 m upward the BigDecimal from Utils.convertMeterToKm is printed as
						// is.
						if (distance[0] < 1000) {

							distanceInfloat = distance[0];
							distanceView.setText((int) distanceInfloat + "m");

						} else {
							distanceView.setText(test.toString() + "km");

						}

						break;

					case Constants.SP_SET_DISTANCE_MILE:
						test = Utils.convertMeterToMiles(distance[0]);

						// Below one mile, or below one nautical mile in the next case, the
						// distance is shown in feet from Utils.convertMeterToFeet instead.
						if (test.doubleValue() < 1) {
							distanceView.setText(Utils.convertMeterToFeet(distance[0]) + "ft");

						} else {
							distanceView.setText(test.toString() + "mile");

						}

						break;

					case Constants.SP_SET_DISTANCE_NM:
						test = Utils.convertMeterToNmile(distance[0]);

						if (test.doubleValue() < 1) {
							distanceView.setText(Utils.convertMeterToFeet(distance[0]) + "ft");

						} else {
							distanceView.setText(test.toString() + "Nm");

						}

						break;
					}

					GpsStatus status = mLocationManager.getGpsStatus(null);
					Iterable<GpsSatellite> iterable = status.getSatellites();
					Iterator<GpsSatellite> iter = iterable.iterator();

					while (iter.hasNext()) {
						GpsSatellite satellite = iter.next();
					}

					float azimuth;

					try {

						// In GPS mode the heading is the direction of travel reported by the fix,
						// measured from true north.
						azimuth = location.getBearing();

					} catch (Exception e) {
						azimuth = location.getBearing();
					}

					// Declination depends on position and date, so the field is rebuilt for every
					// fix from the fix's coordinates, altitude and the current time.
					GeomagneticField geoField = new GeomagneticField(Double
							.valueOf(location.getLatitude()).floatValue(),
							Double.valueOf(location.getLongitude()).floatValue(),
							Double.valueOf(location.getAltitude()).floatValue(),
							System.currentTimeMillis());

					// Declination is positive east, so subtracting it turns the true bearing into
					// a magnetic one: bearing 107.5 with declination 7.5 gives 100.
					float baseAzimuth = azimuth - geoField.getDeclination();

					// 저속에서는 GPS 대신 방위 센서를 사용
					if (location.getSpeed() < 1.5) {

						// Below 1.5 m/s the fix bearing is unreliable, so control returns to the
						// orientation sensor and GPS updates stop. The rest of this fix is still
						// drawn.
						if (!isSensorRunning) {
							mSensorManager.registerListener(
									mSensorListener,
									mSensorManager
											.getDefaultSensor(Sensor.TYPE_ORIENTATION),
									SensorManager.SENSOR_DELAY_GAME);
							isSensorRunning = true;
						}
						if (isGPSRunning) {
							mLocationManager.removeUpdates(mLocationListener);
							isGPSRunning = false;
						}
					}

					// bearingTo returns -180 to 180; negatives are shifted into 0 to 360, so -90
					// becomes 270.
					float bearTo = location.bearingTo(desLocation);

					if (bearTo < 0) {
						bearTo += 360f;
					}

					float currentDegree2 = 0f;

					// 나침반이 움직이는 값
					if (spf.getInt("North", 0) == Constants.SP_SET_NORTH_MAGNETIC) {
						// 자북(Magnetic)
						if (currentGPSDegree != 0) {
							// The dial turns by the negative heading so its north mark keeps
							// pointing north; the magnetic setting uses the declination-corrected
							// angle. fillAfter holds the final angle once the 210 ms animation
							// ends.
							RotateAnimation ra = new RotateAnimation(
									currentGPSDegree, -baseAzimuth,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							ra.setDuration(210);
							ra.setFillAfter(true);
							compassBg.startAnimation(ra);
						}
						currentGPSDegree = -baseAzimuth;
					} else {
						// 진북(True)
						if (currentGPSDegree != 0) {
							RotateAnimation ra = new RotateAnimation(
									currentGPSDegree, -azimuth,
									Animation.RELATIVE_TO_SELF, 0.5f,
									Animation.RELATIVE_TO_SELF, 0.5f);
							ra.setDuration(210);
							ra.setFillAfter(true);
							compassBg.startAnimation(ra);
						}
						currentGPSDegree = -azimuth;
					}

					if (currentDegree2 < 0)
						currentDegree2 += 360f;

					// Both settings use the same formula, the target bearing minus the true travel
					// heading: a target at 90 while heading 30 puts the needle 60 degrees
					// clockwise.
					if (spf.getInt("North", 0) == Constants.SP_SET_NORTH_MAGNETIC) {
						// 자북(Magnetic)
						currentGPSNeedleDegree = bearTo + currentDegree2
								- azimuth;
					} else {
						// 진북(True)
						currentGPSNeedleDegree = bearTo + currentDegree2
								- azimuth;
					}

					// Equal start and end angles with zero duration place the needle at that angle
					// immediately, and fillAfter keeps it there.
					RotateAnimation ra = new RotateAnimation(
							currentGPSNeedleDegree, currentGPSNeedleDegree,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					ra.setDuration(0);
					ra.setFillAfter(true);
					compassNeedle.startAnimation(ra);

					// The magnetic label subtracts the truncated declination from the truncated
					// bearing: bearing 270.8 with declination -8.3 shows 278°M. The true label
					// shows the bearing alone, as 270°T.
					if (spf.getInt("North", 0) == Constants.SP_SET_NORTH_MAGNETIC) {
						// 자북(Magnetic)

						degreeView.setText((int) bearTo
								- (int) geoField.getDeclination()
								+ "\u00B0M");
					} else {
						// 진북(True)
						degreeView.setText((int) bearTo + "\u00B0T");
					}

				} else {
					if (location == null) {
						degreeView.setText("---");
						distanceView.setText("---");

						compassNeedle.setScaleX(0f);
						compassNeedle.setScaleY(0f);

						compassNeedle.setVisibility(View.GONE);
						gpsCheck++;

					}
				}
			}
		};
		// Used only at start-up to see whether any enabled provider has a last known fix. Bearing
		// is not required and low power is requested.
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(false);
		criteria.setSpeedRequired(false);
		criteria.setPowerRequirement(Criteria.POWER_LOW);

		String Provider = mLocationManager.getBestProvider(criteria, true);

		Location location = null;
		if (Provider != null) {

			location = mLocationManager.getLastKnownLocation(Provider);
		}

		// With no enabled provider or no cached fix, the system location settings screen is opened
		// over this activity.
		if (location == null) {
			Intent gpsIntent = new Intent(
					android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			gpsIntent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(gpsIntent);
		}

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// Runs for each orientation event at game rate while the device is slow or stationary.
		// Position comes from the cached last known fix and heading from the sensor.
		mSensorListener = new SensorEventListener() {
			@Override
			public void onSensorChanged(SensorEvent event) {

				// When Utils.checkMockLocation(context) returns true, a toast is shown and
				// developer settings are opened, and the compass is not updated for this event.
				if (Utils.checkMockLocation(context)) {

					Toast toast = Toast.makeText(context, R.string.gps_moc,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();

					Intent intent = new Intent(
							Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					startActivity(intent);

				} else {

					// Re-evaluated on each event and this time requires bearing support, so the
					// chosen provider's cached fix can carry the speed and bearing used for the
					// hand-over test below.
					Criteria criteria = new Criteria();
					criteria.setAccuracy(Criteria.ACCURACY_FINE);
					criteria.setAltitudeRequired(false);
					criteria.setBearingRequired(true);
					criteria.setCostAllowed(false);
					criteria.setSpeedRequired(false);
					criteria.setPowerRequirement(Criteria.POWER_HIGH);

					String Provider = mLocationManager.getBestProvider(
							criteria, true);

					Location location = null;
					if (Provider != null) {
						location = mLocationManager.getLastKnownLocation(Provider);
					}

					// Without a fix, or while GPS is reported off, control goes to the "no GPS"
					// branch at the end.
					if (location != null && gpsOncheck == true) {

							if (compassNeedle.isShown() == false) {

								if (isSensorRunning == true) {
									compassNeedle.setScaleX(1f);
									compassNeedle.setScaleY(1f);

									compassNeedle.setVisibility(View.VISIBLE);
								}
							}

							// gpsCheck of 1 means the lost-GPS state was shown; a returning fix
							// restores the title, the post number and the needle.
							if (gpsCheck == 1) {
								titleView.setText(titleStr.replaceAll("--", " "));
								postIdView.setText(postNoStr);
								compassNeedle.setScaleX(1f);
								compassNeedle.setScaleY(1f);

								compassNeedle.setVisibility(View.VISIBLE);
							}

							float[] distance = new float[2];
							Location.distanceBetween(location.getLatitude(),
									location.getLongitude(),
									desLocation.getLatitude(),
									desLocation.getLongitude(), distance);
							if (distance[0] < des_radius) {
								if (check == 0) {
									check++;
									new SoundThread().start();

									AlertDialog.Builder dialog2 = new AlertDialog.Builder(
											CompassActivity.this);
									dialog2.setMessage(R.string.str_des_arrive);
									dialog2.setPositiveButton(R.string.str_ok,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

													Intent intent = new Intent();
													setResult(RESULT_OK, intent);

													isSoundCheck = true;

												}
											});

									dialog2.setOnCancelListener(new OnCancelListener() {

										@Override
										public void onCancel(
												DialogInterface dialog) {
											Intent intent = new Intent();
											setResult(RESULT_OK, intent);

											isSoundCheck = true;
										}
									});

									dialog2.show();
								}

							}

							BigDecimal test = null;

							float distanceInfloat = 0f;

							// Same unit formatting as the GPS listener, with the nautical-mile
							// suffix written as "NM" here.
							switch (spf.getInt("Distance", 0)) {
							case Constants.SP_SET_DISTANCE_KM:
								test = Utils.convertMeterToKm(distance[0]);

								if (distance[0] < 1000) {

									distanceInfloat = distance[0];
									distanceView.setText((int) distanceInfloat
											+ "m");

								} else {
									distanceView.setText(test.toString() + "km");

								}

								break;

							case Constants.SP_SET_DISTANCE_MILE:
								test = Utils.convertMeterToMiles(distance[0]);

								if (test.doubleValue() < 1) {
									distanceView.setText(Utils.convertMeterToFeet(distance[0]) + "ft");

								} else {
									distanceView.setText(test.toString() + "mile");

								}

								break;

							case Constants.SP_SET_DISTANCE_NM:
								test = Utils.convertMeterToNmile(distance[0]);

								if (test.doubleValue() < 1) {
									distanceView.setText(Utils.convertMeterToFeet(distance[0]) + "ft");

								} else {
									distanceView.setText(test.toString() + "NM");

								}

								break;

							}
							// values[0] of TYPE_ORIENTATION is the azimuth in degrees, 0 to 360,
							// from magnetic north; baseAzimuth keeps that magnetic value.
							float azimuth = event.values[0];
							float baseAzimuth = azimuth;

							GeomagneticField geoField = new GeomagneticField(
									Double.valueOf(location.getLatitude())
											.floatValue(),
									Double.valueOf(location.getLongitude())
											.floatValue(),
									Double.valueOf(location.getAltitude())
											.floatValue(),
									System.currentTimeMillis());

							// Adding declination gives a true heading: a sensor reading of 100
							// with declination 7.5 becomes 107.5.
							azimuth += geoField.getDeclination();

							float angle = location.bearingTo(desLocation);
							if (angle < 0) {
								angle += 360f;
							}

							// 이동 중에는 센서 대신 GPS 방위를 사용
							if (!(location.getSpeed() < 1.5)
									&& location != null
									&& location.getBearing() != 0
									&& location != null) {
								// At 1.5 m/s or more with a nonzero fix bearing, the needle angle
								// is seeded from the current heading. This listener then
								// unregisters itself and asks for GPS updates with no minimum time
								// or distance. A speed of exactly 1.5 already switches.
								if (spf.getInt("North", 0) == Constants.SP_SET_NORTH_MAGNETIC) {
									currentGPSNeedleDegree = -azimuth;
								} else {
									currentGPSNeedleDegree = -baseAzimuth;
								}
								isGPSRunning = true;
								isSensorRunning = false;
								mSensorManager
										.unregisterListener(mSensorListener);
								mLocationManager
										.requestLocationUpdates(
												LocationManager.GPS_PROVIDER,
												0,
												0,
												mLocationListener);
							}

							float direction = 0f;

							// Same dial rule as in GPS mode: rotate by the negative magnetic or
							// true heading, starting from the last angle.
							if (spf.getInt("North", 0) == Constants.SP_SET_NORTH_MAGNETIC) {
								// 자북(Magnetic)
								RotateAnimation ra = new RotateAnimation(
										currentDegree, -baseAzimuth,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);

								ra.setDuration(210);
								ra.setFillAfter(true);
								compassBg.startAnimation(ra);
								currentDegree = -baseAzimuth;
							} else {
								// 진북(True)
								RotateAnimation ra = new RotateAnimation(
										currentDegree, -azimuth,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);

								ra.setDuration(210);
								ra.setFillAfter(true);
								compassBg.startAnimation(ra);
								currentDegree = -azimuth;
							}

							if (direction < 0) {
								direction += 360;
							}

							// The target bearing minus the true heading: target at 90 and heading
							// 107.5 give -17.5, which starts the needle animation.
							direction = angle - azimuth;

							if (spf.getInt("North", 0) == Constants.SP_SET_NORTH_MAGNETIC) {
								// 자북(Magnetic)
								RotateAnimation ra1 = new RotateAnimation(
										direction, 0f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);

								ra1.setDuration(210);
								ra1.setFillAfter(true);
								compassNeedle.startAnimation(ra1);
							} else {
								// 진북(True)
								RotateAnimation ra1 = new RotateAnimation(
										direction, 0f,
										Animation.RELATIVE_TO_SELF, 0.5f,
										Animation.RELATIVE_TO_SELF, 0.5f);

								ra1.setDuration(210);
								ra1.setFillAfter(true);
								compassNeedle.startAnimation(ra1);
							}

							if (spf.getInt("North", 0) == Constants.SP_SET_NORTH_MAGNETIC) {
								// 자북(Magnetic)
								degreeView.setText((int) angle
										- (int) geoField.getDeclination()
										+ "\u00B0M");
							} else {
								// 진북(True)
								degreeView.setText((int) angle + "\u00B0T");
							}

							// Reached right after a hand-over to GPS in this same event; the
							// labels are blanked until the first GPS fix redraws them.
							if (isSensorRunning != true) {
								degreeView.setText("---");
								distanceView.setText("---");
							}
					} else {
						// Only the first miss after a reset hides the needle, blanks the labels
						// and shows the toast. GpsCheckThread then clears gpsCheck after 3 s so
						// that a continuing outage shows the toast again.
						if (gpsCheck == 0) {
							degreeView.setText("---");
							distanceView.setText("---");

							compassNeedle.setScaleX(0f);
							compassNeedle.setScaleY(0f);

							compassNeedle.setVisibility(View.GONE);

							gpsCheck++;

							Toast toast = Toast.makeText(
									CompassActivity.this,
									R.string.gps_01,
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

							new GpsCheckThread().start();

						}
					}
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

		compassText = (TextView) findViewById(R.id.compassText);
		stopBTN = (LinearLayout) findViewById(R.id.compass_stop);
		oxImage = (ImageView) findViewById(R.id.compassOXImage);

		// Toggles between stopped and running. Stopping unregisters whichever source is active and
		// hides the needle; restarting always resumes with the sensor, and GPS follows once the
		// user moves.
		stopBTN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isStopCheck == true) {
					isStopCheck = false;

					oxImage.setBackgroundResource(R.drawable.x);
					Resources res = getResources();
					compassText.setText(res.getString(R.string.str_compass_stop));

					mSensorManager
							.registerListener(
									mSensorListener,
									mSensorManager
											.getDefaultSensor(Sensor.TYPE_ORIENTATION),
									SensorManager.SENSOR_DELAY_GAME);
					isSensorRunning = true;

					compassNeedle.setScaleX(1f);
					compassNeedle.setScaleY(1f);

					compassNeedle.setVisibility(View.VISIBLE);

				} else {
					isStopCheck = true;
					oxImage.setBackgroundResource(R.drawable.o);

					Resources res = getResources();
					compassText.setText(res.getString(R.string.str_compass_start));

					if (isSensorRunning) {
						mSensorManager.unregisterListener(mSensorListener);
						isSensorRunning = false;

						compassNeedle.setVisibility(View.GONE);

					}
					if (isGPSRunning) {
						mLocationManager.removeUpdates(mLocationListener);
						isGPSRunning = false;
					}

					degreeView.setText("---");
					distanceView.setText("---");

					compassNeedle.setScaleX(0f);
					compassNeedle.setScaleY(0f);

					compassNeedle.setScaleX(0f);
					compassNeedle.setScaleY(0f);

					compassNeedle.setVisibility(View.GONE);

				}

			}
		});

		// Leaves the activity; a result is set only if the arrival dialog was dismissed first.
		LinearLayout exitBTN = (LinearLayout) findViewById(R.id.compass_exit);
		exitBTN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/* Set Display */
	public void showDisplay() {

		// The "display" setting is read on every resume; a value other than 1 clears the flags.
		int check = getSharedPreferences("Setting", Activity.MODE_PRIVATE).getInt("display", 0);

		// Only the lock value keeps the screen on and shows the activity over the keyguard; every
		// other value clears all three flags.
		if (check == Constants.SP_SET_DISPLAY_LOCK) {
			// 잠금 화면 위에 표시하고 화면이 꺼지지 않게 함
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		} else {
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}

	/* onResume */
	@Override
	protected void onResume() {
		// The display flags are re-applied here so that a change made in settings takes effect
		// when returning.
		super.onResume();

		showDisplay();
		// Every resume starts on the sensor, unless the user stopped the compass, and drops GPS.
		if (!isSensorRunning && !isStopCheck) {
			mSensorManager.registerListener(
					mSensorListener,
					mSensorManager
							.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);
			isSensorRunning = true;
		}

		if (isGPSRunning) {
			mLocationManager.removeUpdates(mLocationListener);
			isGPSRunning = false;
		}

		// Registered here and removed in onPause, so gpsOncheck changes only while the activity is
		// in front.
		mLocationManager.addGpsStatusListener(this);
	}

	/* onPause */
	@Override
	protected void onPause() {
		// Both heading sources and the status listener are released so that no updates arrive
		// while paused; the flags are reset so that onResume registers the sensor again.
		super.onPause();
		if (isSensorRunning) {
			mSensorManager.unregisterListener(mSensorListener);
			isSensorRunning = false;
		}
		if (isGPSRunning) {
			mLocationManager.removeUpdates(mLocationListener);
			isGPSRunning = false;
		}

		mLocationManager.removeGpsStatusListener(this);

	}

	/**
	 * Replaces the action bar content with the inflated custom layout; its back button finishes
	 * the activity just like the exit button.
	 */
	public void setActionBar() {
		ActionBar mActionBar = getSupportActionBar(); // ActionBar를 얻어옵니다.
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);

		// actionbar_.xml
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.actionbar_, null); // xml로부터 뷰를 얻어옵니다

		TextView title = (TextView) mCustomView.findViewById(R.id.title_text);
		title.setText(R.string.title_activity_compass);

		ImageButton btnBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});

		mActionBar.setCustomView(mCustomView); // 얻어온 customView를 액션바에 설정합니다
		mActionBar.setDisplayShowCustomEnabled(true); // 위에 커스텀 액션바를 화면에 보여줍니다
	}

	/**
	 * Returns true without inflating anything, so no menu items appear.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Raised when the arrival dialog is dismissed; SoundThread reads it after each beep to end the
	 * loop early.
	 */
	protected boolean isSoundCheck = false;

	/**
	 * Started once from whichever listener first detects arrival, and runs off the UI thread so
	 * the 200 ms sleeps do not block drawing.
	 */
	protected class SoundThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Plays up to 50 beeps about 200 ms apart, roughly 10 s, with the ringer forced to
			// normal first and the user's ringer mode put back after the loop. Setting i to 51
			// ends the loop after the current beep.
			int userRingerMode = ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
			for (int i = 0; i < 50; i++) {

				try {

					sleep(200);
					AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

					if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
						am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}

					if (am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
						am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}

					if (am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {

						am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					}

					// A new player is created for each beep and released in its own completion
					// callback, so overlapping beeps each free their own resources.
					MediaPlayer audioPlay = MediaPlayer.create(
							getApplicationContext(), R.raw.beep);

					audioPlay.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					audioPlay.start();

					// Checked after the beep has started, so dismissing the dialog still lets one
					// more beep play before the loop ends.
					if (isSoundCheck == true) {
						i = 51;
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setRingerMode(userRingerMode);
		}
	}

	/**
	 * Runs once per "no GPS" toast; it is the only place that sets gpsCheck back to 0, which
	 * re-arms the lost-GPS handling in the sensor listener.
	 */
	private class GpsCheckThread extends Thread {
		@Override
		public void run() {
			super.run();

			try {
				sleep(3000);
				gpsCheck = 0;

			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Event types other than the four below leave gpsOncheck as it was.
	 */
	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED:
			gpsOncheck = true;
			break;
		case GpsStatus.GPS_EVENT_STOPPED:
			gpsOncheck = false;
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			gpsOncheck = true;
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			// For satellite status events, updates continue only while the "gps" provider is
			// enabled and already has a cached fix; otherwise both listeners pause their drawing.
			if (mLocationManager.getLastKnownLocation("gps") != null
					&& mLocationManager.isProviderEnabled("gps")) {
				gpsOncheck = true;
			} else {
				gpsOncheck = false;
			}
			break;
		}
	}
}
