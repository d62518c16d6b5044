/*
 * Shows a destination on a swappable map fragment in main_fragment_layout, starting with
 * GoogleMapFragmentDesLocation. The map-change button opens MapSelectActivity, and
 * onActivityResult reads the chosen map type from the result code. It replaces the fragment when
 * the provider changes, or passes the code to the current fragment's setMapTypeChange when it does
 * not. mapCheck records which provider is showing, and the public static fields are state shared
 * with other classes. Each onResume reapplies the screen-on preference.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.model.LatLngModel;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class DesLocationActivity extends ActionBarActivity{
	/**
	 * Request code for MapSelectActivity; onActivityResult ignores results for any other request.
	 */
	private static final int REQUEST_MAP = 101;
	
	public static float lat = 0;
	public static float lng = 0;
	public static int MAP_TYPE = 0;
	
	/**
	 * Set in onCreate to the same list object that PostListActivity.latLngList refers to, not a
	 * copy.
	 */
	public static ArrayList<LatLngModel> latLngList = null;
	
	/**
	 * Which provider's fragment fills main_fragment_layout: MAP_VIEW_CHECK_GOOGLE after onCreate,
	 * updated after every accepted result. onActivityResult decides which fragment class to cast
	 * to from this value.
	 */
	private int mapCheck = 0;
	private static final int MAP_VIEW_CHECK_GOOGLE = 0;
	private static final int MAP_VIEW_CHECK_DAUM = 1;
	public static int check=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_location);
		setActionBar();
		
		latLngList = PostListActivity.latLngList;
		
		GoogleMapFragmentDesLocation gmf = new GoogleMapFragmentDesLocation();
		
		Bundle bundle = new Bundle();
		// The Google fragment starts with an empty arguments bundle.
		gmf.setArguments(bundle);
		
		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_fragment_layout, gmf);
		ft.commit();
		mapCheck = MAP_VIEW_CHECK_GOOGLE;
		
		Button okBTN = (Button) findViewById(R.id.okBTN);
		okBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton mapChangeBTN = (ImageButton) findViewById(R.id.mapChangeBTN);
		mapChangeBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), MapSelectActivity.class);
				// The selected map type comes back as the result code, not as an extra.
				startActivityForResult(intent, REQUEST_MAP);
			}
		});
		
		Toast toast = Toast.makeText(getApplicationContext(), R.string.gps_text_map_guide, Toast.LENGTH_LONG);
		// Shows the guide near the bottom, offset 300 pixels upward.
		toast.setGravity(Gravity.BOTTOM, 0 , 300);
		toast.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		showDisplay();
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 액션바 세팅
	 */
	public void setActionBar() {

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);

		View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(R.string.title_activity_map);

		ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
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
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		
		if(requestCode == REQUEST_MAP){
			// Codes 1001 to 1003 select Google map types. Every other code but
			// RESULT_CANCELED takes the Daum branch.
			if(responseCode == Constants.MAP_GOOGLE_STANDARD || 
					responseCode == Constants.MAP_GOOGLE_HYBRID || 
					responseCode == Constants.MAP_GOOGLE_TERRAIN){
				if(mapCheck == MAP_VIEW_CHECK_DAUM){
					GoogleMapFragmentDesLocation gmf = new GoogleMapFragmentDesLocation();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, gmf);
					// onActivityResult runs before onResume, and a plain commit made after the
					// state has been saved throws. This variant commits anyway, at the risk of the
					// change being lost if the activity is recreated.
					ft.commitAllowingStateLoss();
					
					// MAP_TYPE is set only when the fragment is replaced. When the provider stays
					// the same, the code goes to setMapTypeChange instead and MAP_TYPE here keeps
					// its old value.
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
					}
				}else{
					// This relies on the fragment in main_fragment_layout being the map fragment of
					// the provider recorded in mapCheck. Otherwise the cast fails.
					GoogleMapFragmentDesLocation getGoogle = (GoogleMapFragmentDesLocation) getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					
					getGoogle.setMapTypeChange(responseCode);
				}
				
				mapCheck = MAP_VIEW_CHECK_GOOGLE;
			}else if(responseCode != RESULT_CANCELED){
				if(mapCheck == MAP_VIEW_CHECK_GOOGLE){
					DaumMapFragmentDesLocation dmf = new DaumMapFragmentDesLocation();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, dmf);
					ft.commitAllowingStateLoss();
					
					// A code matching none of the three Daum cases still swaps in the Daum
					// fragment and sets mapCheck, but leaves MAP_TYPE unchanged.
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
					}
				}else{
					DaumMapFragmentDesLocation getDaum = (DaumMapFragmentDesLocation) getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					
					getDaum.setMapTypeChange(responseCode);
				}
				mapCheck = MAP_VIEW_CHECK_DAUM;
			}
		}
	}
	
	/**
	 * When "display" is 1, the screen stays on and the activity shows over the lock screen; any
	 * other value clears these flags.
	 */
	public void showDisplay(){
		// Reads "display" from the private "Setting" preferences, 0 when absent, so the flags are
		// cleared until the option is turned on.
		int displayCheck = getSharedPreferences("Setting",Context.MODE_PRIVATE).getInt("display", 0);
		if(displayCheck == 1){	//자동화면 끄지 않기 체크시
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
			        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
			        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}else{
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
			        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
			        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}
}
