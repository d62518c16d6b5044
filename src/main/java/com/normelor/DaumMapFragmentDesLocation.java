package com.normelor;

import android.content.Context;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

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
public class DaumMapFragmentDesLocation extends DaumMapFragmentBase{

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
			Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
			List <Address> addr = geocoder.getFromLocation(lat, lng, 1);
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

	/** The initial type comes from DesLocationActivity.MAP_TYPE, as in the Google twin. */
	@Override
	int hostMapType() {
		return DesLocationActivity.MAP_TYPE;
	}

	/** A chosen type is stored in MapActivity.MAP_TYPE, as the Google twin does. */
	@Override
	void setHostMapType(int mapDaumType) {
		MapActivity.MAP_TYPE = mapDaumType;
	}

	@Override
	public void onMapViewInitialized(MapView mapView) {
		super.onMapViewInitialized(mapView);
		ArrayList<LatLngModel> latLngList = DesLocationActivity.latLngList;
		Resources res = getResources();
		for (int i = 0; i < latLngList.size(); i++) {
			float lat = latLngList.get(i).lat;
			float lng = latLngList.get(i).lng;
			int postNo = latLngList.get(i).postNo;
			String title = res.getString(R.string.str_post_no)+" : "+postNo;
			// In the "Latlng" format; an unknown format, or a null SP, leaves the coordinates empty.
			String[] latLng = {"", ""};
			if (NormeLorApplication.SP != null)
				latLng = GoogleMapFragment.getLatLngStr(lat, lng);
			View customView = getActivity().getLayoutInflater().inflate(R.layout.marker_layout, null);
			((TextView) customView.findViewById(R.id.title)).setText(title);
			((TextView) customView.findViewById(R.id.lat)).setText(" : "+latLng[0]);
			((TextView) customView.findViewById(R.id.lng)).setText(" : "+latLng[1]);
			((TextView) customView.findViewById(R.id.address)).setText(" : "+getAddress(lat, lng));
			mapView.addPOIItem(newMarker(title, postNo, MapPoint.mapPointWithGeoCoord(lat, lng), customView));
		}
		mapView.fitMapViewAreaToShowAllPOIItems();
	}
}
