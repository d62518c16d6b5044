// Stand-in for the phone's GPS chip under Robolectric. Robolectric's LocationManager refuses
// addGpsStatusListener above SDK 30; a device with this app's targetSdk accepts it. This shadow keeps the
// listeners, so a run can send them GpsStatus events; fixes come from Robolectric's simulateLocation.
// As on a device, a listener added again is kept once.
package com.normelor.host;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

	private final List<GpsStatus.Listener> statusListeners = new ArrayList<GpsStatus.Listener>();

	@Implementation
	@Override
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		if (!statusListeners.contains(listener)) {
			statusListeners.add(listener);
		}
		return true;
	}

	@Implementation
	@Override
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		statusListeners.remove(listener);
	}

	/** Sends a GpsStatus event (GpsStatus.GPS_EVENT_*) to every listener, as the GPS chip would. */
	public void sendGpsEvent(int event) {
		for (GpsStatus.Listener listener : new ArrayList<GpsStatus.Listener>(statusListeners)) {
			listener.onGpsStatusChanged(event);
		}
	}
}
