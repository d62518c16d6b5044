/*
 * Exercises `MapActivity` both opened freely from the main menu and opened from a played post as
 * its destination map, under Robolectric. GPS fixes are simulated through the shadow location
 * manager and the main looper is idled so location callbacks run before asserts. `pick` opens
 * `MapSelectActivity` and returns its result to the map, which swaps between Google and Daum
 * fragments in `main_fragment_layout`. The map's shown coordinates are read from static views on
 * `MapActivity`, and the chosen type from its static `MAP_TYPE`.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ToggleButton;

import com.normelor.host.ShadowGpsLocationManager;
import com.normelor.model.Post;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

/** The map screen: free from the main menu, and the destination map of a post being played. */
public class MapTest extends AppCase {

	/**
	 * Enables the GPS provider on every call, so each simulated fix goes to a provider that is on.
	 */
	static ShadowLocationManager gps() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		return shadowOf(lm);
	}

	static void fix(double lat, double lng) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		gps().simulateLocation(loc);
		// Idles the main looper so listeners that got the fix have run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens MapSelectActivity with the type button, picks a row (0 backs out), hands the result back. */
	static void pick(MapActivity map, int row) {
		map.findViewById(R.id.mapChangeBTN).performClick();
		Intent open = shadowOf(map).getNextStartedActivity();
		MapSelectActivity select = Robolectric.buildActivity(MapSelectActivity.class, open).setup().get();
		// A row id makes a selection; 0 finishes the picker instead, so the map gets the picker's
		// cancel result.
		if (row != 0) {
			select.findViewById(row).performClick();
		} else {
			select.finish();
		}
		shadowOf(map).receiveResult(open, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Object shown(MapActivity map) {
		return map.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout);
	}

	@Test
	public void freeMapShowsCentreAndChangesTypeAndProvider() {
		// A fix set before the map opens becomes its centre.
		fix(37.5, 127.25);
		MainActivity menu = StartTest.startMenu(0, 0);
		// "Latlng" 1 selects degree-and-minute display: 37.5 shows as 37° 30.0' and 127.25 as 127°
		// 15.0'.
		NormeLorApplication.SP.edit().putInt("Latlng", 1).commit();
		menu.findViewById(R.id.menu05).performClick();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(map) instanceof GoogleMapFragment);
		assertEquals("Latitude : 37° 30.0' ", MapActivity.latView.getText().toString());
		assertEquals("Longitude : 127° 15.0' ", MapActivity.lngView.getText().toString());

		pick(map, R.id.google_hybrid);
		assertTrue(shown(map) instanceof GoogleMapFragment);
		assertEquals(1002, MapActivity.MAP_TYPE);

		// A new fix before switching to Daum makes the Daum map centre on 37.25, 127.5, shown as
		// 37° 15.0' and 127° 30.0'.
		fix(37.25, 127.5);
		pick(map, R.id.daum_standard);
		assertTrue(shown(map) instanceof DaumMapFragment);
		assertEquals(1004, MapActivity.MAP_TYPE);
		assertEquals("Latitude : 37° 15.0' ", MapActivity.latView.getText().toString());
		assertEquals("Longitude : 127° 30.0' ", MapActivity.lngView.getText().toString());
		// the coordinates and the map's buttons all show, none under another
		int[] ids = {R.id.latlngView, R.id.zoomIn, R.id.zoomOut, R.id.mapChangeBTN, R.id.myLocBTN};
		Rect[] shows = new Rect[ids.length];
		// Compares each view with every earlier one, so each pair is checked once; a view that is
		// not visible fails first.
		for (int i = 0; i < ids.length; i++) {
			assertTrue(map.findViewById(ids[i]).getGlobalVisibleRect(shows[i] = new Rect()));
			for (int j = 0; j < i; j++) {
				assertFalse(shows[i] + " " + shows[j], Rect.intersects(shows[i], shows[j]));
			}
		}

		pick(map, R.id.daum_hybrid);
		// After backing out, both the fragment and `MAP_TYPE` stay as the Daum hybrid choice left
		// them.
		pick(map, 0); // backing out keeps the Daum map
		assertTrue(shown(map) instanceof DaumMapFragment);
		assertEquals(1005, MapActivity.MAP_TYPE);
	}

	@Test
	public void destinationMapArrivalTicksPlayPosition() {
		fix(37.51, 127.0); // about 1.1 km north of the post
		NormeLorApplication.SP.edit().putInt("Language", 0).putInt("Country", 0).commit();
		DBManager db = DBManager.getMeanagerInstance(RuntimeEnvironment.getApplication());
		Post post = new Post();
		post.event = "7_Walk";
		post.eventNo = "7";
		post.postNo = 1;
		post.title = "Gate";
		post.setPosFg = 1;
		post.openPosFg = 1;
		post.lat = 37.5f;
		post.lng = 127.0f;
		post.radius = "50m";
		post.condCount = 1;
		// `eventNo` "7" and name "Walk" make up the event key "7_Walk" passed to the play screen.
		db.addPost(post, false);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class);
		open.putExtra("event", post.event);
		open.putExtra("post_id", db.getPostList().get(0).postId);
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, open).setup();
		PlayActivity play = controller.get();
		((ShadowGpsLocationManager) Shadow.extract(play.getSystemService(Context.LOCATION_SERVICE)))
				.sendGpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		fix(37.51, 127.0);

		play.findViewById(R.id.btn_go_map).performClick();
		Intent mapIntent = shadowOf(play).getNextStartedActivity();
		assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());
		// Pauses and stops the play screen as if the map covered it, before the map is built.
		controller.pause().stop();
		MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		fix(37.5002, 127.0); // 22 m away: inside the 50 m radius
		// Entering the radius shows the arrival message and sets `RESULT_OK` on the map.
		assertEquals(map.getString(R.string.str_des_arrive), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());

		ToggleButton position = (ToggleButton) play.findViewById(R.id.toggle_view_pos);
		assertFalse(position.isChecked());
		map.finish();
		// Handing the map's result to the play screen ticks the position toggle and enables the
		// complete button.
		shadowOf(play).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
		assertTrue(position.isChecked());
		assertTrue(play.findViewById(R.id.btn_complete).isEnabled());
	}
}
