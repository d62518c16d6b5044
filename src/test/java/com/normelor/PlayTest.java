/*
 * Drives the imported event "Walk" end to end with Robolectric. Each test imports posts with
 * importPost, opens the post list and then feeds clicks, GPS fixes, sensor events, camera results
 * and dialog answers as a user would. Results are read back from views, toasts, started intents
 * and the database. An intent that one screen starts is handed to Robolectric to build the next
 * screen, so the extras passed between screens are exercised too.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.host.MediaStoreProvider;
import com.normelor.model.Play;
import com.normelor.model.Stamp;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/** Playing the imported event 7 "Walk": post list, play, compass, opening a post and its stamps. */
public class PlayTest extends PlayCase {

	@Test
	public void postListStopsItsLocationUpdatesWhileAwayAndStartsThemOnReturn() {
		importPost(1, "Gate", 0);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// The count is taken first because listeners registered before the list, such as ones from
		// the started menu, stay on.
		int before = shadowOf(lm).getLocationUpdateListeners().size();
		ActivityController<PostListActivity> list = Robolectric.buildActivity(PostListActivity.class,
				new Intent(app, PostListActivity.class).putExtra("event", EVENT)).setup();
		assertEquals(before + 1, shadowOf(lm).getLocationUpdateListeners().size());
		// Stopping must drop the list's one listener, and the restart path through resume must add
		// it back.
		list.pause().stop();
		assertEquals(before, shadowOf(lm).getLocationUpdateListeners().size());
		list.restart().start().resume();
		assertEquals(before + 1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void postListShowsPostsMarksPlayedOnesMapsTickedOnesAndEditsWithThePassword() {
		// Post 1 has one condition with its position flags set; post 2 has none, which leaves its
		// map checkbox disabled.
		importPost(1, "Gate", 1, "set_pos_fg", "1", "open_pos_fg", "1");
		importPost(2, "Tower", 0);
		// A saved play of post 1 marks it as played, so the icon shows on row 0 and stays gone on
		// row 1.
		Play played = new Play();
		played.event = EVENT;
		played.postId = db.getPostByNo("1", "7").postId;
		db.savePlay(played, false);
		PostListActivity list = postList();
		ListView rows = (ListView) list.findViewById(R.id.post_list);
		View first = rows.getAdapter().getView(0, null, rows), second = rows.getAdapter().getView(1, null, rows);
		assertEquals("1 Gate", ((TextView) first.findViewById(R.id.tv_num)).getText() + " " + ((TextView) first.findViewById(R.id.tv_title)).getText());
		assertEquals("Tower", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, first.findViewById(R.id.view_icon).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.view_icon).getVisibility());
		assertFalse(second.findViewById(R.id.check_post).isEnabled());

		// With no row ticked the map button only shows a dialog; once post 1 is ticked it starts
		// DesLocationActivity with one position in the static list.
		list.findViewById(R.id.btn_go_map).performClick();
		assertEquals(app.getString(R.string.toast_msg_noselect_map), message());
		first.findViewById(R.id.check_post).performClick();
		list.findViewById(R.id.btn_go_map).performClick();
		assertEquals(DesLocationActivity.class.getName(), started(list));
		assertEquals(1, PostListActivity.latLngList.size());

		View edit = list.getSupportActionBar().getCustomView().findViewById(R.id.btn_del);
		// The wrong password is tried first, so the latest toast is checked to be the password
		// message and the next started intent to be the editor opened by the right one.
		for (String pwd : new String[]{"no", "pw"}) {
			edit.performClick();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) ask.findViewById(R.id.txt_email)).setText(pwd);
			ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(app.getString(R.string.str_pwd_msg), ShadowToast.getTextOfLatestToast());
		Intent make = shadowOf(list).getNextStartedActivity();
		// Class name and mod extra are joined so one assert checks both, e.g. the class name
		// followed by "1".
		assertEquals(EventMakeActivity.class.getName() + 1, make.getComponent().getClassName() + make.getIntExtra("mod", 0));

		// no GPS and no network: the play screen returns 104 and the list explains
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		network(false);
		rows.performItemClick(null, 1, 0);
		Intent open = shadowOf(list).getNextStartedActivity();
		// With GPS off and wifi disconnected, create alone already sets result 104; receiveResult
		// then passes that code back to the list, which shows the dialog.
		assertEquals(104, shadowOf(Robolectric.buildActivity(PlayActivity.class, open).create().get()).getResultCode());
		shadowOf(list).receiveResult(open, 104, null);
		assertEquals(app.getString(R.string.net_gps_wifi_mobile_no), message());
	}

	@Test
	public void playMeetsTheConditionsInOrderThenSavesThePlayAndOpensThePost() throws Exception {
		// Four conditions: position, password, picture and answer. The fix is 0.0003 degrees of
		// latitude north of the post, about 33 m, inside its 100 m radius.
		importPost(1, "Gate", 4, "set_pos_fg", "1", "open_pos_fg", "1", "pass_fg", "1", "pass_password", "open",
				"save_pic_fg", "1", "q_and_a_fg", "1", "q_and_a_question", "Colour?");
		fix(37.5003, 127.0);
		PlayActivity play = play(postList(), 0);
		assertEquals("Colour?", text(play, R.id.post_q));
		// Before firstFix the position is not yet met, so OK only gives the conditions toast.
		play.findViewById(R.id.btn_ok).performClick();
		assertEquals(app.getString(R.string.str_cond_msg), ShadowToast.getTextOfLatestToast());
		firstFix();
		Location fix = fix(37.5003, 127.0);
		assertTrue(ticked(play, R.id.toggle_view_pos));

		// The wrong password comes first; the toast is checked after the right one has ticked the
		// password toggle.
		for (String pwd : new String[]{"shut", "open"}) {
			((EditText) play.findViewById(R.id.edit_password)).setText(pwd);
			play.findViewById(R.id.btn_ok).performClick();
		}
		assertEquals(app.getString(R.string.str_pwd_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(ticked(play, R.id.toggle_view_pwd));

		// The MediaStore provider lets the camera's output URI be queried for the file path it
		// stands for.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		new File(NormeLorApplication.DIRPATH).mkdirs(); // as after any saved or received event
		play.findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(play).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the media store item of the app's file
		// The test plays the camera: it writes a real JPEG at the item's DATA path before
		// returning RESULT_OK. The photo tick arrives off the main thread, hence waitFor.
		Cursor item = app.getContentResolver().query(output, null, "_id=?", new String[]{"" + ContentUris.parseId(output)}, null);
		item.moveToFirst();
		jpeg(new File(item.getString(item.getColumnIndex(MediaStore.MediaColumns.DATA))));
		item.close();
		shadowOf(play).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> ticked(play, R.id.toggle_view_photo));
		assertTrue(ticked(play, R.id.toggle_view_photo));

		((EditText) play.findViewById(R.id.edit_answer)).setText("Red");
		play.findViewById(R.id.btn_qna_ok).performClick();
		play.findViewById(R.id.btn_complete).performClick();
		Intent open = shadowOf(play).getNextStartedActivity();
		assertEquals(PostOpenActivity.class.getName(), open.getComponent().getClassName());
		Play saved = db.getPostPlayById((int) open.getLongExtra("postPlayId", 0));
		// The saved open time comes from the fix, not from the clock. "yyyy-MM-dd HH:mm:ss" is 19
		// characters, which is why only the first 19 of openTime are compared.
		String gpsTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Utils.convertUTCTime(fix.getTime()));
		assertEquals(gpsTime + " open Red " + EVENT, saved.openTime.substring(0, 19) + " " + saved.password + " " + saved.qna + " " + saved.event);
		assertTrue(new File(saved.photo).exists());
	}

	@Test
	public void compassShowsTheDistanceAndOnArrivalBeepsAndTicksThePosition() throws Exception {
		final List<ShadowMediaPlayer> beeps = new CopyOnWriteArrayList<ShadowMediaPlayer>();
		// Every media source reports a 200 ms duration, and each created player is collected so it
		// can be checked after the beeps.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beeps.add(shadow));
		importPost(1, "Gate", 1, "set_pos_fg", "1", "open_pos_fg", "1");
		// 0.0045 degrees north of the post is about 500 m, outside the 100 m radius, so the
		// position stays unticked.
		fix(37.5045, 127.0);
		PlayActivity play = play(postList(), 0);
		firstFix();
		fix(37.5045, 127.0);
		assertFalse(ticked(play, R.id.toggle_view_pos));
		play.findViewById(R.id.btn_go_compass).performClick();
		Intent go = shadowOf(play).getNextStartedActivity();
		ActivityController<CompassActivity> controller = Robolectric.buildActivity(CompassActivity.class, go).create();
		CompassActivity compass = controller.get();
		SensorManager sensors = (SensorManager) compass.getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is added between create and start so that it exists when the
		// compass registers for it.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		controller.start().resume().visible();
		AudioManager audio = (AudioManager) compass.getSystemService(Context.AUDIO_SERVICE);
		// The ringer is set to vibrate before arrival; the asserts below check it is back to
		// vibrate afterwards.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		SensorEvent north = SensorEventBuilder.newBuilder(orientation, new float[]{0f, 0f, 0f}).build();
		shadowOf(sensors).sendSensorEventToListeners(north);
		float[] distance = new float[1];
		// The expected text is the distance from the fix to the post's float coordinates,
		// truncated to whole metres, followed by "m".
		Location.distanceBetween(37.5045, 127.0, 37.5f, 127.0f, distance);
		assertEquals((int) distance[0] + "m", text(compass, R.id.compass_distance));

		// 0.0002 degrees is about 22 m, inside the radius, so the next sensor event triggers the
		// arrival dialog.
		fix(37.5002, 127.0);
		shadowOf(sensors).sendSensorEventToListeners(north);
		assertEquals(app.getString(R.string.str_des_arrive), message());
		waitFor(() -> !beeps.isEmpty());
		assertFalse(beeps.isEmpty());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> audio.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode()); // the user's ringer mode is back after the beeps
		// One second of looper time lets the 200 ms players complete, so each can reach END.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (ShadowMediaPlayer beep : beeps) {
			assertEquals(ShadowMediaPlayer.State.END, beep.getState()); // each beep's player is released once played
		}
		assertEquals(Activity.RESULT_OK, shadowOf(compass).getResultCode());
		// The compass's own result intent is handed back to the play screen, which then ticks the
		// position.
		shadowOf(play).receiveResult(go, Activity.RESULT_OK, shadowOf(compass).getResultIntent());
		assertTrue(ticked(play, R.id.toggle_view_pos));

		// Stopping resets the compass text and must unregister every sensor listener.
		compass.findViewById(R.id.compass_stop).performClick();
		assertEquals(app.getString(R.string.str_compass_start), text(compass, R.id.compassText));
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void openedPostShowsTextAndPhotosAndIssuesItsStampsOnce() throws Exception {
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		jpeg(new File(NormeLorApplication.DATA_PATH, "gate.jpg"));
		// An empty file is enough for the video row; only the photo needs decodable data.
		new FileOutputStream(new File(NormeLorApplication.DATA_PATH, "walk.mp4")).close();
		// photo_movie holds two comma-separated paths, so the media layout gets two children: a
		// photo and a video.
		importPost(1, "Gate", 0, "photo_movie", "/sdcard/NormeLor/gate.jpg,/sdcard/NormeLor/walk.mp4",
				"publish_stamp_fg", "1", "publish_stamp_num", "3", "publish_stamp_text", "Gate stamp");
		fix(37.5, 127.0);
		Intent open = shadowOf(play(postList(), 0)).getNextStartedActivity();
		PostOpenActivity post = Robolectric.buildActivity(PostOpenActivity.class, open).setup().get();
		assertEquals("About it's Gate", text(post, R.id.txt_content));
		LinearLayout media = (LinearLayout) post.findViewById(R.id.post_photo_layout);
		// The media rows are added off the main thread, so the test waits for both.
		waitFor(() -> media.getChildCount() == 2);
		assertEquals(View.VISIBLE, media.getChildAt(0).findViewById(R.id.image).getVisibility());
		media.getChildAt(1).findViewById(R.id.btn_play).performClick();
		assertEquals(View.GONE, media.getChildAt(1).findViewById(R.id.btn_play).getVisibility());

		// publish_stamp_num 3 gives three stamp rows, each tied to the postPlayId carried by the
		// open intent.
		post.findViewById(R.id.btn_get_stamp).performClick();
		List<Stamp> stamps = db.getStampList();
		assertEquals(3, stamps.size());
		assertEquals("Gate stamp " + open.getLongExtra("postPlayId", 0), stamps.get(0).stampPublishStampText + " " + stamps.get(0).stampPostPlayId);
		assertTrue(stamps.get(0).stampPublishedTime.contains("(UTC "));
		assertEquals("Gate stamp", ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.stamp_title_text)).getText().toString());
		assertEquals(View.GONE, post.findViewById(R.id.btn_get_stamp).getVisibility());

		// Reopening with the same intent shows the already-opened layout and no stamp button, so a
		// play issues its stamps once.
		PostOpenActivity again = Robolectric.buildActivity(PostOpenActivity.class, open).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.btn_get_stamp).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.lin_layout_stamp_already_open).getVisibility());
		again.findViewById(R.id.btn_close).performClick();
		// Closing returns to the post list, passing the event back in the "event" extra.
		Intent back = shadowOf(again).getNextStartedActivity();
		assertEquals(PostListActivity.class.getName() + EVENT, back.getComponent().getClassName() + back.getStringExtra("event"));
	}

	@Test
	public void playTurnedBeforeAnyConditionCompletesOnItsOneConditionThenLetsGoOfScreenAndGps() {
		// With display set to 1, the play screen sets the keep-screen-on and show-when-locked
		// flags.
		NormeLorApplication.SP.edit().putInt("display", 1).commit();
		importPost(1, "Gate", 1, "pass_fg", "1", "pass_password", "open");
		fix(37.5, 127.0);
		PostListActivity list = postList();
		((ListView) list.findViewById(R.id.post_list)).performItemClick(null, 0, 0);
		ActivityController<PlayActivity> controller = Robolectric.buildActivity(PlayActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		// Recreating before any condition is met must still leave the one password condition able
		// to enable completion.
		controller.recreate(); // turned while no condition is met
		PlayActivity play = controller.get();
		((EditText) play.findViewById(R.id.edit_password)).setText("open");
		play.findViewById(R.id.btn_ok).performClick();
		assertTrue(play.findViewById(R.id.btn_complete).isEnabled());

		int screen = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		assertEquals(screen, play.getWindow().getAttributes().flags & screen);
		controller.pause().stop();
		// The setting is changed while the screen is stopped; resume must read it again and clear
		// both flags.
		NormeLorApplication.SP.edit().putInt("display", 0).commit(); // switched off in the settings meanwhile
		controller.restart().resume();
		assertEquals(0, play.getWindow().getAttributes().flags & screen);

		controller.pause().stop().destroy();
		// After destroy, no location listener left registered may be a class declared inside
		// PlayActivity.
		for (LocationListener l : shadowOf(lm).getLocationUpdateListeners()) {
			assertNotEquals(PlayActivity.class, l.getClass().getEnclosingClass());
		}
	}
}
