/*
 * Shows a Google map in a fragment and marks the point under the map centre with a marker that
 * carries its formatted coordinates. It shares state with MapGeoSearchActivity through static
 * fields: the map type, the start position myLat/myLng, the address position cameraLat/cameraLng
 * and the picked point lat/lng. onCreateView must run first, because it inflates the view, gets
 * the map from the child SupportMapFragment, applies the stored type and places the camera. After
 * that, getTargetPoint adds or moves the single marker, and setAddressMarker pans the camera. A
 * compass button sets the bearing back to 0 and hides itself, and the camera listener shows it
 * again when the map is rotated.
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
public class GoogleMapFragmentMapGeoSearch extends Fragment {
	private ViewGroup viewGroup;
	private View view;
	public Context context;
	private GoogleMap googleMap;
	/**
	 * The one marker this fragment places. It is null until getTargetPoint first runs after
	 * onCreateView; after that it is moved rather than added again.
	 */
	private Marker marker;
	private ImageButton compassBTN;
	
	public void getTargetPoint() {
		CameraPosition cameraPosition =  googleMap.getCameraPosition();
		
		LatLng latlng = cameraPosition.target;
		String text = "";
		Resources res = getResources();
		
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
		
		// The info-window adapter is registered only together with the first marker. It reads the
		// marker's title and snippet each time the window is drawn, so the setTitle and setSnippet
		// calls below decide what it shows.
		if(marker == null) {
			marker = googleMap.addMarker(new MarkerOptions().position(latlng));
			

				googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

					@Override
					public View getInfoWindow(Marker marker) {
						// Returning null keeps the map's default window frame, and the map then
						// asks getInfoContents for the inner view.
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
		// Runs after the title and snippet are set, so the open window shows the current
		// coordinates.
		marker.showInfoWindow();
		
		// The picked point goes back to the activity as floats, so it loses precision beyond float
		// range.
		MapGeoSearchActivity.lat = (float)latlng.latitude;
		MapGeoSearchActivity.lng = (float)latlng.longitude;
	} 
	
	/**
	 * Only the camera moves, to cameraLat/cameraLng at the current zoom. The marker and lat/lng
	 * are left untouched.
	 */
	public void setAddressMarker() {
		LatLng latlng = new LatLng(MapGeoSearchActivity.cameraLat, MapGeoSearchActivity.cameraLng);
		googleMap.moveCamera(CameraUpdateFactory.newLatLng(latlng));	
	}
	
	/**
	 * The type is stored even when the map is not ready yet, so the next onCreateView applies it.
	 * A value other than the three Constants cases leaves the map type unchanged.
	 */
	public void setMapTypeChange(int type) {
		MapGeoSearchActivity.MAP_TYPE = type;
		
		if (googleMap != null) {
			switch (MapGeoSearchActivity.MAP_TYPE) {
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
			
			
			// Removes any map fragment the child manager still holds under R.id.map, so that
			// inflating fragment_google again does not meet a fragment that already uses that id.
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
						
						// The new position copies target, tilt and zoom from the current camera
						// and changes only the bearing, to 0.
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
					}
				});
			}

			catch (InflateException e) {
				// When inflation fails, a fresh instance takes this fragment's place in
				// R.id.main_fragment_layout, and this one returns no view.
				GoogleMapFragmentMapGeoSearch rf = new GoogleMapFragmentMapGeoSearch();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.main_fragment_layout, rf);
				ft.commit();
				return null;
			}
	
			googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			// A new map has no marker yet; getTargetPoint adds one to it.
			marker = null;
			googleMap.setMyLocationEnabled(true);
			// The map's own location and compass buttons are turned off because the layout's
			// myLocBTN and compassBTN do those jobs.
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			
			switch (MapGeoSearchActivity.MAP_TYPE) {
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
					
					// This listener only shows the button. A return to bearing 0 by gesture leaves
					// it visible, and only the button's own click hides it.
					if(googleMap.getCameraPosition().bearing != 0.0f) {
						if(compassBTN.getVisibility() == View.GONE) {
							Animation compassAnim = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
							compassBTN.setVisibility(View.VISIBLE);
							compassBTN.startAnimation(compassAnim);
						}
					}
					
				}
			});
			
			LatLng latlng = new LatLng(MapGeoSearchActivity.myLat, MapGeoSearchActivity.myLng);
			
			CameraPosition cameraPosition = null;
			// With myLat and myLng both 0 the camera opens at the map's minimum zoom; with, say,
			// 45.0 and 5.0 it opens at zoom 17. Both positions use tilt 10 and bearing 10, so this
			// first move already has a non-zero bearing and can bring up the compass button.
			if(MapGeoSearchActivity.myLat == 0 && MapGeoSearchActivity.myLng == 0)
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
