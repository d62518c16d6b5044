/*
 * Stand-in for Google Maps' SupportMapFragment (play-services-maps is not served): a support
 * Fragment that owns one GoogleMap from the moment it is made, so getMap() answers right after a
 * <fragment> tag has inflated it, and whose view is the map's plain placeholder.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
	private final GoogleMap map = new GoogleMap();

	public SupportMapFragment() {
	}

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return map.createView(inflater.getContext());
	}
}
