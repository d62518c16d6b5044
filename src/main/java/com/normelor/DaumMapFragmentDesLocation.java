package com.normelor;

import android.support.v4.app.Fragment;

public class DaumMapFragmentDesLocation extends Fragment {
	public void setMapTypeChange(int code) {
	}
}
