/*
 * Exercises the position pickers, the destination map and the my-location map, switching each
 * between the Google and the Daum map through `MapSelectActivity`. Screens are built from Intents
 * carrying float `lat`/`lng` extras; `google` and `daum` reach the map object inside the shown
 * fragment or container. Views that appear late are polled for by `text`, which idles the main
 * looper and sleeps between tries. Pickers must finish with `RESULT_OK` and the chosen position,
 * and a fresh instance must not return an earlier visit's point. The address test starts a local
 * geocoding server and stops it in `finally`.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.normelor.host.GeocodingServer;
import com.normelor.model.Post;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The position pickers, the destination map and the my-location map, on the Google and the Daum map. */
public class PickerTest extends AppCase {

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Puts the coordinates as float extras, so screens must read them with `getFloatExtra`.
	 */
	static Intent at(float lat, float lng) {
		return new Intent().putExtra("lat", lat).putExtra("lng", lng);
	}

	/**
	 * Assumes the screen's first fragment holds a `SupportMapFragment` under `R.id.map` among its
	 * child fragments.
	 */
	static GoogleMap google(FragmentActivity screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().getFragments().get(0)
				.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	/**
	 * The Daum `MapView` is taken to be the first child of the `daum_map_view` container.
	 */
	static MapView daum(Activity screen) {
		return (MapView) ((ViewGroup) screen.findViewById(R.id.daum_map_view)).getChildAt(0);
	}

	/** The text of a view, waiting up to 5 s for it to appear (the my-location marker comes 1.5 s after the map). */
	static String text(View root, int id) throws InterruptedException {
		// Gives up after 100 tries; a view still missing then makes the cast below fail with a
		// null pointer.
		for (int i = 0; i < 100 && root.findViewById(id) == null; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String coords(Activity screen, String sep, String lat, String lng) {
		// Builds the two-line label `<lat label><sep><lat>` newline `<lng label><sep><lng>`. The
		// separator differs by map, ":" on Google and " : " in the Daum my-location callout.
		return screen.getString(R.string.str_lat) + sep + lat + "\n" + screen.getString(R.string.str_lng) + sep + lng;
	}

	static String callout(Activity screen) throws InterruptedException {
		View map = daum(screen);
		// Both texts are searched under the Daum map view, where the callout is shown.
		return text(map, R.id.latText) + "\n" + text(map, R.id.lngText);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** The map type button, then a row of MapSelectActivity (0 backs out), whose result goes back to the screen. */
	static void pickMap(Activity screen, int row) {
		screen.findViewById(R.id.mapChangeBTN).performClick();
		Intent open = shadowOf(screen).getNextStartedActivity();
		MapSelectActivity select = start(MapSelectActivity.class, open);
		// Row 0 finishes the picker without a choice, which returns a cancel result.
		if (row != 0) select.findViewById(row).performClick();
		else select.finish();
		// Passes no result Intent, so the screen must act on the result code and the row alone.
		shadowOf(screen).receiveResult(open, shadowOf(select).getResultCode(), null);
		ShadowLooper.idleMainLooper();
	}

	/** Backing out of MapSelectActivity keeps the map shown. */
	static void backOutKeeps(FragmentActivity screen, Class<?> shown) {
		pickMap(screen, 0);
		// The fragment in `main_fragment_layout` must still be of the class shown before.
		assertTrue(shown.isInstance(screen.getSupportFragmentManager().findFragmentById(R.id.main_fragment_layout)));
	}

	/** The screen opened again: register without a choice returns nothing from the earlier visit. */
	static void assertNoEarlierPoint(Class<? extends Activity> picker) {
		Activity again = start(picker, at(37.5f, 127f));
		// Pressing register with no point chosen must leave a fresh screen open, so no choice
		// carries over from the earlier instance.
		click(again, R.id.regiBTN);
		assertFalse(again.isFinishing());
	}

	static void assertResult(Activity screen, float lat, float lng) {
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Tolerates 1e-4 because the coordinates travel as floats.
		assertEquals(lat, shadowOf(screen).getResultIntent().getFloatExtra("lat", 0), 1e-4);
		assertEquals(lng, shadowOf(screen).getResultIntent().getFloatExtra("lng", 0), 1e-4);
	}

	@Test
	public void pickPositionOnGoogleThenDaumMap() throws Exception {
		MapPointActivity screen = start(MapPointActivity.class, at(37.5f, 127f));
		backOutKeeps(screen, GoogleMapFragmentMapPoint.class);
		GoogleMap map = google(screen);
		// The Google camera starts at the Intent's latitude.
		assertEquals(37.5, map.getCameraPosition().target.latitude, 1e-4);
		map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(37.56, 126.97)));
		click(screen, R.id.locatioNBTN);
		assertEquals(coords(screen, ":", Utils.getDegree(37.56f), Utils.getDegree(126.97f)), text(screen.getWindow().getDecorView(), R.id.map_spinner_text));

		pickMap(screen, R.id.daum_hybrid);
		MapView daum = daum(screen);
		// The Daum map also starts at the Intent's 37.5, not at the position the Google camera was
		// moved to.
		assertEquals(37.5, daum.getMapCenterPoint().getMapPointGeoCoord().latitude, 1e-4);
		daum.moveCamera(net.daum.mf.map.api.CameraUpdateFactory.newMapPoint(MapPoint.mapPointWithGeoCoord(35.1, 129.04)));
		click(screen, R.id.locatioNBTN);
		assertEquals(coords(screen, ":", Utils.getDegree(35.1f), Utils.getDegree(129.04f)), callout(screen));
		click(screen, R.id.regiBTN);
		assertResult(screen, 35.1f, 129.04f);
		assertNoEarlierPoint(MapPointActivity.class);
	}

	static void typeIn(Activity screen, int latlng, boolean southWest, int[] fields, String... values) {
		// Sets the format before opening the dialog, because the fields filled in differ by
		// format: 0 decimal degrees, 1 degrees and minutes, 2 degrees, minutes and seconds.
		NormeLorApplication.SP.edit().putInt("Latlng", latlng).commit();
		click(screen, R.id.locationXYBTN);
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int i = 0; i < fields.length; i++)
			((EditText) dialog.findViewById(fields[i])).setText(values[i]);
		if (southWest) {
			// Ticking S and W makes both typed values negative.
			dialog.findViewById(R.id.rg_s).performClick();
			dialog.findViewById(R.id.rg_w).performClick();
		}
		dialog.findViewById(R.id.regiBTN).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void typePositionInEachLatlngFormat() throws Exception {
		MapLocationXYActivity screen = start(MapLocationXYActivity.class, at(37.5f, 127f));
		backOutKeeps(screen, GoogleMapFragmentMapLocationXY.class);
		int[] deg = {R.id.latEditText, R.id.lngEditText};
		// "." is not a number, so the dialog stays open.
		typeIn(screen, 0, false, deg, ".", "127.5"); // no number: the dialog stays open
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		typeIn(screen, 0, false, deg, "37.25", "127.5");
		assertEquals(37.25, google(screen).getCameraPosition().target.latitude, 1e-4);
		assertEquals(coords(screen, ":", Utils.getDegree(37.25f), Utils.getDegree(127.5f)), text(screen.getWindow().getDecorView(), R.id.map_spinner_text));

		pickMap(screen, R.id.daum_standard);
		int[] degMin = {R.id.latDegreeEditText, R.id.latMinuteEditText, R.id.lngDegreeEditText, R.id.lngMinuteEditText};
		typeIn(screen, 1, true, degMin, "37", ".", "127", "15");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		typeIn(screen, 1, true, degMin, "37", "30", "127", "15");
		// 37° 30' with S gives -37.5, and 127° 15' with W gives -127.25.
		assertEquals(-37.5, daum(screen).getMapCenterPoint().getMapPointGeoCoord().latitude, 1e-4);
		assertEquals(coords(screen, ":", Utils.getMinute(-37.5f), Utils.getMinute(-127.25f)), callout(screen));

		int[] dms = {R.id.latDegreeEditText, R.id.latMinuteEditText, R.id.latSecondEditText, R.id.lngDegreeEditText, R.id.lngMinuteEditText, R.id.lngSecondEditText};
		typeIn(screen, 2, false, dms, "37", "30", "36", "127", "15", ".");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		typeIn(screen, 2, false, dms, "37", "30", "36", "127", "15", "0");
		// 37° 30' 36" is 37 + 0.5 + 0.01 = 37.51, and 127° 15' 0" is 127.25.
		assertEquals(coords(screen, ":", Utils.convertDDToDMS(37.51f), Utils.convertDDToDMS(127.25f)), callout(screen));
		click(screen, R.id.regiBTN);
		assertResult(screen, 37.51f, 127.25f);
	}

	/** The address search dialog; the search runs on the calling thread here, its result on the main looper. */
	static void search(Activity screen, String address) {
		click(screen, R.id.geoSearchBTN);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.adrText)).setText(address);
		dialog.findViewById(R.id.regiBTN).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void findPositionByAddress() throws Exception {
		GeocodingServer server = GeocodingServer.start();
		try {
			// Runs each AsyncTask on the calling thread so the lookup finishes within the click.
			ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
			MapGeoSearchActivity screen = start(MapGeoSearchActivity.class, at(37.5f, 127f));
			backOutKeeps(screen, GoogleMapFragmentMapGeoSearch.class);
			pickMap(screen, R.id.daum_standard);
			search(screen, "busan station");
			Dialog list = ShadowDialog.getLatestDialog();
			ListView rows = (ListView) list.findViewById(R.id.adrList);
			// "busan station" returns one row from the local server.
			assertEquals(1, rows.getAdapter().getCount());
			View row = rows.getAdapter().getView(0, null, rows);
			assertEquals("Busan Station, 206 Jungang-daero, Dong-gu, Busan, South Korea", text(row, R.id.adrTextView));
			rows.performItemClick(row, 0, 0);
			// Choosing the row moves the Daum map to that row's longitude.
			assertEquals(129.0414, daum(screen).getMapCenterPoint().getMapPointGeoCoord().longitude, 1e-4);

			search(screen, "Atlantis");
			// "Atlantis" gives no results, so the newest dialog has no address list.
			assertEquals(null, ShadowDialog.getLatestDialog().findViewById(R.id.adrList));
			search(screen, "Station");
			assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.adrList)).getAdapter().getCount());

			click(screen, R.id.locatioNBTN);
			// The later searches chose no row, so the centre is still the Busan Station point from
			// the first choice.
			assertEquals(coords(screen, ":", Utils.getDegree(35.1151f), Utils.getDegree(129.0414f)), callout(screen));
			click(screen, R.id.regiBTN);
			assertResult(screen, 35.1151f, 129.0414f);
			assertNoEarlierPoint(MapGeoSearchActivity.class);
		} finally {
			server.stop();
		}
	}

	/**
	 * Event number "12" with name "Walk" forms the key "12_Walk" that the list screens below open.
	 */
	static void addPost(DBManager db, int postNo, int openPosFg, float lat, float lng) {
		Post post = new Post();
		post.postNo = postNo;
		post.title = "P" + postNo;
		post.event = "Walk";
		post.eventNo = "12";
		post.setPosFg = 1;
		post.openPosFg = openPosFg;
		post.lat = lat;
		post.lng = lng;
		db.addPost(post, false);
	}

	@Test
	public void destinationMapShowsTickedPublicPosts() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		DBManager db = DBManager.getMeanagerInstance(app);
		addPost(db, 1, 1, 37.55f, 126.97f);
		addPost(db, 2, 1, 37.58f, 126.99f);
		addPost(db, 3, 0, 33.5f, 126.53f);
		PostListActivity posts = start(PostListActivity.class, new Intent().putExtra("event", "12_Walk"));
		click(posts, R.id.check_all_post);
		click(posts, R.id.btn_go_map);
		DesLocationActivity screen = start(DesLocationActivity.class, shadowOf(posts).getNextStartedActivity());
		// The Google camera centres on the markers' middle latitude: (37.55 + 37.58) / 2 = 37.565.
		assertEquals(37.565, google(screen).getCameraPosition().target.latitude, 1e-2);

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		// With neither network, the marker's address line shows the network-check text.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		pickMap(screen, R.id.daum_standard);
		MapView daum = daum(screen);
		MapPOIItem[] markers = daum.getPOIItems();
		assertEquals(2, markers.length);
		assertEquals(37.565, daum.getMapCenterPoint().getMapPointGeoCoord().latitude, 1e-4);
		// The Daum centre is the middle of both coordinates: longitude (126.97 + 126.99) / 2 =
		// 126.98.
		assertEquals(126.98, daum.getMapCenterPoint().getMapPointGeoCoord().longitude, 1e-4);
		assertTrue(daum.getZoomLevel() > 0);

		// `markers[1]` is post 2, whose number and coordinates the callout shows.
		daum.selectPOIItem(markers[1], true);
		assertEquals(screen.getString(R.string.str_post_no) + " : 2", text(daum, R.id.title));
		assertEquals(" : " + Utils.getDegree(37.58f), text(daum, R.id.lat));
		assertEquals(" : " + Utils.getDegree(126.99f), text(daum, R.id.lng));
		assertEquals(" : " + screen.getString(R.string.net_check), text(daum, R.id.address));
	}

	@Test
	public void myLocationMapFromEventPage() throws Exception {
		ViewEventActivity page = start(ViewEventActivity.class, new Intent().putExtra("event", "12_Walk"));
		// The longitude has a leading space, and the asserts show it is still read as 126.978.
		page.mapView("37.5665", " 126.978");
		MyLocationActivity screen = start(MyLocationActivity.class, shadowOf(page).getNextStartedActivity());
		View window = screen.getWindow().getDecorView();
		assertEquals(coords(screen, ":", Utils.getDegree(37.5665f), Utils.getDegree(126.978f)), text(window, R.id.map_spinner_text));

		pickMap(screen, R.id.daum_hybrid);
		// The Daum callout uses " : " as its separator where the Google label uses ":".
		assertEquals(coords(screen, " : ", Utils.getDegree(37.5665f), Utils.getDegree(126.978f)), callout(screen));
		pickMap(screen, R.id.google_terrain);
		assertTrue(text(window, R.id.map_spinner_text).startsWith(screen.getString(R.string.str_lat)));

		// leaving the Daum map before its marker is due: the late marker must not crash the app
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Catches crashes from any thread during the switch; the earlier handler is put back in
		// `finally` so later tests keep it.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			pickMap(screen, R.id.daum_standard);
			pickMap(screen, R.id.google_standard);
			// Waits past the 1.5 s marker delay both in real time and on the looper, since the
			// marker may be posted either way.
			Thread.sleep(2000);
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// No exception may reach the handler while the late marker arrives after the Daum map has
		// gone.
		assertEquals("[]", crashes.toString());
		click(screen, R.id.okBTN);
		assertTrue(screen.isFinishing());
	}
}
