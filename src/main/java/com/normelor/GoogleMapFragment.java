/*
 * Draws a Google map inside a child SupportMapFragment and keeps MapActivity's static state in
 * step with it: MAP_TYPE, go_map_check and the latView/lngView labels. The static helpers
 * getLatLngStr, setLatLngView and setArrive are also called by DaumMapFragment, so both map
 * providers share one label format and one arrival rule. onCreateView builds the map first and
 * then picks a mode from the arguments. Only destination mode registers a GPS listener, and
 * onDestroyView removes it.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * MapActivity's Google map. Without arguments it shows the map centre in MapActivity's latView and
 * lngView; with check 1 it shows the destination (lat, lng) and its radius, and reports arrival.
 */
@SuppressLint("NewApi")
public class GoogleMapFragment extends Fragment{
	/**
	 * Taken from the child fragment in onCreateView; it is null until then, which is why
	 * setMapTypeChange checks it.
	 */
	private GoogleMap googleMap;
	private View view; // 지도위에 올라가는
	private ImageButton compassBTN;
	public Context context; // getActivity 설정
	/**
	 * Once true, later GPS fixes are ignored, so the arrival dialog shows at most once per
	 * fragment instance.
	 */
	private boolean arrive = false;
	/**
	 * Stays null in free mode; onDestroyView relies on that to skip removeUpdates.
	 */
	private LocationManager locationManager;
	private LocationListener locationListener;

	/**
	 * A point's latitude and longitude in the "Latlng" format of the settings: 0 degrees,
	 * 1 minutes, 2 DMS; empty for other values.
	 */
	public static String[] getLatLngStr(double lat, double lng){
		// Starts as empty strings, so a format value outside 0 to 2 returns two empty labels.
		String[] latLng = {"", ""};
		// Reads SP with no null check, so a null SP throws here; DaumMapFragmentDesLocation checks
		// SP before calling.
		switch (NormeLorApplication.SP.getInt("Latlng", 0)) {
		case 0 :
			latLng[0] = Utils.getDegree(lat);
			latLng[1] = Utils.getDegree(lng);
			break;
		case 1 :
			latLng[0] = Utils.getMinute((float) lat);
			latLng[1] = Utils.getMinute((float) lng);
			break;
		case 2 :
			latLng[0] = Utils.convertDDToDMS(lat);
			latLng[1] = Utils.convertDDToDMS(lng);
			break;
		}
		return latLng;
	}

	/** Free mode only (MapActivity sets latView and lngView then): shows the map centre. */
	public static void setLatLngView(Resources res, double lat, double lng){
		// Both maps' centre callbacks end here. The guard leaves the labels untouched while
		// go_map_check is positive or before MapActivity has set latView.
		if(MapActivity.go_map_check > 0 || MapActivity.latView == null) return;
		String[] latLng = getLatLngStr(lat, lng);
		MapActivity.latView.setText(res.getString(R.string.str_lat)+" : "+latLng[0]);
		MapActivity.lngView.setText(res.getString(R.string.str_lng)+" : "+latLng[1]);
	}

	/**
	 * With the device inside the destination radius ("50m": the last character is the unit), gives
	 * the activity RESULT_OK with an empty intent, as CompassActivity does, and tells the user.
	 * Returns true then.
	 */
	public static boolean setArrive(Activity activity, Bundle args, double lat, double lng){
		// The last character is the unit and is dropped: "50m" gives 50.0, compared against
		// distance[0] in metres.
		String radiusStr = args.getString("radius");
		float[] distance = new float[2];
		Location.distanceBetween(lat, lng, args.getFloat("lat"), args.getFloat("lng"), distance);
		// With a 50 m radius, a fix 30 m away counts as arrival, while one exactly 50 m away does
		// not. A null activity returns false, so arrive stays false and the next fix tries again.
		if(activity == null || distance[0] >= Double.parseDouble(radiusStr.substring(0, radiusStr.length() - 1))){
			return false;
		}
		// The result is set before the dialog appears, so the activity already carries RESULT_OK
		// when the user dismisses it.
		activity.setResult(Activity.RESULT_OK, new Intent());
		new AlertDialog.Builder(activity).setMessage(R.string.str_des_arrive).setPositiveButton(R.string.str_ok, null).show();
		return true;
	}

	/**
	 * The code is stored even when the map is missing or the code matches none of the three cases;
	 * in those cases the map keeps its current type.
	 */
	public void setMapTypeChange(int maptype){
		MapActivity.MAP_TYPE = maptype;
		if(googleMap != null){
			switch(MapActivity.MAP_TYPE){
			case Constants.MAP_GOOGLE_STANDARD:
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				break;
			case Constants.MAP_GOOGLE_HYBRID:
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				break;
			case Constants.MAP_GOOGLE_TERRAIN:
				googleMap.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle){
		// Kept so the click and camera listeners can load animations later.
		context = getActivity();
		try{
			view = layoutInflater.inflate(R.layout.fragment_google, viewGroup,false);
			ImageButton myLocBTN = (ImageButton)view.findViewById(R.id.myLocBTN);
			myLocBTN.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Utils.setMyPosition(googleMap);
				}
			});
			compassBTN = (ImageButton)view.findViewById(R.id.compassBTN);
			compassBTN.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0){
					// Keeps target, tilt and zoom and only resets bearing to north. The button
					// then fades out, and onCameraChange fades it in again once the map is
					// rotated.
					CameraPosition currentPlace = new CameraPosition.Builder()
					.target(googleMap.getCameraPosition().target)
							.bearing(0).tilt(googleMap.getCameraPosition().tilt)
							.zoom(googleMap.getCameraPosition().zoom).build();
					googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));

					Animation animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
					compassBTN.setVisibility(View.GONE);
					compassBTN.startAnimation(animation);
				}
			});
		}catch(InflateException e){
			// If inflating fails, a fresh instance with the same arguments takes this one's place
			// in main_fragment_layout, and this instance returns no view.
			GoogleMapFragment gmf = new GoogleMapFragment();
			gmf.setArguments(getArguments());
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.main_fragment_layout, gmf);
			ft.commit();
			return null;
		}

		// Requires fragment_google to hold a SupportMapFragment with id map.
		googleMap  = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map)).getMap();
		// The my-location layer stays on so getMyLocation can return a fix. The built-in button is
		// turned off because myLocBTN handles that instead.
		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setMyLocationButtonEnabled(false);
		googleMap.getUiSettings().setCompassEnabled(false);
		googleMap.getUiSettings().setZoomControlsEnabled(true);
		setMapTypeChange(MapActivity.MAP_TYPE);
		googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){
			@Override
			public void onCameraChange(CameraPosition cp){
				// Shows the compass only after the map is rotated and while the button is hidden.
				if(cp.bearing != 0 && compassBTN.getVisibility() == View.GONE){
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
					compassBTN.setVisibility(View.VISIBLE);
					compassBTN.startAnimation(animation);
				}
				// Runs on every camera change, so the free-mode labels follow the centre as the
				// map is dragged.
				setLatLngView(getResources(), cp.target.latitude, cp.target.longitude);
			}
		});

		final Bundle args = getArguments();
		if(args == null || args.getInt("check", 0) != 1){
			// Free mode: opens on the device's last fix, if any, else on the whole world.
			Location myLocation = googleMap.getMyLocation();
			if(myLocation != null){
				LatLng myPosition = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
				googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(myPosition, 17, 0, 0)));
			}
			// Fills the labels at once instead of waiting for the first camera change.
			setLatLngView(getResources(), googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
			return view;
		}

		// Destination mode: a marker on the destination whose window gives the radius and the
		// coordinates in the "Latlng" format.
		Resources res = getResources();
		float lat = args.getFloat("lat");
		float lng = args.getFloat("lng");
		LatLng desPosition = new LatLng(lat, lng);
		// Opens on the destination at zoom 17, north up and untilted.
		googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(desPosition, 17, 0, 0)));
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){
			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the default window frame, and getInfoContents fills its
				// inside.
				return null;
			}
			@Override
			public View getInfoContents(Marker marker) {
				View v = getActivity().getLayoutInflater().inflate(R.layout.google_map_spinner_row, null);
				TextView titleTV = (TextView) v.findViewById(R.id.map_spinner_title);
				titleTV.setText(marker.getTitle());
				titleTV.setPaintFlags(titleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				TextView snippetTV = (TextView) v.findViewById(R.id.map_spinner_text);
				snippetTV.setText(marker.getSnippet());
				return v;
			}
		});
		Marker marker = googleMap.addMarker(new MarkerOptions().position(desPosition));
		marker.setTitle(res.getString(R.string.lbl_radius)+" : "+args.getString("radius"));
		String[] latLng = getLatLngStr(lat, lng);
		// The snippet has two lines: latitude on the first, longitude on the second.
		String snippetStr = res.getString(R.string.str_lat)+":"+latLng[0]+"\n"+res.getString(R.string.str_lng)+":"+latLng[1];
		marker.setSnippet(snippetStr);
		marker.showInfoWindow();

		// The device's GPS fixes are checked against the radius.
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if(!arrive){
					arrive = setArrive(getActivity(), args, location.getLatitude(), location.getLongitude());
				}
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}
			@Override
			public void onProviderEnabled(String provider) {
			}
			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		// Asks for a fix at most once every 1000 ms with no minimum distance, so every fix is
		// checked against the radius.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
		return view;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		if(locationManager != null){
			// Stops GPS updates so the listener does not outlive the view it reports to.
			locationManager.removeUpdates(locationListener);
		}
	}
}
