/*
 * Map screen that holds one map fragment at a time in main_fragment_layout. It starts with
 * GoogleMapFragment and swaps to DaumMapFragment or back when MapSelectActivity returns a map
 * type. With a positive CHECK extra it takes a target latitude, longitude and radius, hides the
 * marker and coordinate views, and forwards those values to every new fragment under "check",
 * "lat", "lng" and "radius". The shown fragment kind, map type and target values live in static
 * fields so later results can rebuild the same arguments.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

@SuppressLint("NewApi")
public class MapActivity extends ActionBarActivity implements GpsStatus.Listener{
	
	public Fragment googleFragment;
	public Fragment daumFragment;


	public static final int MAP_CHECK_GOOGLE = 0;
	public static final int MAP_CHECK_DAUM = 1;
	
	/**
	 * Request code for MapSelectActivity; onActivityResult ignores every other code.
	 */
	public static final int REQUEST_MAP = 100;
	
	/**
	 * Copied from the CHECK extra in onCreate. A value above 0 means a target location was passed
	 * in and must be forwarded to each new fragment.
	 */
	public static int go_map_check = 0;
	
	public static float go_lat;
	public static float go_lng;
	public static String go_radius;
	
	public static int map_view_check = 0;//지도 타입에 따른 지도 표현 방식 체크
	/**
	 * Records which fragment kind is showing. onActivityResult compares it with the returned kind
	 * to choose between replacing the fragment and changing the current one's type.
	 */
	public static int mapCheck = 0;
	/**
	 * Written only when a result replaces the fragment. A type change on the existing fragment is
	 * passed to setMapTypeChange without being stored here.
	 */
	public static int MAP_TYPE = 0;		//지도의 타입을 세팅.
	public static final int MAP_VIEW_CHECK_GOOGLE = 0;
	public static final int MAP_VIEW_CHECK_DAUM = 1;
	
	/**
	 * Found only on the target branch of onCreate, where it starts hidden.
	 */
	public static ImageView targetView;
	
	public static MapActivity ACTIVITY_MAP;

	// - 좌표값 표시 (TextView)
	public static LinearLayout latLngView;
	/**
	 * These coordinate views are looked up only when no target was passed in.
	 */
	public static TextView latView;
	public static TextView lngView;
	
	/**
	 * Updated from GPS engine events in onGpsStatusChanged.
	 */
	protected static boolean gpsOnCheck = true;
	/**
	 * Read by the satellite-status case of onGpsStatusChanged.
	 */
	protected static LocationManager mLocationManager;
	protected static LocationListener mLocationListener;
	
	/**
	 * Shows or hides the marker and coordinate panel together, and does nothing until both views
	 * are found. Visibility changes only when it differs from the request: flag true with both
	 * gone makes both visible.
	 */
	public static void latLngViewCheck(boolean flag){
		if(targetView != null && latLngView != null){
			if(flag){
				if(!targetView.isShown()) targetView.setVisibility(View.VISIBLE);
				if(!latLngView.isShown()) latLngView.setVisibility(View.VISIBLE);
			}else{
				if(targetView.isShown()) targetView.setVisibility(View.GONE);
				if(latLngView.isShown()) latLngView.setVisibility(View.GONE);
			}
		}
	}
	//--------------- DISPLAY TURN ON -------------------------------
	public void showDisplay(){
		//DISPLAY ON 설정 부분....
		SharedPreferences SP = getSharedPreferences("Setting", 
				Context.MODE_PRIVATE);
		// Uses the literal "Setting" file and "display" key. Value 1 keeps the screen on over the
		// lock screen; any other value, including the 0 default, clears the flags.
		int displayOn = SP.getInt("display", 0);
		if(displayOn == 1){
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD 
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}else{
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so a display setting changed elsewhere applies when the map
		// returns to the front.
		showDisplay();
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_map);

		setActionBar();
		
		// The change button opens MapSelectActivity, whose result code selects the map kind and
		// type in onActivityResult.
		ImageButton mapChangeBTN = (ImageButton)findViewById(R.id.mapChangeBTN);
		mapChangeBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(),MapSelectActivity.class);
				startActivityForResult(intent, REQUEST_MAP);
	
			}
		});
		// Every new instance starts with the Google fragment, so the static flag is reset to match
		// before the fragment is added.
		mapCheck = MAP_CHECK_GOOGLE;//시작시 0
		GoogleMapFragment gmf = new GoogleMapFragment();
		Bundle bundle = new Bundle();

		Intent intent = getIntent();
		// A missing extra gives 0, the plain map mode without a target.
		go_map_check = intent.getIntExtra("CHECK",0);


		if(go_map_check > 0){
			
			targetView = (ImageView)findViewById(R.id.target);
			targetView.setVisibility(View.GONE);
			latLngView = (LinearLayout)findViewById(R.id.latlngView);
			latLngView.setVisibility(View.GONE);
			
			// Missing lat and lng extras give 0, and a missing radius gives null. They are kept in
			// statics so later fragment swaps can rebuild this bundle.
			go_lat = intent.getFloatExtra("lat",0);
			go_lng = intent.getFloatExtra("lng",0);
			go_radius = intent.getStringExtra("radius");

			
			bundle.putInt("check", 1);
			bundle.putFloat("lat", go_lat);
			bundle.putFloat("lng", go_lng);
			bundle.putString("radius", go_radius);
			
			map_view_check = MAP_VIEW_CHECK_GOOGLE;
			
			// - 지도 사용법 안내(Toast)
			Toast.makeText(getApplicationContext(), R.string.gps_text_map_guide, Toast.LENGTH_LONG).show();
		}else{
			latView = (TextView)findViewById(R.id.latView);


			lngView = (TextView)findViewById(R.id.lngView);
		}

		// In plain mode the bundle stays empty, so the fragment gets no "check" key.
		gmf.setArguments(bundle);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_fragment_layout, gmf);
		// Plain commit is used here inside onCreate. onActivityResult can run before the activity
		// resumes, so the swaps there use commitAllowingStateLoss instead.
		ft.commit();

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		
		if(requestCode == REQUEST_MAP){//지도 선택 후 타입을 받아 온다.
			Bundle bundle = new Bundle();
			// Result codes 1001 to 1003 select the Google fragment; every other code but
			// RESULT_CANCELED takes the Daum path. If the other kind of fragment is showing, it is
			// replaced with a new one; otherwise the existing fragment only changes its type.
			if(responseCode == Constants.MAP_GOOGLE_STANDARD || responseCode == Constants.MAP_GOOGLE_HYBRID || responseCode == Constants.MAP_GOOGLE_TERRAIN){
				// The target bundle is rebuilt from the statics, so a new Google fragment keeps
				// the location passed in at launch.
				if(go_map_check > 0){
					bundle.putInt("check", 1);
					bundle.putFloat("lat", go_lat);
					bundle.putFloat("lng", go_lng);
					bundle.putString("radius", go_radius);
					
					map_view_check = MAP_VIEW_CHECK_GOOGLE;
				}
				if(mapCheck == MAP_CHECK_DAUM){//현재 다음 지도가 열려있다면.
					GoogleMapFragment gmf = new GoogleMapFragment();
					gmf.setArguments(bundle);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, gmf);
					ft.commitAllowingStateLoss();
					
					// The chosen Google type is stored in MAP_TYPE only on this replace path; it
					// is not passed to the new fragment directly.
					switch (responseCode) {
					case Constants.MAP_GOOGLE_STANDARD:
						
						MAP_TYPE = Constants.MAP_GOOGLE_STANDARD;
						
						break;
					case Constants.MAP_GOOGLE_HYBRID:

						MAP_TYPE = Constants.MAP_GOOGLE_HYBRID;
						
						break;
					case Constants.MAP_GOOGLE_TERRAIN:

						MAP_TYPE = Constants.MAP_GOOGLE_TERRAIN;

						break;
					default:
						break;
					}
					
				}else{//현재 구글지도가 열려 있다면.
					
					// This assumes the fragment in main_fragment_layout is the Google one because
					// mapCheck is 0; if it is not, the cast throws ClassCastException.
					GoogleMapFragment getGoogle = (GoogleMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					getGoogle.setMapTypeChange(responseCode);
					
				}
				// Set after either path, so the next result compares against the fragment now
				// showing.
				mapCheck = MAP_CHECK_GOOGLE;
			}
			else if(responseCode != RESULT_CANCELED){

				// Any other non-cancelled code is treated as a Daum type and mirrors the Google
				// branch, setting map_view_check to MAP_VIEW_CHECK_DAUM in target mode.
				if(go_map_check > 0){
					bundle.putInt("check", 1);

					bundle.putFloat("lat", go_lat);

					bundle.putFloat("lng", go_lng);
					bundle.putString("radius", go_radius);
					
					map_view_check = MAP_VIEW_CHECK_DAUM;
				}
				if(mapCheck == MAP_CHECK_GOOGLE ){//구글 지도가 열려 있다면.
					
					DaumMapFragment dmf = new DaumMapFragment();
					dmf.setArguments(bundle);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, dmf);
					ft.commitAllowingStateLoss();
					
					switch (responseCode) {
					case Constants.MAP_DAUM_STANDARD:
						
						MAP_TYPE = Constants.MAP_DAUM_STANDARD;

						break;
					case Constants.MAP_DAUM_HYBRID:
						
						MAP_TYPE = Constants.MAP_DAUM_HYBRID;

						break;
					case Constants.MAP_DAUM_TERRAIN:
						
						MAP_TYPE = Constants.MAP_DAUM_TERRAIN;

						break;
					default:
						break;
					}
				}else{
					
					// The cast relies on mapCheck being MAP_CHECK_DAUM, meaning the Daum fragment
					// is the one in the container.
					DaumMapFragment getDaum = (DaumMapFragment)getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					getDaum.setMapTypeChange(responseCode);
					
				}
				mapCheck = MAP_CHECK_DAUM;
			}
		}
		
	}
	

	/**
	 * Replaces the action bar content with the actionbar_ layout: a fixed colour background, the
	 * map title text, and a back button that finishes the activity.
	 */
	public void setActionBar() {
		ActionBar mActionBar = getSupportActionBar();

		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#feba17")));

		mActionBar.setDisplayShowHomeEnabled(false);

		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		TextView mTitleTextView = (TextView) mCustomView
				.findViewById(R.id.title_text);

		mTitleTextView.setText(R.string.title_activity_map);

		ImageButton btnBack = (ImageButton) mCustomView
				.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so this method adds no items to the menu.
		return true;
	}

	/**
	 * Each item replaces the fragment with a new one of the chosen kind, carrying the target
	 * bundle in target mode. Unlike onActivityResult, it leaves mapCheck and MAP_TYPE unchanged.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
				int id = item.getItemId();
				Bundle bundle = new Bundle();
				
				if (id == R.id.map_google) {
					if(go_map_check > 0){
						bundle.putInt("check", 1);
						bundle.putFloat("lat", go_lat);
						bundle.putFloat("lng", go_lng);
						bundle.putString("radius", go_radius);
						
						map_view_check = MAP_VIEW_CHECK_GOOGLE;
					}
					
					GoogleMapFragment gmf = new GoogleMapFragment();
					gmf.setArguments(bundle);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, gmf);
					ft.commit();
					
				} else if (id == R.id.map_daum) {
					if(go_map_check > 0){
						bundle.putInt("check", 1);
						bundle.putFloat("lat", go_lat);
						bundle.putFloat("lng", go_lng);
						bundle.putString("radius", go_radius);
						
						map_view_check = MAP_VIEW_CHECK_DAUM;
					}
					DaumMapFragment dmf = new DaumMapFragment();
					dmf.setArguments(bundle);
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, dmf);
					ft.commit();
				}
				
				
				return super.onOptionsItemSelected(item);
			}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}


	/**
	 * First-fix and start events set gpsOnCheck true and a stop event sets it false. A satellite
	 * update sets it true only when the GPS provider is enabled and has a last known location;
	 * other events leave it unchanged.
	 */
	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			
			gpsOnCheck = true;
			
			break;

		case GpsStatus.GPS_EVENT_STARTED:
			gpsOnCheck = true;
			
			break;

		case GpsStatus.GPS_EVENT_STOPPED:
			gpsOnCheck = false;
			
			break;

		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			
			if(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) !=null 
					&& mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
					){
				gpsOnCheck = true;
			}else{
				gpsOnCheck = false;
			}
			
			break;
		}

		return;
	}
	/**
	 * Answers every page geolocation prompt by granting the requesting origin access, with retain
	 * false so the grant is not remembered for later prompts.
	 */
	class Geoclient extends WebChromeClient
	{
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			callback.invoke(origin, true, false);
		}
	}
	
}
