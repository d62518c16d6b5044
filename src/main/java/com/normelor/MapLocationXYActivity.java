/*
 * Lets the user type a latitude and longitude over a map that can be switched between providers,
 * and hands the pair back to the caller. onCreate resets the static coordinates, places a Google
 * map fragment and wires three buttons. The map button opens MapSelectActivity; its result either
 * changes the type of the current map fragment or replaces it with the other provider's fragment.
 * The input button opens a dialog whose layout follows the stored "Latlng" setting; the dialog
 * writes the static lat and lng and then has the fragment move its marker. The register button
 * returns the pair with RESULT_OK once both values are entered.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 위도, 경도를 구하기 위한 화면이다.
 * "좌표입력" 버튼을 누를 경우 좌표를 입력할 수 있다.(1. degree 단위, 2. degreeMinute 단위, 3. degreeMinuteSecond)
 */
@SuppressLint("NewApi")
public class MapLocationXYActivity extends ActionBarActivity {
	/**
	 * Request code for MapSelectActivity; onActivityResult ignores results that carry any other
	 * code.
	 */
	private final static int REQUEST_MAP = 100;

	/**
	 * -500f marks a coordinate as not yet entered; the register button checks for it. The fields
	 * are static; onCreate resets them, so values from an earlier visit do not count as entered.
	 */
	public static float lat = -500f, lng = -500f;
	/**
	 * The caller's position, read from the "lat" and "lng" extras in onCreate; this class only
	 * writes these fields.
	 */
	public static float myLng = -500f, myLat = -500f;
	/**
	 * Updated only when a new map fragment is created; when the current fragment just changes
	 * type, it keeps its old value.
	 */
	public static int MAP_TYPE = 0;
	
	/**
	 * Possible values of mapCheck, one for each of the two fragment classes.
	 */
	private static final int MAP_VIEW_CHECK_GOOGLE = 0;
	private static final int MAP_VIEW_CHECK_DAUM = 1;
	
	private Context context;
	/**
	 * The dialog opened most recently; each press of the input button replaces it, and the
	 * dialog's own button listeners dismiss it through this field.
	 */
	private Dialog dialog;
	
	/**
	 * Records which fragment class sits in main_fragment_layout. Every cast of
	 * the fragment found in main_fragment_layout relies on this matching, or it throws ClassCastException.
	 */
	private int mapCheck = 0;
	
	/**
	 * Assumes the fragment in main_fragment_layout is the map fragment and that its class matches
	 * mapCheck.
	 */
	private void moveCamera(){
		// No coordinates are passed to the fragment, so it must find the new position on its own;
		// the two branches differ only in the cast.
		if(mapCheck==MAP_VIEW_CHECK_GOOGLE){
			FragmentManager fragmentManager3 = getSupportFragmentManager();
			GoogleMapFragmentMapLocationXY setLocation = (GoogleMapFragmentMapLocationXY) fragmentManager3.findFragmentById(R.id.main_fragment_layout);
			setLocation.setLocationMarker();
		}else{
			FragmentManager fragmentManager3 = getSupportFragmentManager();
			DaumMapFragmentMapLocationXY setLocation = (DaumMapFragmentMapLocationXY) fragmentManager3.findFragmentById(R.id.main_fragment_layout);
			setLocation.setLocationMarker();
		}	
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the replace below, which targets main_fragment_layout
		// inside it.
		setContentView(R.layout.activity_map_location_xy);
		setActionBar();

		context = getApplicationContext();

		Intent intent = getIntent();

		// A missing extra gives 0, not the -500 sentinel.
		MapLocationXYActivity.myLat = intent.getFloatExtra("lat", 0.0f);
		MapLocationXYActivity.myLng = intent.getFloatExtra("lng", 0.0f);
		// Reset before any input, so the register button refuses until a dialog has stored a new
		// pair in this visit.
		MapLocationXYActivity.lat = -500f;
		MapLocationXYActivity.lng = -500f;

		GoogleMapFragmentMapLocationXY gmf = new GoogleMapFragmentMapLocationXY();
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// replace removes whatever fragment the container already holds, and mapCheck is set to
		// match straight after.
		ft.replace(R.id.main_fragment_layout, gmf);
		ft.commit();
		mapCheck = MAP_VIEW_CHECK_GOOGLE;

		ImageButton mapChangeBTN = (ImageButton) findViewById(R.id.mapChangeBTN);
		mapChangeBTN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						MapSelectActivity.class);
				// The choice comes back through onActivityResult under REQUEST_MAP.
				startActivityForResult(intent, REQUEST_MAP);
			}
		});

		Button locationXYBTN = (Button) findViewById(R.id.locationXYBTN);
		locationXYBTN.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The setting is 0 when it was never stored. 0 means decimal degrees, 1 degrees
				// and minutes, 2 degrees, minutes and seconds. Any other value creates the dialog
				// but never shows it.
				SharedPreferences sp = getSharedPreferences("Setting", MODE_PRIVATE);
				int setting  = sp.getInt("Latlng", 0);
				dialog = new Dialog(MapLocationXYActivity.this);
				// Must come before setContentView in each case, because window features cannot be
				// requested once content is set.
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				
				switch(setting){
				case 0:
					dialog.setContentView(R.layout.dialog_map_location_xy);
					dialog.show();

					// Views are looked up on the dialog after setContentView. The three layouts
					// share the ids rg, rg2, regiBTN and cancelBTN, so each case wires the same
					// kinds of controls.
					final EditText latText = (EditText) dialog.findViewById(R.id.latEditText);
					final EditText lngText = (EditText) dialog.findViewById(R.id.lngEditText);

					final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.rg);
					final RadioGroup rg2 = (RadioGroup) dialog.findViewById(R.id.rg2);

					Button regiBTN = (Button) dialog.findViewById(R.id.regiBTN);
					regiBTN.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String latStr = latText.getText().toString();
							String lngStr = lngText.getText().toString();

							// If any field is empty, lat and lng keep their previous values, but
							// the camera still moves and the dialog still closes. Text that is not
							// a number (such as ".") leaves the dialog open and both values as they were.
							if (!latStr.equals("") && !lngStr.equals("")) {
								float latNum, lngNum;
								try {
									latNum = Float.parseFloat(latStr);
									lngNum = Float.parseFloat(lngStr);
								} catch (NumberFormatException e) {
									return;
								}

								// Any id other than rg_n negates the value, including -1 when no
								// button is checked. For example, 37.5 with the other button
								// checked gives -37.5.
								int checked = rg.getCheckedRadioButtonId();

								if (checked == R.id.rg_n)
									lat = latNum;
								else
									lat = latNum * -1;

								int checked2 = rg2.getCheckedRadioButtonId();

								// Longitude follows the same rule: only rg_e keeps the value
								// positive.
								if (checked2 == R.id.rg_e)
									lng = lngNum;
								else
									lng = lngNum * -1;
							}
							
							moveCamera();

							dialog.dismiss();
						}
					});

					Button cancelBTN = (Button) dialog.findViewById(R.id.cancelBTN);
					cancelBTN.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Closes the dialog without touching lat, lng or the map.
							dialog.dismiss();
						}
					});
					break;
				case 1:
					dialog.setContentView(R.layout.dialog_map_location_xy2);
					dialog.show();

					final EditText latDegreeText = (EditText) dialog.findViewById(R.id.latDegreeEditText);
					final EditText latMinuteText = (EditText) dialog.findViewById(R.id.latMinuteEditText);
					final EditText lngDegreeText = (EditText) dialog.findViewById(R.id.lngDegreeEditText);
					final EditText lngMinuteText = (EditText) dialog.findViewById(R.id.lngMinuteEditText);

					final RadioGroup rg_2 = (RadioGroup) dialog.findViewById(R.id.rg);
					final RadioGroup rg_2_2 = (RadioGroup) dialog.findViewById(R.id.rg2);

					Button regiBTN_2 = (Button) dialog.findViewById(R.id.regiBTN);
					regiBTN_2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String latDegreeStr = latDegreeText.getText().toString();
							String latMinuteStr = latMinuteText.getText().toString();
							String lngDegreeStr = lngDegreeText.getText().toString();
							String lngMinuteStr = lngMinuteText.getText().toString();

							// All four fields must be filled, and be numbers, before any value is
							// replaced; text that is not a number leaves the dialog open.
							if (!latDegreeStr.equals("") && !latMinuteStr.equals("") && !lngDegreeStr.equals("") && !lngMinuteStr.equals("")) {
								float latDegree, latMinute, lngDegree, lngMinute;
								try {
									latDegree = Float.parseFloat(latDegreeStr);
									// Minutes become fractions of a degree. For example, 37 and 30
									// give 37 + 30/60 = 37.5, or -37.5 when the other radio button
									// is checked.
									latMinute = Float.parseFloat(latMinuteStr) / 60;

									lngDegree = Float.parseFloat(lngDegreeStr);
									lngMinute = Float.parseFloat(lngMinuteStr) / 60;
								} catch (NumberFormatException e) {
									return;
								}

								int checked = rg_2.getCheckedRadioButtonId();

								if (checked == R.id.rg_n)
									lat = (latDegree + latMinute);
								else
									lat = (latDegree + latMinute) * -1;

								int checked2 = rg_2_2.getCheckedRadioButtonId();

								if (checked2 == R.id.rg_e)
									lng = (lngDegree + lngMinute);
								else
									lng = (lngDegree + lngMinute) * -1;
							}
							
							moveCamera();
							
							dialog.dismiss();
						}
					});

					Button cancelBTN_2 = (Button) dialog.findViewById(R.id.cancelBTN);
					cancelBTN_2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					break;
				case 2:
					dialog.setContentView(R.layout.dialog_map_location_xy3);
					dialog.show();
					
					final EditText latDegreeText_3 = (EditText) dialog.findViewById(R.id.latDegreeEditText);
					final EditText latMinuteText_3 = (EditText) dialog.findViewById(R.id.latMinuteEditText);
					final EditText latSecondText_3 = (EditText) dialog.findViewById(R.id.latSecondEditText);

					final EditText lngDegreeText_3 = (EditText) dialog.findViewById(R.id.lngDegreeEditText);
					final EditText lngMinuteText_3 = (EditText) dialog.findViewById(R.id.lngMinuteEditText);
					final EditText lngSecondText_3 = (EditText) dialog.findViewById(R.id.lngSecondEditText);

					final RadioGroup rg_3 = (RadioGroup) dialog.findViewById(R.id.rg);
					final RadioGroup rg_3_2 = (RadioGroup) dialog.findViewById(R.id.rg2);

					Button regiBTN_3 = (Button) dialog.findViewById(R.id.regiBTN);
					regiBTN_3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							String latDegreeStr = latDegreeText_3.getText().toString();
							String latMinuteStr = latMinuteText_3.getText().toString();
							String latSecondStr = latSecondText_3.getText().toString();

							String lngDegreeStr = lngDegreeText_3.getText().toString();
							String lngMinuteStr = lngMinuteText_3.getText().toString();
							String lngSecondStr = lngSecondText_3.getText().toString();

							if (!latDegreeStr.equals("") && !latMinuteStr.equals("") && !latSecondStr.equals("") && !lngDegreeStr.equals("") && !lngMinuteStr.equals("") && !lngSecondStr.equals("")) {
								// Parsed as float, then widened to double, so the sum keeps only
								// float input precision. For example, 37° 30' 36" gives 37 + 0.5 +
								// 0.01 = 37.51. Text that is not a number leaves the dialog open.
								double latDegree, latMinute, latSecond, lngDegree, lngMinute, lngSecond;
								try {
									latDegree = Float.parseFloat(latDegreeStr);
									latMinute = Float.parseFloat(latMinuteStr) / 60;
									latSecond = Float.parseFloat(latSecondStr) / 3600;

									lngDegree = Float.parseFloat(lngDegreeStr);
									lngMinute = Float.parseFloat(lngMinuteStr) / 60;
									lngSecond = Float.parseFloat(lngSecondStr) / 3600;
								} catch (NumberFormatException e) {
									return;
								}

								int checked = rg_3.getCheckedRadioButtonId();

								// In the negative branch the cast to float happens before the
								// multiplication by -1; the result matches negating first.
								if (checked == R.id.rg_n)
									lat = (float) (latDegree + latMinute + latSecond);
								else
									lat = (float) (latDegree + latMinute + latSecond) * -1;

								int checked2 = rg_3_2.getCheckedRadioButtonId();

								if (checked2 == R.id.rg_e)
									lng = (float) (lngDegree + lngMinute + lngSecond);
								else
									lng = (float) (lngDegree + lngMinute + lngSecond) * -1;
							}
							
							moveCamera();
							
							dialog.dismiss();
						}
					});

					Button cancelBTN_3 = (Button) dialog.findViewById(R.id.cancelBTN);
					cancelBTN_3.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					break;
				}

			}
		});
		
		Button regiBTN = (Button) findViewById(R.id.regiBTN);
		regiBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// -500 lies outside every valid latitude and longitude, so it can only mean not
				// entered; both values must be set.
				boolean valid = (lng != -500f) & (lat != -500f); 
				
				if(valid){
					Intent intent = new Intent();
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					// The caller receives both floats under "lat" and "lng" in its
					// onActivityResult.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					// The activity stays open, and the toast appears centred over the map.
					Toast toast = Toast.makeText(context, "좌표를 입력하여 원하는 위치를 지정해 주세요.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

	}
	
	/**
	 * Either changes the type of the fragment already showing or swaps in the other provider's
	 * fragment. It then records the provider in mapCheck so later casts match the fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Result codes 1001 to 1003 pick a Google map type. Any other code except
		// RESULT_CANCELED (the picker backed out of) takes the Daum branch.
		if (requestCode == REQUEST_MAP) {
			System.out.println("여기는왔니?");
			// 1001~1003: Google map types, anything else: Daum map types
			if (resultCode == Constants.MAP_GOOGLE_STANDARD || resultCode == Constants.MAP_GOOGLE_HYBRID || resultCode == Constants.MAP_GOOGLE_TERRAIN) {
				
				// Same provider: the existing fragment changes its type itself, and MAP_TYPE is
				// left as it was.
				if(mapCheck==MAP_VIEW_CHECK_GOOGLE){
					GoogleMapFragmentMapLocationXY setTypeMapChange = (GoogleMapFragmentMapLocationXY) getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					setTypeMapChange.setMapTypeChange(resultCode);
				}else{
					GoogleMapFragmentMapLocationXY gmf = new GoogleMapFragmentMapLocationXY();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, gmf);
					// This runs before the activity resumes, when its state may already be saved;
					// commit() would then throw IllegalStateException, and commitAllowingStateLoss
					// does not.
					ft.commitAllowingStateLoss();

					// The outer test guarantees that one of these three cases matches.
					switch (resultCode) {
					case Constants.MAP_GOOGLE_STANDARD:
						MAP_TYPE = Constants.MAP_GOOGLE_STANDARD;
						break;
					case Constants.MAP_GOOGLE_HYBRID:
						MAP_TYPE = Constants.MAP_GOOGLE_HYBRID;
						break;
					case Constants.MAP_GOOGLE_TERRAIN:
						MAP_TYPE = Constants.MAP_GOOGLE_TERRAIN;
						break;
					}
				}

				// Set in both branches so the next cast, here or in moveCamera, matches the
				// fragment class.
				mapCheck = MAP_VIEW_CHECK_GOOGLE;
	
			} else if (resultCode != RESULT_CANCELED) {
				
				if (mapCheck == MAP_VIEW_CHECK_DAUM) {
					DaumMapFragmentMapLocationXY setTypeMapChange = (DaumMapFragmentMapLocationXY) getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					
					setTypeMapChange.setMapTypeChange(resultCode);
				}else{
					DaumMapFragmentMapLocationXY dmf = new DaumMapFragmentMapLocationXY();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, dmf);
					ft.commitAllowingStateLoss();

					// Only these three Daum codes change MAP_TYPE. Any other code that is not a
					// cancel still swaps in the Daum fragment but keeps the old MAP_TYPE.
					switch (resultCode) {
					case Constants.MAP_DAUM_STANDARD:
						MAP_TYPE = Constants.MAP_DAUM_STANDARD;
						break;
					case Constants.MAP_DAUM_HYBRID:
						MAP_TYPE = Constants.MAP_DAUM_HYBRID;
						break;
					case Constants.MAP_DAUM_TERRAIN:
						MAP_TYPE = Constants.MAP_DAUM_TERRAIN;
						break;
					}
				}

				mapCheck = MAP_VIEW_CHECK_DAUM;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume so a changed "display" setting applies on return, adding or
		// clearing the flags.
		showDisplay();
	}


	/**
	 * Replaces the title with the custom actionbar_ view. Its back button calls finish without
	 * setResult, so the caller receives RESULT_CANCELED.
	 */
	public void setActionBar(){
    	ActionBar mActionBar = getSupportActionBar();
    	mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
    	mActionBar.setDisplayShowHomeEnabled(false);

    	LayoutInflater mInflater = LayoutInflater.from(this);

    	View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
    	((TextView)mCustomView.findViewById(R.id.title_text)).setText(R.string.title_activity_map);

    	ImageButton btnBack = (ImageButton)mCustomView.findViewById(R.id.btn_back);
    	btnBack.setOnClickListener(new OnClickListener() {
    		public void onClick(View view) {
    			MapLocationXYActivity.this.finish();
    		}
    	});

    	mActionBar.setCustomView(mCustomView);
    	mActionBar.setDisplayShowCustomEnabled(true);
    }
	
	/**
	 * Setting 1 lets this window appear over the lock screen, dismiss a keyguard that has no lock
	 * and keep the screen on. Any other value, including the default 0, clears all three flags.
	 */
	public void showDisplay(){
    	SharedPreferences sp = getSharedPreferences("Setting", MODE_PRIVATE);
		int setting = sp.getInt("display", 0);
		if(setting == 1){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
    }
}
