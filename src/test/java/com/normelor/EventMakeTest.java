/*
 * Drives the event-making screen under Robolectric from the main menu's fourth button, checking
 * the database, the cubby and the saved .evt file after each step. The helpers chain screens: a
 * click starts an activity, `follow` or `getNextStartedActivity` takes that start Intent and
 * builds the target activity from it, and results go back through `receiveResult`. Each chain must
 * read the started Intent right after the click that made it, because every read takes the next
 * queued start. The tests share the database reached through `DBManager.getMeanagerInstance` and
 * the files under `NormeLorApplication.DIRPATH`. `saveEvent` and `readEvt` turn a make list into a
 * zipped event and read it back as SQL.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.normelor.model.Post;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Making an event from the main menu's fourth button: posts, the cubby, saving and mailing the event. */
public class EventMakeTest extends AppCase {

	/**
	 * Builds a ready make screen; callers get a fresh `EventMakeActivity` built from the Intent
	 * the menu click started.
	 */
	static EventMakeActivity makeScreen() {
		// Clears queued starts first, so a start left over from an earlier step is not taken for
		// the one the menu click makes.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		MainActivity menu = StartTest.startMenu(0, 0);
		menu.findViewById(R.id.menu04).performClick();
		return Robolectric.buildActivity(EventMakeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/**
	 * Asserts the next started activity is of `type`, then builds it fully with `setup()`. It
	 * fails with a null Intent if the click started nothing.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/**
	 * Returns the post editor with only its title typed; callers fill in the rest and hand it to
	 * `save`.
	 */
	static PostAddActivity addPost(EventMakeActivity make, String title) {
		make.findViewById(R.id.btn_add_post).performClick();
		PostAddActivity add = follow(make, PostAddActivity.class);
		type(add, R.id.edit_post_title, title);
		return add;
	}

	/**
	 * Saving in the editor starts `EventMakeActivity` again, so the returned screen is a new
	 * instance with the refreshed list.
	 */
	static EventMakeActivity save(PostAddActivity add) {
		add.findViewById(R.id.btn_post_save).performClick();
		return follow(add, EventMakeActivity.class);
	}

	/** Types into views given as id, text, id, text, ... */
	static void type(Activity a, Object... idText) {
		// Takes pairs, so an odd-length argument list throws on the missing text. For example,
		// `(R.id.edit_pass, "sesame")` sets one field.
		for (int i = 0; i < idText.length; i += 2) ((TextView) a.findViewById((Integer) idText[i])).setText((String) idText[i + 1]);
	}

	static void click(Activity a, int... ids) {
		for (int id : ids) a.findViewById(id).performClick();
	}

	/** Starts a position picker from the editor and answers as the picker does. */
	static void pick(PostAddActivity add, int button, Class<?> picker, float lat, float lng) {
		add.findViewById(button).performClick();
		Intent open = shadowOf(add).getNextStartedActivity();
		assertEquals(picker.getName(), open.getComponent().getClassName());
		shadowOf(add).receiveResult(open, Activity.RESULT_OK, new Intent().putExtra("lat", lat).putExtra("lng", lng));
	}

	/**
	 * Idles the main looper after the click so the button's handler and anything it posts have run
	 * before the caller asserts.
	 */
	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	static String message(AlertDialog dialog) {
		// `String.valueOf` turns a null message into "null", so a wrong dialog fails the
		// comparison instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	static List<Post> makeList(Context c) {
		return DBManager.getMeanagerInstance(c).getPostMakeList();
	}

	/**
	 * Counts rows through the list's adapter, which shows what the screen displays rather than
	 * what the database holds.
	 */
	static int shown(EventMakeActivity make) {
		return ((ListView) make.findViewById(R.id.post_make_list)).getAdapter().getCount();
	}

	/**
	 * Walks through adding two posts, rejected saves, editing one post and deleting the other,
	 * checking how conditions and read-before links are stored.
	 */
	@Test
	public void addTwoPostsEditOneDeleteOne() {
		EventMakeActivity make = makeScreen();
		PostAddActivity add = addPost(make, "Gate");
		type(add, R.id.edit_post_contents, "It's open", R.id.edit_stamp_text, "Gold");
		click(add, R.id.check_pos, R.id.check_open_pos, R.id.check_stamp, R.id.radio_stamp_02);
		// The map-point picker answers 37.5 and 127.25; the later asserts find these in `gate.lat`
		// and `gate.lng`.
		pick(add, R.id.btn_map_point, MapPointActivity.class, 37.5f, 127.25f);
		((Spinner) add.findViewById(R.id.spinner_radius)).setSelection(3);
		// Spinner index 3 is stored as the radius text "50m", as the assert below shows.
		make = save(add);
		assertEquals(1, shown(make));

		add = addPost(make, "Tower's");
		click(add, R.id.check_before, R.id.check_pass);
		type(add, R.id.edit_pass, "sesame");
		// The apostrophe in the title "Tower's" makes saving stop with the apostrophe alert, and
		// the editor stays open.
		click(add, R.id.btn_post_save); // ' only in the contents
		assertEquals(add.getString(R.string.str_edit_apostrophe), message(ShadowAlertDialog.getLatestAlertDialog()));
		type(add, R.id.edit_post_title, "Tower");
		// With read-before ticked but no post chosen, saving stops with a toast instead.
		click(add, R.id.btn_post_save); // no read-before post ticked
		assertEquals(add.getString(R.string.str_edit_missing), ShadowToast.getTextOfLatestToast());
		((ViewGroup) add.findViewById(R.id.layout_before)).getChildAt(0).performClick();
		make = save(add);
		assertEquals(2, shown(make));

		List<Post> posts = makeList(make);
		Post gate = posts.get(0), tower = posts.get(1);
		// Joins several fields with spaces so that one assert checks them all. Gate gets postNo 1,
		// radius "50m", stamp image "stamp_02" and condCount 1.
		assertEquals("1 It's open 37.5 50m 1 stamp_02 1", gate.postNo + " " + gate.contents + " " + gate.lat + " "
				+ gate.radius + " " + gate.publishStampFg + " " + gate.publishStampImage + " " + gate.condCount);
		// Tower's two conditions, read-before and pass, give condCount 2, and its read-before list
		// names Gate's postNo 1.
		assertEquals("2 1 1 sesame 2", tower.postNo + " " + tower.beforePostList + " " + tower.beforeCount + " "
				+ tower.passPassword + " " + tower.condCount);

		((ListView) make.findViewById(R.id.post_make_list)).performItemClick(null, 0, 0);
		add = follow(make, PostAddActivity.class);
		assertEquals("Gate", ((TextView) add.findViewById(R.id.edit_post_title)).getText().toString());
		click(add, R.id.check_qna);
		type(add, R.id.edit_question, "Colour?");
		make = save(add);
		// Reads Gate again by its id. Adding Q&A raises condCount from 1 to 2, while the radius
		// and longitude entered first are kept.
		gate = DBManager.getMeanagerInstance(make).getPostById(gate.postId);
		assertEquals("2 Colour? 50m 127.25", gate.condCount + " " + gate.qAndAQuestion + " " + gate.radius + " " + gate.lng);

		ListView list = (ListView) make.findViewById(R.id.post_make_list);
		// Ticks Gate's checkbox on a row view built by the adapter, since the list has not laid
		// out rows of its own.
		list.getAdapter().getView(0, null, list).findViewById(R.id.check_post).performClick();
		click(make, R.id.btn_del_post);
		posts = makeList(make);
		assertEquals(1, posts.size());
		// Deleting Gate also clears Tower's read-before link: beforeFg 0, no list, and condCount
		// falls from 2 to 1.
		assertEquals("Tower 0 null 1", posts.get(0).title + " " + posts.get(0).beforeFg + " " + posts.get(0).beforePostList + " " + posts.get(0).condCount);
	}

	/**
	 * Keeps a one-post event in the cubby under a name, reopens it, adds a post, leaves without
	 * keeping, and finally deletes the kept event.
	 */
	@Test
	public void keepInCubbyReopenAddAndDelete() {
		EventMakeActivity make = save(addPost(makeScreen(), "Well"));
		click(make, R.id.btn_temp_save);
		Dialog named = ShadowDialog.getLatestDialog();
		((TextView) named.findViewById(R.id.edit_name)).setText("Walk"); // the name to keep it under
		named.findViewById(R.id.btn_save_ok).performClick();
		// Keeping the event empties the make list on screen.
		assertEquals(0, shown(make));

		click(make, R.id.btn_temp_open);
		Intent cubby = shadowOf(make).getNextStartedActivity();
		TempPostActivity temp = Robolectric.buildActivity(TempPostActivity.class, cubby).setup().get();
		ListView rows = (ListView) temp.findViewById(R.id.post_list);
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		// The cubby's result Intent, taken after the row click, is handed back to the make screen,
		// which reloads the kept post.
		shadowOf(make).receiveResult(cubby, Activity.RESULT_OK, shadowOf(temp).getResultIntent());
		assertEquals(1, shown(make));

		make = save(addPost(make, "Spring"));
		assertEquals(2, shown(make));
		// The post read here carries postNo 2 and the name under which the event was kept.
		Post spring = NormeLorApplication.TEMP_POST_LIST.get(0);
		assertEquals("2 Walk", spring.postNo + " " + spring.event);
		// While the kept event is open, the added post is already in the cubby, giving 2 rows for
		// its event number.
		assertEquals(2, DBManager.getMeanagerInstance(make).getCubbyInfoList2(spring.eventNo).size());

		// leaving without keeping drops the post added to the kept event
		make.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The neutral button leaves without keeping, and the post added since reopening is
		// removed, so the count goes from 2 back to 1.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(1, DBManager.getMeanagerInstance(make).getCubbyInfoList2(spring.eventNo).size());

		make = makeScreen();
		click(make, R.id.btn_temp_open);
		temp = follow(make, TempPostActivity.class);
		rows = (ListView) temp.findViewById(R.id.post_list);
		// Ticks the kept event's checkbox on an adapter-built row before pressing delete.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.eventCheckBox).performClick();
		click(temp, R.id.del_btn);
		assertEquals(0, rows.getAdapter().getCount());
		// Deletion empties both the cubby screen's list and the cubby event table.
		assertEquals(0, DBManager.getMeanagerInstance(make).getCubbyEventList().size());
	}

	/** Saves the make list as an event named "Tower Walk" and waits for the zip and the mail prompt. */
	static String saveEvent(EventMakeActivity make) {
		// Creates the output directory before saving so the .evt can be written.
		new File(NormeLorApplication.DIRPATH).mkdirs();
		click(make, R.id.btn_out);
		Intent open = shadowOf(make).getNextStartedActivity();
		EventSaveActivity save = Robolectric.buildActivity(EventSaveActivity.class, open).setup().get();
		type(save, R.id.edit_name, "Tower Walk", R.id.edit_pwd, "pw", R.id.edit_pwd_check, "pw", R.id.edit_email, "maker@example.com");
		click(save, R.id.check_email, R.id.btn_save_ok);
		// Passes the save screen's result code and Intent back to the make screen, which starts
		// the zipping.
		shadowOf(make).receiveResult(open, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		// The mail prompt appears only after the event has been written, so each round idles the
		// looper and also sleeps; 200 rounds of 50 ms wait about 10 s before failing.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			AlertDialog mail = ShadowAlertDialog.getLatestAlertDialog();
			// Skips the progress dialog, which is also an `AlertDialog`, and accepts only the
			// dialog whose message is the mail notice.
			if (mail != null && !(mail instanceof ProgressDialog) && make.getString(R.string.net_mail_noti).equals(message(mail))) {
				press(mail, DialogInterface.BUTTON_NEGATIVE);
				// Reads the send Intent from the application's queue; its first stream is the path
				// of the .evt file that was written.
				Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
				ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
				assertTrue(new File(files.get(0).getPath()).isFile());
				return files.get(0).getPath();
			}
			try { Thread.sleep(50); } catch (InterruptedException e) { }
		}
		throw new AssertionError("no mail prompt");
	}

	/** The .pst statement inside the .evt, with the names of the other entries. */
	static String readEvt(String evt, List<String> names) throws Exception {
		// Stays null, and so does the return value, when no entry name ends in ".pst".
		String pst = null;
		ZipInputStream zip = new ZipInputStream(new FileInputStream(evt));
		for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
			names.add(e.getName());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			// Drains each entry fully before moving on; names are collected in archive order for
			// the callers' order checks.
			for (int n; (n = zip.read(b)) > 0; ) out.write(b, 0, n);
			if (e.getName().endsWith(".pst")) pst = out.toString("UTF-8");
		}
		zip.close();
		return pst;
	}

	@Test
	public void saveEventZipsPostsAndMediaAndMailsIt() throws Exception {
		EventMakeActivity make = makeScreen();
		PostAddActivity add = addPost(make, "Tower");
		type(add, R.id.edit_post_contents, "It's high");
		// A 3-byte file in external storage stands as the picked photo; its content is only
		// checked for size.
		File photo = new File(Environment.getExternalStorageDirectory(), "view.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] {1, 2, 3});
		out.close();
		click(add, R.id.btn_media_add);
		Intent get = shadowOf(add).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
		shadowOf(add).receiveResult(get, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		click(add, R.id.check_pos, R.id.check_time, R.id.radio_time_repeat, R.id.radio_cycle_week, R.id.check_pass,
				R.id.check_pic, R.id.check_qna, R.id.check_stamp, R.id.radio_stamp_04);
		pick(add, R.id.btn_map_search, MapGeoSearchActivity.class, 35.25f, 139.5f);
		type(add, R.id.edit_start_date, "20300101", R.id.edit_start_time, "0900", R.id.edit_end_date, "20300301",
				R.id.edit_end_time, "1800", R.id.edit_pass, "sesame", R.id.edit_pass_hint, "door", R.id.edit_pic_comment,
				"the bell", R.id.edit_question, "How tall?", R.id.edit_stamp_text, "Top", R.id.edit_stamp_num, "3");
		make = save(add);
		Post made = makeList(make).get(0);
		assertEquals(5, made.condCount);
		// The picked file is recorded under the app's data path with its own file name.
		assertEquals(NormeLorApplication.DATA_PATH + "/view.jpg", made.photoMovie);
		// Converting the stored start date and time with `convertTimeUTC` must give back the typed
		// local time "203001010900", so the stored value is in a different zone form from what was
		// typed.
		assertEquals(Utils.convertStrToDate("203001010900").getTime(),
				Utils.convertTimeUTC(Utils.convertStrToDate(made.countTimeStartDate + made.countTimeStartTime).getTime()).getTime());
		// The standard date is the stored start date and time with "00" seconds appended, for
		// example "20300101" + "0900" + "00".
		assertEquals(made.countTimeStartDate + made.countTimeStartTime + "00", made.countTimeStandardDate);

		String evt = saveEvent(make);
		// The space in "Tower Walk" is stored as "--", with a prefix ending in "_" before the name
		// in the file name.
		assertTrue(evt.startsWith(NormeLorApplication.DIRPATH + "/") && evt.endsWith("_Tower--Walk.evt"));
		// A saved event leaves the make list empty.
		assertEquals(0, makeList(make).size());

		List<String> names = new ArrayList<String>();
		String pst = readEvt(evt, names);
		assertTrue(names.contains("view.jpg"));
		assertTrue(names.contains(new File(evt).getName().replace(".evt", ".pst")));
		DBManager db = DBManager.getMeanagerInstance(make);
		// Running the .pst text as SQL inserts the saved post into the database again.
		db.execSql(pst);
		Post read = db.getPostList().get(0);
		// The event fields carry the name, password and mail typed on the save screen, and the
		// apostrophe in the contents reads back as "/A/".
		assertEquals("Tower--Walk pw maker@example.com It/A/s high", read.event + " " + read.eventPassword + " "
				+ read.eventEmail + " " + read.contents);
		// Every public instance field of `Post`, except the id, the contents, the event fields and
		// `publishFg`, must match between the made post and the one read back.
		for (Field f : Post.class.getFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !f.getName().matches("postId|contents|event.*|publishFg")) {
				assertEquals(f.getName(), String.valueOf(f.get(made)), String.valueOf(f.get(read)));
			}
		}
	}

	@Test
	public void saveMatchesThePasswordAsSentAndImportsAnAddressWithAnApostrophe() throws Exception {
		EventMakeActivity make = save(addPost(makeScreen(), "Well"));
		final File dir = new File(NormeLorApplication.DIRPATH);
		dir.mkdirs();
		// Clears older event files so the event list's first row is the one saved here.
		for (File old : dir.listFiles()) old.delete(); // the event list's first row is to be this event
		click(make, R.id.btn_out);
		Intent open = shadowOf(make).getNextStartedActivity();
		EventSaveActivity save = Robolectric.buildActivity(EventSaveActivity.class, open).setup().get();
		type(save, R.id.edit_name, "Well", R.id.edit_pwd, "pw", R.id.edit_pwd_check, "pw", R.id.edit_email, "o'neil@example.com");
		type(save, R.id.edit_pwd, "pw2"); // changed after the confirmation matched
		click(save, R.id.btn_save_ok);
		// A mismatch keeps the save screen open with the password toast instead of finishing.
		assertFalse(save.isFinishing());
		assertEquals(save.getString(R.string.str_error_msg_password_no_equal), ShadowToast.getTextOfLatestToast());
		type(save, R.id.edit_pwd, "pw");
		click(save, R.id.check_email);
		ConnectivityManager cm = (ConnectivityManager) make.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the Wi-Fi network info must not stop the save: the screen still finishes.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null); // a device without Wi-Fi
		click(save, R.id.btn_save_ok);
		assertTrue(save.isFinishing());
		shadowOf(make).receiveResult(open, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		// Waits until the intermediate .pst is gone and exactly one .evt remains, which marks the
		// end of the zipping.
		EventListTest.waitFor(() -> dir.list((d, n) -> n.endsWith(".pst")).length == 0 && dir.list((d, n) -> n.endsWith(".evt")).length == 1);
		EventListTest.open(EventListTest.eventList(StartTest.startMenu(0, 0)));
		Post read = DBManager.getMeanagerInstance(make).getPostList().get(0);
		// The imported post keeps its title, the password and the apostrophe in the address.
		assertEquals("Well pw o'neil@example.com", read.title + " " + read.eventPassword + " " + read.eventEmail);
	}

	@Test
	public void noNetworkStillSavesUnderTheSameName() throws Exception {
		EventMakeActivity make = save(addPost(makeScreen(), "Well"));
		ConnectivityManager cm = (ConnectivityManager) make.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int net : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(net, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, net, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		String evt = saveEvent(make);
		assertTrue(evt.endsWith("_Tower--Walk.evt"));
		List<String> names = new ArrayList<String>();
		readEvt(evt, names);
		// The SQL statement is the archive's first entry.
		assertEquals(new File(evt).getName().replace(".evt", ".pst"), names.get(0));
	}

	@Test
	public void twoPostsWithOnePhotoSaveItOnceWhole() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "view.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] {1, 2, 3});
		out.close();
		EventMakeActivity make = makeScreen();
		for (String title : new String[] {"Gate", "Tower"}) {
			PostAddActivity add = addPost(make, title);
			click(add, R.id.btn_media_add);
			shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
			make = save(add);
		}
		ZipInputStream zip = new ZipInputStream(new FileInputStream(saveEvent(make)));
		List<String> photos = new ArrayList<String>();
		for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
			// Reading into an 8-byte buffer gives 3, the file's size, and the next read gives -1
			// at the entry's end, so the whole entry is exactly the 3 bytes written.
			if (e.getName().equals("view.jpg")) photos.add(e.getName() + " " + zip.read(new byte[8]) + " " + zip.read());
		}
		zip.close();
		assertEquals("[view.jpg 3 -1]", photos.toString());
	}
}
