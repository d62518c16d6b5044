package com.normelor;

import android.support.v4.app.Fragment;

public class DaumMapFragmentMapPoint extends Fragment {
	public void setMapTypeChange(int code) {
	}
	public void getTargetPoint() {
	}
}
