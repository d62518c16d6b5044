package com.normelor;

import android.support.v4.app.Fragment;

public class GoogleMapFragment extends Fragment {
	public void setMapTypeChange(int code) {
	}
}
