/*
 * Shows a map for a latitude/longitude pair taken from the starting Intent, stored in static
 * fields, with a Google map fragment loaded into main_fragment_layout at creation. The map-change
 * button opens MapSelectActivity for a result, and onActivityResult either swaps between the
 * Google and Daum fragments or asks the current fragment to change its map type. Which provider is
 * on screen is tracked in mapCheck. The OK and back buttons just close the screen, and each
 * onResume applies the stored screen-on setting.
 */
package com.normelor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

public class MyLocationActivity extends ActionBarActivity
{	
	private static final int MAP_VIEW_CHECK_GOOGLE = 0;
	private static final int MAP_VIEW_CHECK_DAUM = 1;
	private static final int REQUEST_MAP = 101;
	/**
	 * Starts as Google to match the fragment onCreate loads; onActivityResult uses it to decide
	 * between creating a new fragment and casting the one already shown.
	 */
	private int mapCheck=MAP_VIEW_CHECK_GOOGLE;
	
	/**
	 * Static, so these values are shared by every instance and outlive it; onCreate overwrites lat
	 * and lng each time, while check is written only when the Intent's check extra is 1.
	 */
	public static float lat=0;
	public static float lng=0;
	/**
	 * Set only when onActivityResult swaps providers; a type change within the same provider goes
	 * to the fragment and leaves this value as it was.
	 */
	public static int MAP_TYPE = 0;
	public static int check = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_location);		
		
		setActionBar();
		
		Button okBTN= (Button)findViewById(R.id.okBTN);
		okBTN.setOnClickListener(new View.OnClickListener() { 
			
			@Override
			public void onClick(View v) {

				finish();
				
			}
		});
		
		Intent intent = getIntent();
		// The branches differ in how coordinates arrive: with check equal to 1 they are double
		// extras narrowed to float, which keeps about seven significant digits; otherwise float
		// extras are read directly. A missing extra gives 0.
		if(intent.getIntExtra("check", 0) == 1)
		{
			Toast.makeText(getApplicationContext(), R.string.gps_text_map_guide , Toast.LENGTH_LONG).show();
			check = 1;
			double getLat = intent.getDoubleExtra("lat", 0.0);
			double getLng = intent.getDoubleExtra("lng", 0.0);
			lat = (float)getLat;
			lng = (float)getLng;
			//구글맵 적용
			GoogleMapFragmentMyLocation gmf = new GoogleMapFragmentMyLocation();
			// The argument Bundle is empty; the coordinates are held only in the static lat and
			// lng.
			Bundle mArgs = new Bundle();
			gmf.setArguments(mArgs);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_fragment_layout, gmf);
			ft.commit();
			mapCheck = MAP_VIEW_CHECK_GOOGLE;
		}
		else
		{
			lat = intent.getFloatExtra("lat", 0);
			lng = intent.getFloatExtra("lng", 0);
			//구글맵 적용
			GoogleMapFragmentMyLocation gmf = new GoogleMapFragmentMyLocation();
			Bundle mArgs = new Bundle();
			gmf.setArguments(mArgs);

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_fragment_layout, gmf);
			ft.commit();
			mapCheck = MAP_VIEW_CHECK_GOOGLE;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Checked on every resume so a change to the setting made elsewhere takes effect on
		// return.
		showDisplay();
	}

	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
	}
	
	/**
	 * 상단 안드로이드 바를 커스텀바로 설정합니다.
	 */
	public void setActionBar() {
		
		//상단 타이틀 아이콘 숨기기.
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);// 기존 Icon 을 숨기기
		LayoutInflater mInflater = LayoutInflater.from(this);
		
		//커스텀 액션바 설정.
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		((TextView)mCustomView.findViewById(R.id.title_text)).setText(R.string.title_activity_map);
		
		ImageButton btnBack = (ImageButton)mCustomView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
		
		// Looked up in the activity's content view, not in the custom bar, so setActionBar has to
		// run after setContentView or this lookup finds nothing.
		ImageButton mapChangeBTN = (ImageButton)findViewById(R.id.mapChangeBTN);
		mapChangeBTN.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), MapSelectActivity.class);
				// The chosen map comes back as the result code in onActivityResult under
				// REQUEST_MAP.
				startActivityForResult(intent, REQUEST_MAP);

			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent data) {
		// Google constants are matched first; any other code except RESULT_CANCELED is handled as
		// a Daum choice.
		if(requestCode==REQUEST_MAP)
		{
			if(responseCode == Constants.MAP_GOOGLE_STANDARD || responseCode == Constants.MAP_GOOGLE_HYBRID || responseCode == Constants.MAP_GOOGLE_TERRAIN)
			{
				// Switching providers replaces the fragment with a new one;
				// commitAllowingStateLoss avoids the IllegalStateException that commit throws if
				// this runs after the activity's state was saved.
				if(mapCheck == MAP_VIEW_CHECK_DAUM)
				{
					GoogleMapFragmentMyLocation gmf = new GoogleMapFragmentMyLocation();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, gmf);
					ft.commitAllowingStateLoss();
					switch(responseCode)
					{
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
				else
				{
					// This assumes main_fragment_layout holds the matching map fragment; any other
					// type throws ClassCastException.
					GoogleMapFragmentMyLocation getGoogle = (GoogleMapFragmentMyLocation) getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					getGoogle.setMapTypeChange(responseCode);
				}
				
				// Updated on both paths so the next result is compared against the provider now
				// shown.
				mapCheck = MAP_VIEW_CHECK_GOOGLE;
			}
			// 지도 선택 화면을 그냥 닫은 경우는 무시
			else if(responseCode != RESULT_CANCELED)
			{
				if(mapCheck == MAP_VIEW_CHECK_GOOGLE)
				{
					DaumMapFragmentMyLocation dmf = new DaumMapFragmentMyLocation();
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ft.replace(R.id.main_fragment_layout, dmf);
					ft.commitAllowingStateLoss();
					switch(responseCode)
					{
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
				else
				{
					// Same cast as on the Google side, relying on mapCheck being Daum exactly when
					// a Daum fragment is shown.
					DaumMapFragmentMyLocation getDaum = (DaumMapFragmentMyLocation) getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
					getDaum.setMapTypeChange(responseCode);
				}
				
				mapCheck = MAP_VIEW_CHECK_DAUM;
			}
		}
	}

	/**
	 * 화면 꺼짐 방지
	 */
	public void showDisplay()
	{
		// Display Setting
		SharedPreferences sharedPrefs =
				getSharedPreferences("Setting", Context.MODE_PRIVATE);
		// When "display" is 1, the screen stays on and shows over the lock screen; any other value
		// clears these flags.
		if(sharedPrefs.getInt("display", 0) == 1)
		{
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		else
		{
			// Clearing flags that were never set has no effect, so this branch can run on every
			// resume.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}
}
