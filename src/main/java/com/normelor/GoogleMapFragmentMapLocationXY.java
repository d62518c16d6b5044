/*
 * Shows a Google map in a fragment with one marker at the point held in
 * MapLocationXYActivity.lat/lng, labelled with its formatted coordinates. The map type comes from
 * MapLocationXYActivity.MAP_TYPE. onCreateView must run first, because it inflates the view, gets
 * the map from the child SupportMapFragment, applies the type and places the camera at
 * myLat/myLng. After that, setLocationMarker adds or moves the marker and centres the camera on
 * it, and setMapTypeChange can switch the type at any time. A compass button sets the bearing back
 * to 0 and hides itself, and the camera listener shows it again when the map is rotated.
 */
package com.normelor;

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

public class GoogleMapFragmentMapLocationXY extends Fragment {
	private ViewGroup viewGroup;
	private View view;
	public Context context;
	private GoogleMap googleMap;
	/**
	 * The one marker this fragment places. It is null after each onCreateView and is created on
	 * the next setLocationMarker call.
	 */
	private Marker marker;
	private ImageButton compassBTN;
	
	/**
	 * The point comes from the activity's static lat/lng, and the camera follows it. Any exception
	 * in the sequence is printed and dropped, so whatever steps ran before it stay in effect.
	 */
	public void setLocationMarker() {
		try {
			LatLng latlng = new LatLng(MapLocationXYActivity.lat, MapLocationXYActivity.lng);
			Resources res = getResources();
			String text = "";
			
			// The "Latlng" value (0 if absent) picks Utils.getDegree for 0, Utils.getMinute for 1
			// and Utils.convertDDToDMS for 2. Other values, or an exception while formatting,
			// leave the snippet empty, and the marker is still placed with only its title.
			try {
				switch(NormeLorApplication.SP.getInt("Latlng", 0)) {
				case 0 :
					text = res.getString(R.string.str_lat)+":"+Utils.getDegree((float)latlng.latitude) + "\n" + res.getString(R.string.str_lng)+":"+Utils.getDegree((float)latlng.longitude);
					break;
				case 1 :
					text = res.getString(R.string.str_lat)+":"+Utils.getMinute((float)latlng.latitude) + "\n" + res.getString(R.string.str_lng)+":"+Utils.getMinute((float)latlng.longitude);
					break;
				case 2 :
					text = res.getString(R.string.str_lat)+":"+Utils.convertDDToDMS((float)latlng.latitude) + "\n" + res.getString(R.string.str_lng)+":"+Utils.convertDDToDMS((float)latlng.longitude);
					break;
				}		
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			// The info-window adapter is registered only together with the first marker. Each time
			// the window is drawn it reads the marker's current title and snippet.
			if(marker == null) {
				marker = googleMap.addMarker(new MarkerOptions().position(latlng));
				

					googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

						@Override
						public View getInfoWindow(Marker marker) {
							// Returning null keeps the default window frame, and the map then asks
							// getInfoContents for the inner view.
							return null;
						}

						@Override
						public View getInfoContents(Marker marker) {
							View v = getActivity().getLayoutInflater()
									.inflate(R.layout.google_map_spinner_row, null);
							
							TextView titleTV = (TextView)v.findViewById(R.id.map_spinner_title);
							titleTV.setText(marker.getTitle());
							titleTV.setPaintFlags(titleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
							
							TextView snippetTV = (TextView)v.findViewById(R.id.map_spinner_text);
							snippetTV.setText(marker.getSnippet());
							return v;
						}

					});
			}
			
			else {
				marker.setPosition(latlng);
			}
	
			marker.setTitle(res.getString(R.string.map_position));
			marker.setSnippet(text);
			// Runs after the title and snippet are set, so the open window shows the new
			// coordinates.
			marker.showInfoWindow();
			
			if (googleMap != null) {
				// Centres the camera on the marker and keeps the current zoom, tilt and bearing.
				googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));	
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The type is stored even before the map exists, so the next onCreateView applies it. Values
	 * outside the three Constants cases leave the map type as it was.
	 */
	public void setMapTypeChange(int type) {
		MapLocationXYActivity.MAP_TYPE = type;
		
		if (googleMap != null) {
			switch (MapLocationXYActivity.MAP_TYPE) {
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
	public void onPause() {
		super.onPause();
		
		
	}
	 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewGroup = container;
		view = null;
		
		if (view == null) {
			context = getActivity();
			
			
			// Removes any map fragment the child manager still holds under R.id.map before
			// fragment_google is inflated again.
			SupportMapFragment mapFrag = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
			if(mapFrag != null)
				getChildFragmentManager().beginTransaction().remove(mapFrag).commit();
	
			try {
				view = inflater.inflate(R.layout.fragment_google, container, false);
				
				ImageButton myLocBTN = (ImageButton) view.findViewById(R.id.myLocBTN);
				
				myLocBTN.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.setMyPosition(googleMap);
					}
				});
				
				compassBTN = (ImageButton)view.findViewById(R.id.compassBTN);
				compassBTN.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Any exception while reading the camera or animating is dropped, and the
						// button then keeps its current state.
						try {
							// The new position copies target, tilt and zoom from the current
							// camera and changes only the bearing, to 0.
							CameraPosition cameraPosition = new CameraPosition.Builder() 
							.target(new LatLng(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude)) 
							.bearing(0) 
							.tilt(googleMap.getCameraPosition().tilt)
							.zoom(googleMap.getCameraPosition().zoom) 
							.build(); 
	
							googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition)); 
						    
							RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
							rotate.setDuration(5000);
						  
							Animation compassAnim = AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
							// The button stays hidden until the camera listener sees a non-zero
							// bearing again.
							compassBTN.setVisibility(View.GONE);
							compassBTN.startAnimation(compassAnim);
						} catch(Exception e) {
							
						}
					}
				});
			}
	
			catch (InflateException e) {
				// When inflation fails, a fresh instance replaces this fragment in
				// R.id.main_fragment_layout, and this one returns no view.
				GoogleMapFragmentMapLocationXY rf = new GoogleMapFragmentMapLocationXY();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.main_fragment_layout, rf);
				ft.commit();
				return null;
			}
	
			googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			// A new map has no marker yet; setLocationMarker adds one to it.
			marker = null;
			googleMap.setMyLocationEnabled(true);
			// The map's own location and compass buttons are turned off because myLocBTN and
			// compassBTN in the layout do those jobs.
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			
			switch (MapLocationXYActivity.MAP_TYPE) {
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
			
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				
				public void onCameraChange(CameraPosition position) {
					
					// This listener only shows the button. Turning the map back to north by
					// gesture leaves it visible.
					if(googleMap.getCameraPosition().bearing != 0.0f) {
						if(compassBTN.getVisibility() == View.GONE) {
							Animation compassAnim = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
							compassBTN.setVisibility(View.VISIBLE);
							compassBTN.startAnimation(compassAnim);
						}
					}
					
				}
			});
			
			LatLng latlng = new LatLng(MapLocationXYActivity.myLat, MapLocationXYActivity.myLng);
			
			CameraPosition cameraPosition = null;
			// With myLat and myLng both 0 the camera opens at minimum zoom; with, say, 45.0 and
			// 5.0 it opens at zoom 17. Both positions use tilt 10 and bearing 10, so the compass
			// button can appear right away.
			if(MapLocationXYActivity.myLat == 0 && MapLocationXYActivity.myLng == 0)
				cameraPosition = new CameraPosition(latlng, googleMap.getMinZoomLevel(), 10, 10);
			else
				cameraPosition = new CameraPosition(latlng, 17, 10, 10);			
			
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		}

		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the view from its parent and clears the my-location-change listener. If the
		// view has no parent, only the superclass call runs.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
				googleMap.setOnMyLocationChangeListener(null);
			}
		}
	}
}
