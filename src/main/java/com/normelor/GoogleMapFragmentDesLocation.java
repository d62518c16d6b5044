/*
 * Shows a Google map of the destination posts held in DesLocationActivity.latLngList, with one
 * rose marker per post, and fits the camera around them. onCreateView inflates the layout, wires a
 * my-location button and a compass button, and sets up the nested map's UI and type. After the map
 * view's first layout, it adds the markers and moves the camera to their bounds. Each marker's
 * info window shows its coordinates in the format chosen by the "Latlng" preference and, when
 * Wi-Fi or mobile data is connected, a reverse-geocoded address. If the bounds move throws, the
 * markers are rebuilt and the camera moved again once the map has loaded.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.normelor.model.LatLngModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Fragment that owns the map screen; its listeners all read the googleMap and compassBTN fields
 * set in onCreateView, so they depend on that method having completed first.
 */
@SuppressLint("NewApi") public class GoogleMapFragmentDesLocation extends Fragment{
	/**
	 * Layout inflated in onCreateView; it is returned to the host and detached from its parent in
	 * onDestroyView.
	 */
	private View					view;
	/**
	 * Taken from the child SupportMapFragment in onCreateView; every click, camera and layout
	 * listener dereferences it.
	 */
	private GoogleMap				googleMap;
	/**
	 * Set to the hosting activity in onCreateView; used for animations, connectivity lookups and
	 * the Geocoder.
	 */
	public  Context					context;
	/**
	 * Custom compass: hidden when tapped and shown again by the camera listener once the bearing
	 * leaves 0.
	 */
	private ImageButton 			compassBTN;
	/**
	 * Container passed to onCreateView, kept as given.
	 */
	private ViewGroup 				viewGroup;
	
	/**
	 * Stores the type in MapActivity.MAP_TYPE, then maps the Constants value to a GoogleMap type
	 * when the map exists; a value matching none of the three cases leaves the current map type as
	 * it is.
	 */
	public void setMapTypeChange(int type) {
		MapActivity.MAP_TYPE = type;
		if (googleMap != null) {
			switch (MapActivity.MAP_TYPE) {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.viewGroup	=	container;
		view			=	null;
		if (view == null) {
			context		=	getActivity();
			// A map fragment with id R.id.map already registered with the activity is removed
			// before the layout that declares it is inflated again.
			SupportMapFragment mapFragment = (SupportMapFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.map);
			if (mapFragment != null) 
				getFragmentManager().beginTransaction().remove(mapFragment).commit();
			  try 	{	
					view			=	inflater.inflate(R.layout.fragment_google, container, false);
					ImageButton	myLocBTN	=	(ImageButton)view.findViewById(R.id.myLocBTN);
							// Recentres on the device position through Utils.setMyPosition, using
							// the shared map.
							myLocBTN.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Utils.setMyPosition(googleMap);
								}
							});
					compassBTN	=	(ImageButton)view.findViewById(R.id.compassBTN);
							compassBTN.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Rebuilds the current camera with the same target, tilt and
									// zoom but bearing 0, so the map animates back to north-up
									// without moving or zooming.
									CameraPosition currentPlace = new CameraPosition.Builder()
						            .target(new LatLng(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude))
						            .bearing(0.0f).tilt(googleMap.getCameraPosition().tilt)
						            .zoom(googleMap.getCameraPosition().zoom).build();
						        	googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(currentPlace));
						        	RotateAnimation ra = new RotateAnimation(0 , 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f); 
				    				ra.setDuration(5000);
				    		        // The button is set GONE and then faded out; the camera
				    		        // listener below fades it back in only when the bearing is
				    		        // nonzero again.
				    		        Animation fadeOut=AnimationUtils.loadAnimation(context, R.anim.abc_fade_out);
				    		            compassBTN.setVisibility(View.GONE);
				    		            compassBTN.startAnimation(fadeOut);
				    		}
				    });
			  }
			  catch (InflateException e) 
			  { 
				  	// On an inflate failure, a fresh instance replaces this one in
				  	// main_fragment_layout, and this one returns no view.
				  	GoogleMapFragmentDesLocation	gmf					=	new GoogleMapFragmentDesLocation();
				    android.support.v4.app.FragmentTransaction ft		=	getFragmentManager().beginTransaction();
				    							ft.replace(R.id.main_fragment_layout, gmf);
				    							ft.commit();
				    							return null;
			  }
		}	
			// The map lives in a fragment nested inside fragment_google, so it is looked up
			// through the child fragment manager, not the activity's.
			googleMap = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMap();	
			// The my-location layer stays on, but its built-in button and compass are turned off
			// because myLocBTN and compassBTN take their place.
			googleMap.setMyLocationEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			// The initial type comes from DesLocationActivity.MAP_TYPE and uses the same three-way
			// mapping as setMapTypeChange.
			switch (DesLocationActivity.MAP_TYPE) {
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
						
			// Runs on every camera change. For example, rotating the map to bearing 45 while the
			// compass is GONE fades it in; at bearing 0 nothing changes.
			googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
				@Override
				public void onCameraChange(CameraPosition arg0) {
					if(googleMap.getCameraPosition().bearing != 0 && compassBTN.getVisibility() == View.GONE){
						Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.abc_fade_in);
						compassBTN.setVisibility(View.VISIBLE);
						compassBTN.startAnimation(fadeIn);
					}
				}
			});
			// Marker placement waits for the map view's global layout, because a bounds camera
			// update with padding needs the view to have a size.
			final View mapView			=	getChildFragmentManager().findFragmentById(R.id.map).getView();
			if (mapView.getViewTreeObserver().isAlive()) {
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@SuppressLint("NewApi")
							@Override
							public void onGlobalLayout() { 
								// The listener removes itself first so the body runs once;
								// removeGlobalOnLayoutListener covers API levels below 16,
								// removeOnGlobalLayoutListener covers 16 and up.
								if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
									mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
								}
								else { 
									mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this); 
								}
								// Reads the activity's static list; each entry gives float lat and
								// lng and an int postNo.
								ArrayList<LatLngModel>	latLngList	= DesLocationActivity.latLngList;
														final	int	listSize	=	latLngList.size();
														// Every point is included so the bounds built after
														// the loop cover all markers;
														// LatLngBounds.Builder.build needs at least one
														// included point.
														final	LatLngBounds.Builder builder	=	new LatLngBounds.Builder();																				
													    final	Resources	res			=	getResources();
													    // Keeps the markers added here so the load callback
													    // can remove them before adding its own.
													    final	ArrayList<Marker>	markers	=	new ArrayList<Marker>();
														for (int i = 0; i < listSize; i++) {
															float	lat = latLngList.get(i).lat;
															float	lng = latLngList.get(i).lng;
															int	postNo = latLngList.get(i).postNo;
															LatLng	latLng	=	new LatLng(lat, lng);
																	builder.include(latLng);
																	if (i >= 0) {
																			final Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng));
																								  markers.add(marker);
																								  // Title is the post label, " : " and the number, for
																								  // example "<label> : 12" for postNo 12.
																								  marker.setTitle(res.getString(R.string.str_post_no)+" : "+postNo);
																								  marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
																								  String snippet = "";
																					if (NormeLorApplication.SP != null) {
																						// Preference "Latlng" picks the format: 0 degrees
																						// via getDegree, 1 minutes via getMinute, 2
																						// degrees-minutes-seconds via convertDDToDMS. A
																						// missing key counts as 0; any other value, or a
																						// null SP, leaves the snippet empty.
																						switch (NormeLorApplication.SP.getInt("Latlng", 0)) {
																							case 0:
																								snippet = res.getString(R.string.str_lat)+":"+Utils.getDegree(lat)+"\n"+
																											res.getString(R.string.str_lng)+":"+Utils.getDegree(lng);
																							break;
																							case 1:
																								snippet = res.getString(R.string.str_lat)+":"+Utils.getMinute(lat)+"\n"+
																											   res.getString(R.string.str_lng)+":"+Utils.getMinute(lng);
																							break;
																							case 2:
																								snippet = res.getString(R.string.str_lat)+":"+Utils.convertDDToDMS(lat)+"\n"+
																											   res.getString(R.string.str_lng)+":"+Utils.convertDDToDMS(lng);
																						}
																					}
																			marker.setSnippet(snippet);
																			// setInfoWindowAdapter replaces the map's adapter,
																			// so the adapter set in the last iteration serves
																			// every marker; it reads the tapped marker's own
																			// title and position, not loop variables.
																			googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
																		    @Override
																		        public View getInfoWindow(Marker marker) {
																					// Returning a full view here means the map uses this
																					// whole window, and getInfoContents is not
																					// consulted.
																					View	v	=	getLayoutInflater(null).inflate(R.layout.marker_layout, null);
																					TextView title	=	(TextView) v.findViewById(R.id.title);
																										title.setText(marker.getTitle());
																					String strLat	=	"", strLng	=	"";
																					if (NormeLorApplication.SP != null ) {
																						switch (NormeLorApplication.SP.getInt("Latlng", 0)) {
																						case 0:
																							// Positions are cast to float to match the Utils
																							// formatters, which take the same float type as the
																							// stored coordinates.
																							strLat	=	Utils.getDegree((float)marker.getPosition().latitude);
																							strLng	=	Utils.getDegree((float)marker.getPosition().longitude);
																							break;
																						case 1:
																							strLat	=	Utils.getMinute((float)marker.getPosition().latitude);
																							strLng	=	Utils.getMinute((float)marker.getPosition().longitude);
																							break;
																						case 2:
																							strLat	=	Utils.convertDDToDMS((float)marker.getPosition().latitude);
																							strLng	=	Utils.convertDDToDMS((float)marker.getPosition().longitude);
																							break;
																						}
																					}
																					TextView latTV	=	(TextView) v.findViewById(R.id.lat);
																							 latTV.setText(" : "+strLat);
																					TextView lngTV	=	(TextView) v.findViewById(R.id.lng);
																							 lngTV.setText(" : "+strLng);
																					
																					TextView address	=	(TextView) v.findViewById(R.id.address);
																					// Counts as online only if Wi-Fi is CONNECTED, or
																					// otherwise mobile data is CONNECTED; a null
																					// NetworkInfo for either type counts as offline.
																					boolean netCheck = false;
																					ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
																					android.net.NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
																					if(ni != null && ni.getState() == android.net.NetworkInfo.State.CONNECTED){
																						netCheck = true;
																					}
																					else{
																						ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
																						if(ni != null){
																							if(ni.getState() == android.net.NetworkInfo.State.CONNECTED)
																								netCheck = true;
																						}
																					}
																					String addrString = "";
																					if(netCheck){
																						try
																						{
																							Geocoder geocoder = new Geocoder(context, Locale.getDefault());
																							List <Address> addr = geocoder.getFromLocation(marker.getPosition().latitude, marker.getPosition().longitude, 1);
																							if(addr != null && addr.size() > 0)
																							{
																								Address ad = addr.get(0);
																								int addressIndex = ad.getMaxAddressLineIndex();
																								if(addressIndex > 0)
																									addrString = ad.getAddressLine(1);
																								else
																									addrString = ad.getAddressLine(0);
																							}
																						}
																						catch (IOException e)
																						{
																							e.printStackTrace();
																						}
																						address.setText(" : " + addrString);
																					}
																					else{
																						// Offline, the address field shows the net_check
																						// string instead of a lookup.
																						Resources res = getResources();
																						address.setText(" : " + res.getString(R.string.net_check));
																					}
																					return v;
																		        }
																		 
																		        @Override
																		        public View getInfoContents(Marker marker) {
																		            return null;
																		        }
																			});	
																	} 
										} 
										// Fits all posts with 300 px padding; the catch handles
										// moveCamera throwing when the map cannot yet apply
										// bounds.
										LatLngBounds bounds	=	builder.build();
										int	padding	=	300;
										CameraUpdate	cu	=	CameraUpdateFactory.newLatLngBounds(bounds, padding);
										try {
											googleMap.moveCamera(cu);
										}
										catch(Exception ex) {	
											// Map not ready for bounds yet: place the markers again, in place of the ones
											// above, once it has loaded
											googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
												@Override
												public void onMapLoaded() {
													// Removes the first set of markers so each post
													// appears once, then rebuilds them from the current
													// contents of the list.
													for (Marker old : markers)
														old.remove();
													ArrayList<LatLngModel>	latLngList	= DesLocationActivity.latLngList;
													final	int	listSize	=	latLngList.size();
													final	LatLngBounds.Builder builder	=	new LatLngBounds.Builder();																				
												    final	Resources	res			=	getResources();
													for (int i = 0; i < listSize; i++) 
													{
														float	lat		=	latLngList.get(i).lat;
														float	lng		= 	latLngList.get(i).lng;
														int	postNo	= 	latLngList.get(i).postNo;
														LatLng	latLng	=	new LatLng(lat, lng);
														builder.include(latLng);		
														if(i >= 0)
														{
																final Marker marker = googleMap.addMarker(new MarkerOptions().position(latLng));
																// Rebuilt markers get the same title, rose icon and
																// snippet rules as above; the map's existing info
																// window adapter still applies to them.
																marker.setTitle(res.getString(R.string.str_post_no)+" : "+postNo);
																marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
																List<Address>			addr	=	null;
																String snippet = "";
																Geocoder geocoder = new Geocoder(context);
																try
																{
																	addr = geocoder.getFromLocation(lat, lng, 0);
																}
																catch (IOException e)
																{
																	e.printStackTrace();
																}
																if(addr != null && addr.size() > 0)
																{
																	Address ad = addr.get(0);
																}			
																if (NormeLorApplication.SP != null) 
																{
																	switch (NormeLorApplication.SP.getInt("Latlng", 0)) {
																		case 0:
																			snippet = res.getString(R.string.str_lat)+":"+Utils.getDegree(lat)+"\n"+
																					res.getString(R.string.str_lng)+":"+Utils.getDegree(lng);
																			break;
																		case 1:
																			snippet = res.getString(R.string.str_lat)+":"+Utils.getMinute(lat)+"\n"+
																					res.getString(R.string.str_lng)+":"+Utils.getMinute(lng);
																			break;
																		case 2:
																			snippet = res.getString(R.string.str_lat)+":"+Utils.convertDDToDMS(lat)+"\n"+
																					res.getString(R.string.str_lng)+":"+Utils.convertDDToDMS(lng);
																	}
																}
																marker.setSnippet(snippet);
														}
													}
													LatLngBounds bounds	=	builder.build();
													// This retry fits the bounds with 100 px padding
													// instead of 300.
													int	padding	=	100;
													CameraUpdate	cu	=	CameraUpdateFactory.newLatLngBounds(bounds, padding);
														googleMap.moveCamera(cu);												
														}
											});
										};
									}
								});
					}
			return view;
	}
	@Override
	public void onDestroyView() {
			super.onDestroyView();
			// On teardown the view is detached from its parent; the my-location change listener is
			// cleared only when a parent was found.
			if (view != null) {
				ViewGroup parent = (ViewGroup) view.getParent();
				if (parent != null) { 
					parent.removeView(view);
					googleMap.setOnMyLocationChangeListener(null);
				}
			}
	}
}
