/*
 * Hosts one map fragment at a time in main_fragment_layout and passes it an optional destination.
 * onCreate reads the CHECK extra; when it is above 0, it copies lat, lng and radius into static
 * fields and into an argument bundle, then always shows a GoogleMapFragment. The options menu
 * swaps in a new GoogleMapFragment or DaumMapFragment built from those same static fields, so a
 * destination read at creation survives every swap. onResume applies the screen-lock setting each
 * time the activity comes back to the front.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.widget.ImageButton;
import android.widget.TextView;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

@SuppressLint("NewApi")
public class CopyOfMapActivity extends ActionBarActivity implements GeolocationPermissions.Callback, MapView.CurrentLocationEventListener 
{
	public static CopyOfMapActivity ACTIVITY_MAP;

	// 구글/다음 프래그먼트
	public Fragment googleFragment, daumFragment;

	// 구글: 0, 다음: 1
	public static final int MAP_CHECK_GOOGLE = 0;
	public static final int MAP_CHECK_DAUM = 1;
	
	// 구글/다음 보기
	public static final int MAP_VIEW_CHECK_GOOGLE = 0;
	public static final int MAP_VIEW_CHECK_DAUM = 1;
	/**
	 * Set only when a destination exists; being static, it keeps its value across instances.
	 */
	public static int map_view_check = 0;

	// 목적지 지정 여부 (0보다 크면 목적지 있음)
	public static int go_map_check = 0;

	// 목적지 위치정보
	public static float go_lat, go_lng;
	/**
	 * Kept as the raw string extra and passed on unchanged to each fragment.
	 */
	public static String go_radius;

	public void showDisplay()
	{
		SharedPreferences spf = getSharedPreferences(Constants.SP_SETTING, MODE_PRIVATE);
		// A missing key falls back to SP_SET_DISPLAY_NONE, so the flags are cleared unless LOCK
		// was stored.
		if(spf.getInt(Constants.SP_SET_DISPLAY, Constants.SP_SET_DISPLAY_NONE) == Constants.SP_SET_DISPLAY_LOCK)
		{
			// This runs on every resume, so the flags follow the setting when the screen returns.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD  
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		showDisplay();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);			
		
		setActionBar();

		FragmentTransaction ft;
		GoogleMapFragment gmf = new GoogleMapFragment();
		Bundle bundle = new Bundle();

		Intent intent = getIntent();
		// A missing extra gives 0, which turns off destination handling, but go_lat, go_lng and
		// go_radius keep any values left by an earlier instance.
		go_map_check = intent.getIntExtra("CHECK", 0);

		if (go_map_check > 0) 
		{
			go_lat = intent.getFloatExtra("lat", 0);
			go_lng = intent.getFloatExtra("lng", 0);
			go_radius = intent.getStringExtra("radius");

			// The "check" key carries MAP_CHECK_DAUM whichever fragment receives the bundle.
			bundle.putInt("check", MAP_CHECK_DAUM);
			bundle.putFloat("lat", go_lat);
			bundle.putFloat("lng", go_lng);
			bundle.putString("radius", go_radius);

			map_view_check = MAP_VIEW_CHECK_GOOGLE;
		}

		// 구글 호출
		gmf.setArguments(bundle);
		// replace removes whatever fragment was in the container; with no destination the fragment
		// gets an empty bundle, not null arguments.
		ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.main_fragment_layout, gmf);
		ft.commit();
	}

	public void setActionBar()
	{
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		((TextView)mCustomView.findViewById(R.id.title_text)).setText(R.string.title_activity_map);
		ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Starts MainActivity without finishing this one, so the map stays in the back
				// stack.
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
			}
		});
		// The delete button in the shared layout is hidden on this screen.
		mCustomView.findViewById(R.id.btn_del).setVisibility(View.GONE);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returns true without inflating items; map_google and map_daum are handled in
		// onOptionsItemSelected.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Each choice builds a fresh fragment and bundle; with no destination the bundle stays
		// empty and map_view_check keeps its previous value.
		int id = item.getItemId();

		FragmentTransaction ft;
		Bundle bundle = new Bundle();

		if (id == R.id.map_google) 
		{
			if (go_map_check > 0) 
			{
				bundle.putInt("check", MAP_CHECK_DAUM);
				bundle.putFloat("lat", go_lat);
				bundle.putFloat("lng", go_lng);
				bundle.putString("radius", go_radius);

				map_view_check = MAP_VIEW_CHECK_GOOGLE;
			}

			GoogleMapFragment gmf = new GoogleMapFragment();
			gmf.setArguments(bundle);

			ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_fragment_layout, gmf);
			ft.commit();
		} 

		else if (id == R.id.map_daum) 
		{
			if (go_map_check > 0) 
			{
				bundle.putInt("check", MAP_CHECK_DAUM);
				bundle.putFloat("lat", go_lat);
				bundle.putFloat("lng", go_lng);
				bundle.putString("radius", go_radius);

				map_view_check = MAP_VIEW_CHECK_DAUM;
			}

			DaumMapFragment dmf = new DaumMapFragment();
			dmf.setArguments(bundle);
			ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.main_fragment_layout, dmf);
			ft.commit();
		}

		// Returns the superclass result even after a map item was handled.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Grants geolocation to every requesting origin, with allow true and retain false, so the
	 * grant is not remembered.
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

	/**
	 * This callback and the location listener methods below have empty bodies, so calls to them
	 * change nothing.
	 */
	@Override
	public void invoke(String origin, boolean allow, boolean retain)
	{
	}

	@Override
	public void onCurrentLocationUpdate(MapView mapView, MapPoint point, float accuracy)
	{
	}

	@Override
	public void onCurrentLocationDeviceHeadingUpdate(MapView mapview, float deviceHeading) 
	{
	}

	@Override
	public void onCurrentLocationUpdateFailed(MapView mapview) 
	{
	}

	@Override
	public void onCurrentLocationUpdateCancelled(MapView mapview) 
	{
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
}
