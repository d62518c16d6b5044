/*
 * Shows a Google map in a support fragment, centred on the position in MyLocationActivity.lat and
 * lng, with a marker whose info window gives its coordinates. onCreateView does the work in order:
 * inflate the layout, wire the my-location and compass buttons, configure the map, move the
 * camera, then add the marker and fill its snippet. setMapTypeChange writes MapActivity.MAP_TYPE
 * and restyles a live map, while onCreateView reads MyLocationActivity.MAP_TYPE. onDestroyView
 * detaches the view from its parent.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

@SuppressLint("NewApi")
public class GoogleMapFragmentMyLocation extends Fragment{
	/**
	 * Null until onCreateView has fetched it from the child SupportMapFragment.
	 */
	private GoogleMap googleMap;
	private View view; // 지도위에 올라가는
	private ViewGroup viewGroup;
	private ImageButton compassBTN;
	/**
	 * Set to the hosting activity in onCreateView and used to load the compass fade animations.
	 */
	public Context context; // getActivity 설정

	/**
	 * The type is stored even while the map is null; unknown codes leave a live map unchanged.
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
	public void onPause(){
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle){
		this.viewGroup = viewGroup;
		// Clearing view means the block below runs on every call and a new layout is always
		// inflated.
		view = null;
		if(view == null){
			context = getActivity();
			// A map fragment left from an earlier view is removed before the layout holding
			// R.id.map is inflated again.
			SupportMapFragment mapFragment = (SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map);
			if(mapFragment != null){
				getChildFragmentManager().beginTransaction().remove(mapFragment).commit();
			}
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
						// Rebuilds the current camera with bearing 0, keeping target, tilt and
						// zoom, so only the rotation resets; the button then fades out and stays
						// GONE until the camera listener sees a non-zero bearing.
						CameraPosition currentPlace = new CameraPosition.Builder()
						.target(new LatLng(googleMap.getCameraPosition().target.latitude,
								googleMap.getCameraPosition().target.longitude))
								.bearing(0).tilt(googleMap.getCameraPosition().tilt)
								.zoom(googleMap.getCameraPosition().zoom).build();
						googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));

						RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
						rotate.setDuration(5000);

						Animation animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
						compassBTN.setVisibility(View.GONE);
						compassBTN.startAnimation(animation);
					}
				});

			}catch(InflateException e){
				// If inflation fails, this fragment replaces itself in main_fragment_layout with a
				// fresh instance and returns no view.
				GoogleMapFragmentMyLocation gmf = new GoogleMapFragmentMyLocation();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.main_fragment_layout, gmf);
				ft.commit();
				return null;
			}

			googleMap  = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			googleMap.setMyLocationEnabled(true);

			// The built-in location button and compass are turned off; myLocBTN and compassBTN
			// take their place.
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			switch(MyLocationActivity.MAP_TYPE){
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
			// Fades compassBTN back in when the map is rotated while the button is hidden.
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){
				@Override
				public void onCameraChange(CameraPosition cp){
					if(googleMap.getCameraPosition().bearing != 0
							&& compassBTN.getVisibility() == View.GONE){
						Animation animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
						compassBTN.setVisibility(View.VISIBLE);
						compassBTN.startAnimation(animation);
					}
				}
			});
			Resources res = getResources();
			LatLng myPosition = new LatLng(MyLocationActivity.lat, MyLocationActivity.lng);
			// The camera goes to the stored position at zoom 17, tilt 10 and bearing 10, with no
			// special case for (0,0).
			CameraPosition cameraPosition = new CameraPosition(myPosition, 17, 10, 10);
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
			// The marker is local, so it is placed once per onCreateView and nothing here moves it
			// afterwards.
			Marker marker = googleMap.addMarker(new MarkerOptions().position(myPosition));
			marker.setTitle(res.getString(R.string.map_position));
			String snippetStr = "";
			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){
				@Override
				public View getInfoWindow(Marker marker) {
					// Returning null here makes the map keep its default frame and ask
					// getInfoContents for the inner view.
					return null;
				}
				@Override
				public View getInfoContents(Marker marker) {
					// A fresh row is inflated for each display; the title is drawn fake-bold and
					// the snippet's newline puts latitude and longitude on separate lines.
					View v = getActivity().getLayoutInflater().inflate(R.layout.google_map_spinner_row, null);
					TextView titleTV = (TextView) v.findViewById(R.id.map_spinner_title);
					titleTV.setText(marker.getTitle());
					titleTV.setPaintFlags(titleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
					TextView snippetTV = (TextView) v.findViewById(R.id.map_spinner_text);
					snippetTV.setText(marker.getSnippet());
					return v;
				}
			});
			// If the preference store is null, or "Latlng" is not 0, 1 or 2, the snippet stays
			// empty and the bubble shows only the title.
			if(NormeLorApplication.SP != null){
				switch(NormeLorApplication.SP.getInt("Latlng", 0)){
				case 0:
					snippetStr = res.getString(R.string.str_lat)+":"+Utils.getDegree(MyLocationActivity.lat)+"\n"+
							res.getString(R.string.str_lng)+":"+Utils.getDegree(MyLocationActivity.lng);
					break;
				case 1:
					snippetStr = res.getString(R.string.str_lat)+":"+Utils.getMinute(MyLocationActivity.lat)+"\n"+
							res.getString(R.string.str_lng)+":"+Utils.getMinute(MyLocationActivity.lng);
					break;
				case 2:
					snippetStr = res.getString(R.string.str_lat)+":"+Utils.convertDDToDMS(MyLocationActivity.lat)+"\n"+
							res.getString(R.string.str_lng)+":"+Utils.convertDDToDMS(MyLocationActivity.lng);
					break;
				}
			}
			// The snippet is set before showInfoWindow, so the first bubble already shows the
			// coordinates.
			marker.setSnippet(snippetStr);
			marker.showInfoWindow();
		}
		return view;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		// The view is detached from its parent, and the map's location-change listener cleared,
		// only when it still has a parent.
		if(view != null){
			ViewGroup parent = (ViewGroup) view.getParent();
			if(parent != null){
				parent.removeView(view);
				googleMap.setOnMyLocationChangeListener(null);
			}
		}
	}
}
