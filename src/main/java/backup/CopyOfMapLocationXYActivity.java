/*
 * Lets the user type a latitude and longitude into a dialog, shows that point on the map with a
 * marker, and returns it to the calling activity as float extras "lng" and "lat" with RESULT_OK.
 * onCreate builds the action bar, gets the map, wires the dialog button and the register button,
 * and then centers the camera on the device's last known location if there is one. The dialog's
 * confirm handler writes the lat and lng fields and calls moveCamera; the register button later
 * reads those same fields. onResume reapplies the window flags stored in the "Setting"
 * preferences.
 */
package backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
public class CopyOfMapLocationXYActivity extends ActionBarActivity {

	private Dialog dialog;
	private Marker marker;
	private Context context;
	private Intent getIntent;
	private GoogleMap googleMap;
	// -500 marks a coordinate that has not been entered yet
	private float lng=-500, lat=-500;

	/**
	 * Animates to the current lat and lng fields, swaps the old marker for a new one so only one
	 * stays on the map, and opens its info window with both values; googleMap must already be set
	 * by onCreate.
	 */
	private void moveCamera() {
		final LatLng latLng = new LatLng(lat, lng);

		// Arguments are target, zoom 15, tilt 10 and bearing 10, the same view used for the device
		// location in onCreate.
		CameraPosition cameraPosition = new CameraPosition(latLng, 15, 10, 10);
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		// Removing first keeps a single marker however many times coordinates are entered.
		if(marker != null)
			marker.remove();

		String snippetStr = "위도:"+lat+"\n"+"경도:"+lng;

		marker = googleMap.addMarker(new MarkerOptions().position(latLng));
		marker.setTitle("좌표");
		marker.setSnippet(snippetStr);
		marker.showInfoWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_location_xy);
		setActionBar();
		getIntent = getIntent();
		context = getApplicationContext();
		googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(true);

		Button locationXYBTN = (Button) findViewById(R.id.locationXYBTN);
		locationXYBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every click; the field holds the latest one, so the
				// inner handlers dismiss the dialog that is showing.
				dialog = new Dialog(CopyOfMapLocationXYActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_map_location_xy);
				dialog.show();

				final EditText latText = (EditText) dialog.findViewById(R.id.latEditText);
				final EditText lngText = (EditText) dialog.findViewById(R.id.lngEditText);

				ImageButton regiBTN = (ImageButton) dialog.findViewById(R.id.regiBTN);
				regiBTN.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String latStr = latText.getText().toString();
						String lngStr = lngText.getText().toString();
						float newLat, newLng;
						// Both strings are parsed into locals before either field changes, so a
						// bad entry leaves the pair untouched; for example "37.5" with an empty
						// longitude throws, and the handler returns with the dialog still open.
						try {
							newLat = Float.parseFloat(latStr);
							newLng = Float.parseFloat(lngStr);
						} catch (NumberFormatException e) {
							return;
						}
						lat = newLat;
						lng = newLng;
						moveCamera();
						dialog.dismiss();
					}
				});

				ImageButton cancelBTN = (ImageButton) dialog.findViewById(R.id.cancelBTN);
				cancelBTN.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
			}
		});

		Button regiBTN = (Button) findViewById(R.id.regiBTN);
		regiBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A typed value of -500 in either box counts as not entered, so lat 37.5 with lng
				// -500 still shows the toast.
				if(lng != -500 & lat != -500) {
					Intent intent = new Intent();
					// Both extras are stored as floats, so the caller must read them as floats.
					intent.putExtra("lng", lng);
					intent.putExtra("lat", lat);
					setResult(Activity.RESULT_OK, intent);
					finish(); // 액티비티 종료

				} else {
					Toast toast = Toast.makeText(context, "좌표를 입력하여 원하는 위치를 지정해 주세요.", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		Context applicationContext = getApplicationContext();
		LocationManager locationManager = (LocationManager) applicationContext.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		String provider = locationManager.getBestProvider(criteria, true);
		// With true, getBestProvider returns only an enabled provider, or null if none is enabled;
		// the ternary avoids asking for a location with a null provider.
		Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

		// Without an enabled provider or a last known fix the camera stays at the map's default position.
		if (location != null) {
			// These locals hide the fields, which stay at -500, so centering on the device does
			// not count as a chosen coordinate.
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
	 * Replaces the action bar with a custom orange bar that shows the map title, hides the delete
	 * button, and has a back button that finishes without setting a result, so the caller gets
	 * RESULT_CANCELED.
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
			public void onClick(View v) {
				finish();
			}
		});
		
		ImageButton btnDel = (ImageButton) mCustomView.findViewById(R.id.btn_del);
		btnDel.setVisibility(View.GONE);

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	/**
	 * Only the value 1 adds keep-screen-on and show-over-lock-screen flags; any other value clears
	 * them. This runs from onResume, so the setting is re-read each time the screen returns.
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
