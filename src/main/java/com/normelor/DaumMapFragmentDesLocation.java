package com.normelor;

import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import com.normelor.model.LatLngModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Daum twin of GoogleMapFragmentDesLocation: one marker per point of DesLocationActivity.latLngList,
 * each with a callout giving the post number, its coordinates and its address, all fitted in view.
 */
public class DaumMapFragmentDesLocation extends Fragment implements MapView.CurrentLocationEventListener, MapView.MapViewEventListener{

	private final static String DAUM_MAP_KEY = "YOUR_DAUM_MAP_API_KEY";

	private View view;
	private MapView daumMap;
	private ViewGroup mapViewContainer;
	private MapPoint myPoint;

	/**
	 * The address line shown in a marker's callout: looked up by Android's Geocoder when Wi-Fi, or
	 * else mobile data, is connected, otherwise the net_check text.
	 */
	private String getAddress(float lat, float lng) {
		boolean netCheck = false;
		ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if(ni != null && ni.getState() == android.net.NetworkInfo.State.CONNECTED){
			netCheck = true;
		}else{
			ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(ni != null && ni.getState() == android.net.NetworkInfo.State.CONNECTED)
				netCheck = true;
		}
		if(!netCheck)
			return getResources().getString(R.string.net_check);
		String addrString = "";
		try {
			Geocoder geoCorder = new Geocoder(getActivity(), Locale.getDefault());
			List <Address> addr = geoCorder.getFromLocation(lat, lng, 1);
			if(addr != null && addr.size() > 0) {
				// The second line when the address has more than one, else the first.
				Address ad = addr.get(0);
				if(ad.getMaxAddressLineIndex() > 0)
					addrString = ad.getAddressLine(1);
				else
					addrString = ad.getAddressLine(0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return addrString;
	}

	/**
	 * The code is stored in MapActivity.MAP_TYPE, as the Google twin does, even before the map
	 * exists. Only 1004 (Standard) and 1005 (Hybrid) change the map.
	 */
	public void setMapTypeChange(int mapDaumType){
		MapActivity.MAP_TYPE = mapDaumType;
		if(daumMap!=null){
			switch (mapDaumType) {
			case 1004:
				daumMap.setMapType(MapView.MapType.Standard);
				break;
			case 1005:
				daumMap.setMapType(MapView.MapType.Hybrid);
				break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is cached on the fragment, so the map is made only once per instance.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_daum, container, false);

			daumMap = new net.daum.mf.map.api.MapView(getActivity());
			daumMap.setDaumMapApiKey(DAUM_MAP_KEY);
			daumMap.setCurrentLocationEventListener(this);
			daumMap.setMapViewEventListener(this);
			daumMap.setZoomLevel(0, true);
			// The initial type comes from DesLocationActivity.MAP_TYPE, as in the Google twin.
			switch (DesLocationActivity.MAP_TYPE) {
			case 1004:
				daumMap.setMapType(MapView.MapType.Standard);
				break;
			case 1005:
				daumMap.setMapType(MapView.MapType.Hybrid);
				break;
			}

			mapViewContainer = (ViewGroup) view.findViewById(R.id.daum_map_view);
			mapViewContainer.addView(daumMap);

			ImageButton zoomIn = (ImageButton) view.findViewById(R.id.zoomIn);
			zoomIn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					daumMap.setZoomLevel(daumMap.getZoomLevel()-1, true);
				}
			});
			ImageButton zoomOut = (ImageButton) view.findViewById(R.id.zoomOut);
			zoomOut.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					daumMap.setZoomLevel(daumMap.getZoomLevel()+1, true);
				}
			});
			ImageButton myLocBTN = (ImageButton) view.findViewById(R.id.myLocBTN);
			myLocBTN.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// myPoint stays null until the first fix; the map then stays where it is.
					daumMap.moveCamera(CameraUpdateFactory.newMapPoint(myPoint));
				}
			});
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		daumMap.releaseUnusedMapTileImageResources();
		// Detaches the cached view so the next onCreateView can hand it to a new container.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
	}

	@Override
	public void onMapViewInitialized(MapView mapView) {
		// The device's position is followed without moving the map, for the my-location button.
		mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeadingWithoutMapMoving);
		ArrayList<LatLngModel> latLngList = DesLocationActivity.latLngList;
		Resources res = getResources();
		for (int i = 0; i < latLngList.size(); i++) {
			float lat = latLngList.get(i).lat;
			float lng = latLngList.get(i).lng;
			int postNo = latLngList.get(i).postNo;
			String title = res.getString(R.string.str_post_no)+" : "+postNo;
			String strLat = "", strLng = "";
			// "Latlng": 0 degrees, 1 minutes, 2 degrees-minutes-seconds; any other value, or a null
			// SP, leaves the coordinates empty.
			if (NormeLorApplication.SP != null) {
				switch (NormeLorApplication.SP.getInt("Latlng", 0)) {
				case 0:
					strLat = Utils.getDegree(lat);
					strLng = Utils.getDegree(lng);
					break;
				case 1:
					strLat = Utils.getMinute(lat);
					strLng = Utils.getMinute(lng);
					break;
				case 2:
					strLat = Utils.convertDDToDMS(lat);
					strLng = Utils.convertDDToDMS(lng);
					break;
				}
			}
			View customView = getActivity().getLayoutInflater().inflate(R.layout.marker_layout, null);
			((TextView) customView.findViewById(R.id.title)).setText(title);
			((TextView) customView.findViewById(R.id.lat)).setText(" : "+strLat);
			((TextView) customView.findViewById(R.id.lng)).setText(" : "+strLng);
			((TextView) customView.findViewById(R.id.address)).setText(" : "+getAddress(lat, lng));

			MapPOIItem marker = new MapPOIItem();
			marker.setItemName(title);
			marker.setTag(postNo);
			marker.setMapPoint(MapPoint.mapPointWithGeoCoord(lat, lng));
			marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
			marker.setCustomImageResourceId(R.drawable.daum_marker);
			marker.setCustomImageAutoscale(false);
			marker.setCustomImageAnchor(0.5f, 1.0f);
			// Shown when the marker is selected.
			marker.setCustomCalloutBalloon(customView);
			mapView.addPOIItem(marker);
		}
		mapView.fitMapViewAreaToShowAllPOIItems();
	}

	@Override
	public void onCurrentLocationUpdate(MapView mView, MapPoint point, float arg2) {
		myPoint = point;
	}

	@Override
	public void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float arg1) {
	}

	@Override
	public void onCurrentLocationUpdateCancelled(MapView arg0) {
	}

	@Override
	public void onCurrentLocationUpdateFailed(MapView arg0) {
	}

	@Override
	public void onMapViewCenterPointMoved(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewDoubleTapped(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewDragEnded(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewDragStarted(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewLongPressed(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewMoveFinished(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewSingleTapped(MapView arg0, MapPoint arg1) {
	}

	@Override
	public void onMapViewZoomLevelChanged(MapView arg0, int arg1) {
	}
}
