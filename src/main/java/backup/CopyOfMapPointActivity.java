/*
 * Lets the user pick a point by panning the map and pressing a button that takes the camera
 * center, moves the single marker there and stores it in float fields; the register button returns
 * them as extras "lng" and "lat" with RESULT_OK. onCreate places the marker at the map's first
 * camera target, wires both buttons, and then moves the camera to the device's last known location
 * if there is one. Only the location button writes lat and lng, so registering before pressing it
 * shows a toast. onResume reapplies the window flags from the "Setting" preferences.
 */
package backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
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

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.normelor.R;

@SuppressLint("NewApi")
public class CopyOfMapPointActivity extends ActionBarActivity {

	private Marker marker;
	private Context context;
	private Intent getIntent;
	private GoogleMap googleMap;
	/**
	 * Both start at 0, which the register button treats as no point chosen.
	 */
	private float lng, lat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_point);
		setActionBar();
		getIntent = getIntent();
		context = getApplicationContext();
		googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		googleMap.setMyLocationEnabled(true);
		// The marker is added before the camera moves to the device location at the end of
		// onCreate, so it stays at the initial target, with no title or snippet, until the
		// location button is pressed.
		marker = googleMap.addMarker(new MarkerOptions().position(googleMap.getCameraPosition().target));
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		
		Button locationBTN = (Button) findViewById(R.id.locatioNBTN);
		locationBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CameraPosition cameraPosition = googleMap.getCameraPosition();
				LatLng center = cameraPosition.target;
				// Casting to float makes the snippet show the same values that are stored and
				// returned.
				String snippetStr = "위도:"+(float)center.latitude+"\n"+"경도:"+(float)center.longitude;
				
				// onCreate already adds a marker, so this normally takes the update path.
				if(marker == null)
					marker = googleMap.addMarker(new MarkerOptions().position(center));
				else 
					marker.setPosition(center);
				marker.setTitle("좌표");
				marker.setSnippet(snippetStr);
				marker.showInfoWindow();
				
				lat = (float)center.latitude;
				lng = (float)center.longitude;
			}
		});
		
		Button regiBTN = (Button) findViewById(R.id.regiBTN);
		regiBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A center exactly on the equator or the prime meridian is also refused; for
				// example lat 0.0 with lng 30.0 shows the toast.
				if(lng != 0 & lat != 0) {
					Intent intent = new Intent();
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					setResult(Activity.RESULT_OK, intent);
					finish(); // 액티비티 종료
				}
				else {
					Toast toast = Toast.makeText(context, "지정 버튼을 클릭하여 위치를 지정해 주세요.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		
		Context applicationContext = getApplicationContext();
		LocationManager locationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, true);
		// With true, getBestProvider returns only an enabled provider, or null, and the ternary
		// then skips the lookup.
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

		if (location != null) {
			// These locals hide the fields, so centering on the device does not count as a chosen
			// point.
			double lat = location.getLatitude();
			double lng = location.getLongitude();

			LatLng myPosition = new LatLng(lat, lng);
			CameraPosition cameraPosition = new CameraPosition(myPosition, 15, 10, 10);
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showDisplay(); // 화면설정
	}

	/**
	 * Same custom orange bar as the coordinate-entry screen: map title, hidden delete button, and
	 * a back button that finishes without a result.
	 */
	@SuppressWarnings("deprecation")
	public void setActionBar() { // 액션바 설정
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		
		TextView titleTxtView = (TextView) mCustomView.findViewById(R.id.title_text);
		titleTxtView.setText(R.string.title_activity_map);
		
		ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		
		ImageButton btnDel = (ImageButton) mCustomView.findViewById(R.id.btn_del);
		btnDel.setVisibility(View.GONE);

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * Only the value 1 adds keep-screen-on and lock-screen flags; any other value clears them.
	 */
	public void showDisplay() { // 화면설정 불러오기
		// A missing preference reads as 0, so the flags are cleared until the setting is saved as
		// 1.
		SharedPreferences pre = getSharedPreferences("Setting", MODE_PRIVATE);
		int display = pre.getInt("display", 0);
		if(display == 1)
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	}
}
