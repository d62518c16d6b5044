package com.normelor;

import android.support.v4.app.Fragment;

public class DaumMapFragmentMapGeoSearch extends Fragment {
	public void setMapTypeChange(int code) {
	}
	public void setAddressMarker() {
	}
	public void getTargetPoint() {
	}
}
