/*
 * Hosts a Google map in a support fragment so the user can pick a point. onCreateView inflates the
 * layout, wires the my-location and compass buttons, applies MapPointActivity.MAP_TYPE and places
 * the camera. getTargetPoint, when called, pins a marker at the camera centre and writes that
 * point into the static MapPointActivity.lat and lng, so the result is shared through that
 * activity's statics. getTargetPoint needs the map from onCreateView, and the marker field is
 * reset there so each new map gets its own marker.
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
public class GoogleMapFragmentMapPoint extends Fragment{
	/**
	 * Null until onCreateView has fetched it from the child SupportMapFragment.
	 */
	private GoogleMap googleMap;
	private View view; //지도가 붙는 화면.
	private ViewGroup viewGroup;
	/**
	 * The single target marker: created on the first getTargetPoint call after each onCreateView,
	 * then moved on later calls.
	 */
	private Marker marker;
	private ImageButton compassBTN; //레이아웃으로 연결.
	/**
	 * Set to the hosting activity in onCreateView and used to load the compass fade animations.
	 */
	public Context context; // getActivity 설정

	/**
	 * Reads the camera centre, formats it with the formatter chosen by the "Latlng" preference,
	 * then pins or moves the marker there with that text and opens its info window. Any exception
	 * ends the method silently, so with no map yet nothing is changed.
	 */
	public void getTargetPoint(){
		try{
			CameraPosition cameraPosition = googleMap.getCameraPosition();
			LatLng latlng = cameraPosition.target;
			String snippetStr = "";
			Resources res = getResources();
			// Values 0, 1 and 2 pick getDegree, getMinute or convertDDToDMS; any other value
			// leaves the snippet empty. For example, value 2 gives two lines, latitude then
			// longitude, each passed through convertDDToDMS after narrowing to float.
			switch(NormeLorApplication.SP.getInt("Latlng", 0)){
			case 0:
				snippetStr = res.getString(R.string.str_lat)+":"+Utils.getDegree((float) latlng.latitude)+"\n"+
						res.getString(R.string.str_lng)+":"+Utils.getDegree((float) latlng.longitude);
				break;
			case 1:
				snippetStr = res.getString(R.string.str_lat)+":"+Utils.getMinute((float) latlng.latitude)+"\n"+
						res.getString(R.string.str_lng)+":"+Utils.getMinute((float) latlng.longitude);
				break;
			case 2:
				snippetStr = res.getString(R.string.str_lat)+":"+Utils.convertDDToDMS((float) latlng.latitude)+"\n"+
						res.getString(R.string.str_lng)+":"+Utils.convertDDToDMS((float) latlng.longitude);
				break;
			}

			// The adapter is map-wide and reads title and snippet from whichever marker is shown,
			// so it is installed once, together with the first marker.
			if(marker == null){
				marker = googleMap.addMarker(new MarkerOptions().position(latlng));
				googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter(){
					@Override
					public View getInfoWindow(Marker marker) {
						// Returning null here makes the map keep its default frame and ask
						// getInfoContents for the inner view.
						return null;
					}
					@Override
					public View getInfoContents(Marker marker) {
						// A fresh row is inflated for each display; the title is drawn fake-bold
						// and the snippet's newline puts latitude and longitude on separate lines.
						View v = getActivity().getLayoutInflater().inflate(R.layout.google_map_spinner_row, null);
						TextView titleTV = (TextView) v.findViewById(R.id.map_spinner_title);
						titleTV.setText(marker.getTitle());
						titleTV.setPaintFlags(titleTV.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
						TextView snippetTV = (TextView) v.findViewById(R.id.map_spinner_text);
						snippetTV.setText(marker.getSnippet());
						return v;
					}
				});
			}else{
				marker.setPosition(latlng);
			}
			// Title and snippet are refreshed on both paths, and showInfoWindow redraws the bubble
			// so it shows the new text.
			marker.setTitle(res.getString(R.string.map_position));
			marker.setSnippet(snippetStr);
			marker.showInfoWindow();

			// The point is narrowed from double to float before being stored.
			MapPointActivity.lat = (float) latlng.latitude;
			MapPointActivity.lng = (float) latlng.longitude;
		}catch(Exception e){

		}
	}

	/**
	 * The type is stored even while the map is null, so onCreateView applies it when the map is
	 * built; unknown codes leave a live map unchanged.
	 */
	public void setMapTypeChange(int maptype){
		MapPointActivity.MAP_TYPE = maptype;
		if(googleMap != null){
			switch(MapPointActivity.MAP_TYPE){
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
			// A map fragment left from an earlier view is removed from the child manager before
			// the layout holding R.id.map is inflated again.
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
				GoogleMapFragmentMapPoint gmf = new GoogleMapFragmentMapPoint();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				ft.replace(R.id.main_fragment_layout, gmf);
				ft.commit();
				return null;
			}

			googleMap  = ((SupportMapFragment)getChildFragmentManager().findFragmentById(R.id.map)).getMap();
			// A new map has no marker yet; getTargetPoint adds one to it.
			marker = null;
			// The built-in location button and compass are turned off; myLocBTN and compassBTN
			// take their place.
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			switch(MapPointActivity.MAP_TYPE){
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
			// Fades compassBTN back in when the map is rotated while the button is hidden;
			// exceptions are printed and ignored.
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener(){
				@Override
				public void onCameraChange(CameraPosition cp){
					try{
						if(googleMap.getCameraPosition().bearing != 0
								&& compassBTN.getVisibility() == View.GONE && googleMap != null){
							Animation animation = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
							compassBTN.setVisibility(View.VISIBLE);
							compassBTN.startAnimation(animation);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});

			LatLng myPosition = new LatLng(MapPointActivity.myLat, MapPointActivity.myLng);
			CameraPosition cameraPosition = null;
			// A stored position of exactly (0,0) is treated as unknown and shown at the map's
			// minimum zoom instead of 17; tilt and bearing are 10 in both cases.
			if(MapPointActivity.myLat == 0 && MapPointActivity.myLng == 0){
				cameraPosition = new CameraPosition(myPosition, googleMap.getMinZoomLevel(), 10, 10);
			}else{
				cameraPosition = new CameraPosition(myPosition, 17, 10, 10);
			}
			googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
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
