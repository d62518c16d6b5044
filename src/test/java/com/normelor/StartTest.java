/*
 * Robolectric checks of the launcher flow around MainActivity. With no Language and Country saved
 * in NormeLorApplication.SP, the menu forwards to FirstActivity; once both are saved, it stays and
 * shows strings in the chosen language. startMenu seeds those two keys and builds the menu, and
 * other test classes reuse it and touch. The tests share the preferences and the database manager,
 * and drive each activity by hand through its ActivityController, so lifecycle steps happen only
 * in the order a test calls them.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Spinner;
import android.widget.TextView;


import com.normelor.host.ShadowGpsLocationManager;
import com.normelor.model.Post;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The first run, the main menu, its database tools and the settings screen, from the launcher. */
public class StartTest extends AppCase {

	/**
	 * Sends a single ACTION_DOWN at the origin with zero times and no matching up event; the
	 * first-run test relies on this alone to count a spinner as touched.
	 */
	static void touch(Spinner spinner) {
		spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	/** Saves the first-run choices as FirstActivity does, then starts the launcher. */
	static MainActivity startMenu(int language, int country) {
		// Language and Country are the keys FirstActivity writes, as the first-run test asserts;
		// with both present the launcher opens no other screen.
		NormeLorApplication.SP.edit().putInt("Language", language).putInt("Country", country).commit();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void firstRunAsksLanguageAndCountryThenOpensMenu() {
		// Nothing is stored under Language or Country here, so the first screen the launcher
		// starts is FirstActivity.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());

		FirstActivity first = Robolectric.buildActivity(FirstActivity.class, next).setup().get();
		first.findViewById(R.id.okBTN).performClick(); // not enabled before both spinners are touched
		assertEquals(null, shadowOf(first).getNextStartedActivity());

		Spinner language = (Spinner) first.findViewById(R.id.languageSpinner);
		Spinner country = (Spinner) first.findViewById(R.id.noticeSpinner);
		touch(language);
		touch(country);
		// Position 1 of the language list is Korean, so choosing it makes the menu checked at the
		// end show Korean text.
		assertEquals("한국어", language.getAdapter().getItem(1));
		language.setSelection(1);
		country.setSelection(2);
		first.findViewById(R.id.okBTN).performClick();

		assertEquals(1, NormeLorApplication.SP.getInt("Language", -1));
		assertEquals(2, NormeLorApplication.SP.getInt("Country", -1));
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(null, shadowOf(menu).getNextStartedActivity());
		assertEquals(menu.getString(R.string.lbl_main_event_list), ((TextView) menu.findViewById(R.id.main_text_01)).getText().toString());
		// Pinning the resource to its Korean text keeps the previous check from passing while the
		// default language is still in use.
		assertEquals("이벤트 목록", menu.getString(R.string.lbl_main_event_list));
	}

	@Test
	public void menuButtonsOpenTheirScreensAndBackTwiceLeaves() {
		MainActivity menu = startMenu(0, 2);
		// buttons and screens are paired by index; menu02 is checked apart because it opens a web
		// address, not a screen of the app.
		int[] buttons = {R.id.menu01, R.id.menu03, R.id.menu04, R.id.menu05, R.id.menu06};
		Class<?>[] screens = {EventListActivity.class, StampNoteActivity.class, EventMakeActivity.class, MapActivity.class, SixSettingsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu.findViewById(R.id.menu02).performClick();
		Intent board = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, board.getAction());
		// With Country 2 the board link ends in bo_table=usa; the settings test shows Country 1
		// giving bo_table=evt_post.
		assertTrue(board.getDataString().endsWith("bo_table=usa"));

		// onKeyDown is called directly; the first back only shows the exit toast and leaves the
		// menu running, and the second one finishes it.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(menu.getString(R.string.toast_back_finish), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
	}

	/** The menu's GPS updates and status events end whenever it stops, also after the GPS stopped, and come back on its restart. */
	@Test
	public void menuStopsTheGpsWhenItStopsAndStartsItAgain() {
		// Shadow.extract returns the ShadowGpsLocationManager attached to this manager, whose
		// sendGpsEvent plays GPS status events.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ShadowGpsLocationManager chip = Shadow.extract(lm);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		NormeLorApplication.SP.edit().putInt("Language", 0).putInt("Country", 0).commit();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		GPS gps = controller.get().gps;
		assertTrue(gps.isRunning());
		controller.pause().stop();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		controller.restart().resume();
		// Exactly one listener after the restart shows that starting again does not register
		// twice.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		// This status event stops GPS while the menu is still resumed; the stop that follows must
		// still remove the listener.
		chip.sendGpsEvent(GpsStatus.GPS_EVENT_STOPPED);
		assertFalse(gps.isRunning());
		controller.pause().stop();
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		// A first fix after the stop must not revive GPS, so the status listener is gone as well.
		chip.sendGpsEvent(GpsStatus.GPS_EVENT_FIRST_FIX);
		assertFalse(gps.isRunning());
	}

	@Test
	public void databaseToolsEmptyPostsAndPlaysAndCopyTheDatabaseOut() throws Exception {
		MainActivity menu = startMenu(0, 0);
		// The database manager returned here sees the menu's actions: its post list empties and
		// refills below.
		DBManager db = DBManager.getMeanagerInstance(menu);
		Post post = new Post();
		post.title = "P1";
		db.addPost(post, false);
		assertEquals(1, db.getPostList().size());

		// The settings item writes a copy of the database named NormeLor_ to external storage; it
		// must come before delete, since paste below brings back the post that only this copy
		// still holds.
		shadowOf(menu).clickMenuItem(R.id.action_settings);
		java.io.File copy = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "NormeLor_");
		assertTrue(copy.length() > 0);
		shadowOf(menu).clickMenuItem(R.id.action_delete);
		assertEquals(0, db.getPostList().size());
		shadowOf(menu).clickMenuItem(R.id.action_paste);
		assertEquals(1, db.getPostList().size());
	}

	@Test
	public void settingsSwitchLanguageAndCountry() {
		// The controller is built before the preferences are written, but nothing of the activity
		// runs until setup, so the menu still reads Language 0 and Country 0.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		NormeLorApplication.SP.edit().putInt("Language", 0).putInt("Country", 0).commit();
		MainActivity menu = controller.setup().get();
		menu.findViewById(R.id.menu06).performClick();
		Intent open = shadowOf(menu).getNextStartedActivity();
		SixSettingsActivity settings = Robolectric.buildActivity(SixSettingsActivity.class, open).setup().get();

		((Spinner) settings.findViewById(R.id.countryMySpinner1)).setSelection(1);
		((Spinner) settings.findViewById(R.id.mySpinner1)).setSelection(1);
		// Spinner selection callbacks go through the main looper, so nothing is saved and the
		// screen does not finish until the looper is idled.
		ShadowLooper.idleMainLooper();
		assertTrue(settings.isFinishing());
		assertEquals(1, NormeLorApplication.SP.getInt("Country", -1));

		shadowOf(menu).receiveResult(open, android.app.Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("이벤트 목록", ((TextView) again.findViewById(R.id.main_text_01)).getText().toString());
		again.findViewById(R.id.menu02).performClick();
		assertTrue(shadowOf(again).getNextStartedActivity().getDataString().endsWith("bo_table=evt_post"));
	}

	@Test
	public void keepScreenOnToggleAppliesWhenSettingsResume() {
		NormeLorApplication.SP.edit().putInt("Language", 0).putInt("Country", 0).commit();
		ActivityController<MainActivity> menuRun = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity menu = menuRun.get();
		menu.findViewById(R.id.menu06).performClick();
		ActivityController<SixSettingsActivity> controller = Robolectric.buildActivity(SixSettingsActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		SixSettingsActivity settings = controller.get();
		for (boolean on : new boolean[] {true, false}) {
			settings.findViewById(R.id.toggle_display).performClick();
			// The flags are applied on resume, so the settings screen is paused and resumed before
			// its window is read.
			controller.pause().resume();
			int flags = settings.getWindow().getAttributes().flags;
			assertEquals(on, (flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
			assertEquals(on, (flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
			// Resuming the menu checks that it applies the same stored choice to its own window;
			// only the keep-screen-on flag is checked there.
			menuRun.pause().resume(); // back on the menu
			assertEquals(on, (menu.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		}
	}
}
