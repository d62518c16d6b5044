/*
 * Sets up the shared fixture of the play tests. Before each test the main menu is started, and the
 * application context, the database manager and the location manager are kept in fields that every
 * helper reads. importPost writes posts straight into the database, and postList and play open the
 * list and a post's play screen through real intents. fix, firstFix and network drive the shadowed
 * GPS and connectivity that those screens read. The static helpers read dialogs, views and started
 * intents; waitFor serves steps that finish off the main thread, and jpeg serves steps that need a
 * real photo file.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.host.ShadowGpsLocationManager;
import com.normelor.model.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Base of the play tests: the app started, an imported event's posts, its post list and the device's GPS and network. */
public abstract class PlayCase extends AppCase {

	/**
	 * Matches the event number "7" and name "Walk" that importPost gives each post, joined by an
	 * underscore; the list is opened with it and saved plays carry it.
	 */
	static final String EVENT = "7_Walk";
	Context app;
	DBManager db;
	LocationManager lm;

	@Before
	public void startApp() {
		// The menu is started before the fields are taken, so every test begins from a started
		// app.
		StartTest.startMenu(0, 0);
		app = RuntimeEnvironment.getApplication();
		db = DBManager.getMeanagerInstance(app);
		lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Writes a post as the import of the event's .pst statements does (columns of EventMakeActivity.saveEvent). */
	void importPost(int no, String title, int conds, String... columns) {
		// addPost writes only what the Post fields hold; the columns without a field are set by
		// the update below, so that update must follow addPost.
		Post p = new Post(no, "7", "Walk");
		p.title = title;
		p.contents = "About it/A/s " + title;
		p.radius = "100m";
		p.lat = 37.5f;
		p.lng = 127.0f;
		p.publishStampImage = "stamp_01";
		p.condCount = conds;
		db.addPost(p, false);
		ContentValues cv = new ContentValues();
		cv.put("event_password", "pw");
		cv.put("publish_fg", 1);
		// The varargs are read as name/value pairs: "set_pos_fg","1","open_pos_fg","1" sets two
		// columns. An odd count throws at columns[i + 1].
		for (int i = 0; i < columns.length; i += 2) {
			cv.put(columns[i], columns[i + 1]);
		}
		// The row is matched on postNo alone, with the number turned into a string argument.
		DataBaseHelper.getInstance(app).getWritableDatabase().update("Post", cv, "postNo=?", new String[]{"" + no});
	}

	PostListActivity postList() {
		// The "event" extra picks the event whose posts the list shows; setup runs the list
		// through create, start and resume.
		Intent open = new Intent(app, PostListActivity.class).putExtra("event", EVENT);
		return Robolectric.buildActivity(PostListActivity.class, open).setup().get();
	}

	/** Clicks the row and starts the PlayActivity it asks for. */
	PlayActivity play(PostListActivity list, int row) {
		((ListView) list.findViewById(R.id.post_list)).performItemClick(null, row, 0);
		// The click is expected to start PlayActivity. That same intent then builds the play
		// screen, so the screen gets exactly the extras the list put in.
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PlayActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
	}

	/** The GPS on with a fix at lat/lng (a minute old), delivered to the listeners. */
	Location fix(double lat, double lng) {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is dated 60000 ms back; playMeetsTheConditionsInOrder compares the saved open
		// time with this fix time.
		fix.setTime(System.currentTimeMillis() - 60000);
		shadowOf(lm).simulateLocation(fix);
		// Listeners get the fix through main-looper tasks, so the looper is idled before
		// returning.
		ShadowLooper.idleMainLooper();
		return fix;
	}

	/**
	 * In PlayTest a fix sent before this event leaves the position condition unmet, while the fix
	 * sent after it ticks the position toggle.
	 */
	void firstFix() {
		((ShadowGpsLocationManager) Shadow.extract(lm)).sendGpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
	}

	/**
	 * Polls up to 200 times with 50 ms sleeps, about 10 seconds, running main-looper tasks each
	 * round. It returns without failing if done never holds, so callers assert afterwards.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
	}

	static void jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A 40 by 30 bitmap compressed at quality 90 gives a decodable JPEG; the parent
		// directories are made first so the stream can open.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean ticked(Activity a, int id) {
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	static String started(Activity a) {
		// Takes the next started intent, so repeated calls walk through the activities started in
		// order.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	void network(boolean wifi) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The detailed state is looked up by the plain state's name, so CONNECTED maps to
		// CONNECTED and DISCONNECTED to DISCONNECTED.
		NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
		// The mobile entry is cleared, which leaves wifi's state as the one set here.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
	}
}
