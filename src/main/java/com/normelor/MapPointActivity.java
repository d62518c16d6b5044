/*
 * Lets the user pick a point on a map that can be switched between providers, and hands it back to
 * the caller. onCreate clears the static lat and lng, places a Google map fragment and wires three
 * buttons. The map button opens MapSelectActivity, and its result changes the type of the fragment
 * or replaces it, as in onActivityResult. The locate button asks the showing fragment for its
 * target point. The register button returns lat and lng with RESULT_OK once both are non-zero.
 * This class never sets them to anything but 0, so they only become non-zero when written from
 * outside it.
 */
package com.normelor;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class MapPointActivity extends ActionBarActivity {
	private Context context;
	/**
	 * The caller's position from the "lat" and "lng" extras, 0 when an extra is missing; this
	 * class only writes these fields.
	 */
	public static float myLng, myLat;
	public static final int MAP_VIEW_CHECK_GOOGLE = 0;
	public static final int MAP_VIEW_CHECK_DAUM = 1;
	/**
	 * Must name the fragment class currently in main_fragment_layout; every cast of that fragment
	 * below depends on it.
	 */
	public int mapCheck = MAP_VIEW_CHECK_GOOGLE;
	
	/**
	 * Recorded only when a new fragment is created in onActivityResult, not when the current one
	 * merely changes type.
	 */
	public static int MAP_TYPE = 0;
	/**
	 * 0.0f on either axis means no point chosen yet. A point exactly on the equator or prime
	 * meridian is therefore refused. These are static; onCreate clears them, so a point from an
	 * earlier visit is not returned.
	 */
	public static float lng, lat;
	
	/**
	 * Request code for MapSelectActivity; onActivityResult ignores results with any other code.
	 */
	public static final int REQUEST_MAP = 101;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_point);setActionBar();
		context = getApplicationContext();
		
		GoogleMapFragmentMapPoint gmf = new GoogleMapFragmentMapPoint();
        // An empty argument Bundle is attached before the transaction, since setArguments is only
        // allowed before the fragment is attached.
        Bundle arg = new Bundle();
        gmf.setArguments(arg);
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		// Requires main_fragment_layout from the layout set just above.
		ft.replace(R.id.main_fragment_layout, gmf);
		ft.commit();
		mapCheck = MAP_VIEW_CHECK_GOOGLE;
		
		Intent intent = getIntent();
		myLat = intent.getFloatExtra("lat", 0.0f);
		myLng = intent.getFloatExtra("lng", 0.0f);
		lat = 0.0f;
		lng = 0.0f;
		
		ImageButton mapChangeBTN = (ImageButton) findViewById(R.id.mapChangeBTN);
		mapChangeBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MapSelectActivity.class);
				startActivityForResult(intent, REQUEST_MAP);
			}
		});
		
		Button locationBTN = (Button) findViewById(R.id.locatioNBTN);
		locationBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast must match mapCheck, because the fragment in main_fragment_layout is taken
				// as the map fragment.
				if(mapCheck==MAP_VIEW_CHECK_GOOGLE){
					FragmentManager fragmentManager3 = getSupportFragmentManager();
					GoogleMapFragmentMapPoint setLocation = (GoogleMapFragmentMapPoint) fragmentManager3.findFragmentById(R.id.main_fragment_layout);
					setLocation.getTargetPoint();
				}else{
					FragmentManager fragmentManager3 = getSupportFragmentManager();
					DaumMapFragmentMapPoint setLocation = (DaumMapFragmentMapPoint) fragmentManager3.findFragmentById(R.id.main_fragment_layout);
					setLocation.getTargetPoint();
				}
			}
		});
		
		Button regiBTN = (Button) findViewById(R.id.regiBTN);
		regiBTN.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				boolean valid = (lng != 0.0f) & (lat != 0.0f); 
				
				if(valid){
					Intent intent = new Intent();
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					// The point goes back under "lat" and "lng". The action bar's back button
					// finishes without a result, so the caller receives RESULT_CANCELED.
					setResult(RESULT_OK, intent);
					finish();
				}else{
					Toast toast = Toast.makeText(context, "지정 버튼을 클릭하여 위치를 지정해 주세요.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
    
	}
	
	/**
	 * The branch test is flipped compared with the Google case. A Google code changes the type of
	 * a Google fragment or replaces a Daum one. Any other code that is not a cancel replaces a
	 * Google fragment with a Daum one, or changes the type of the Daum one already showing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode==REQUEST_MAP){
			
			System.out.println("여기는왔니");
			// 1001~1003: Google map types, anything else: Daum map types
			if (resultCode == Constants.MAP_GOOGLE_STANDARD || resultCode == Constants.MAP_GOOGLE_HYBRID || resultCode == Constants.MAP_GOOGLE_TERRAIN) {
				
				if(mapCheck==MAP_VIEW_CHECK_GOOGLE){
					GoogleMapFragmentMapPoint setTypeMapChange = (GoogleMapFragmentMapPoint) getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					setTypeMapChange.setMapTypeChange(resultCode);
				}else{
					GoogleMapFragmentMapPoint gmf = new GoogleMapFragmentMapPoint();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, gmf);
					// This runs before the activity resumes, when its state may already be saved;
					// commitAllowingStateLoss avoids the IllegalStateException that commit() would
					// throw.
					ft.commitAllowingStateLoss();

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
				
				mapCheck = MAP_VIEW_CHECK_GOOGLE;
				
			} else if (resultCode != RESULT_CANCELED) {
				System.out.println("다음으로 갑시다");
				if(mapCheck==MAP_VIEW_CHECK_GOOGLE){
					System.out.println("1");
					DaumMapFragmentMapPoint dmf = new DaumMapFragmentMapPoint();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, dmf);
					ft.commitAllowingStateLoss();

					System.out.println("2");
					// A code outside these three still swaps in the Daum fragment but leaves
					// MAP_TYPE as it was.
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
				}else{
					DaumMapFragmentMapPoint setTypeMapChange = (DaumMapFragmentMapPoint) getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					setTypeMapChange.setMapTypeChange(resultCode);
				}
				
				// Set after either branch so the next cast, in the locate button or here, matches
				// the fragment class.
				mapCheck = MAP_VIEW_CHECK_DAUM;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "display" setting is reapplied on every resume, adding or clearing the flags.
		showDisplay();
	}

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
    			MapPointActivity.this.finish();
    		}
    	});

    	mActionBar.setCustomView(mCustomView);
    	mActionBar.setDisplayShowCustomEnabled(true);
    }
	
	/**
	 * Setting 1 adds the flags for showing over the lock screen and keeping the screen on; any
	 * other value, including the default 0, clears them.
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
