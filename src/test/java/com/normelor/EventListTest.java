/*
 * Tests the event list end to end under Robolectric. Events are made by saving posts through the
 * menu, EventMakeActivity and EventSaveActivity, then listed, opened and deleted from
 * EventListActivity. The helpers pass each started intent along by hand, since built activities do
 * not start one another here. waitFor polls until background work, such as writing or importing an
 * event, is done. AppCase clears the singletons between tests, but the tests empty the event
 * folder themselves.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.adapter.EventAdapter;
import com.normelor.model.Post;
import com.normelor.model.Stamp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The event list: an event saved by the event maker is listed, imported once, opened and deleted. */
public class EventListTest extends AppCase {

	/**
	 * Polls up to 200 times, about 10 seconds in all, running main-looper tasks between tries so
	 * posted callbacks finish; the test fails if the condition never holds.
	 */
	static void waitFor(Callable<Boolean> done) throws Exception {
		boolean ok = false;
		for (int i = 0; i < 200 && !(ok = done.call()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertTrue(ok);
	}

	/**
	 * A bare post with the given number, title, question and media list; its contents always hold
	 * an apostrophe and a semicolon, to exercise escaping.
	 */
	static Post post(int no, String title, String question, String media) {
		Post post = new Post();
		post.postNo = no;
		post.title = title;
		post.contents = "Don't stop; go";
		post.qAndAQuestion = question;
		post.photoMovie = media;
		return post;
	}

	/** Posts as the post editor adds them (no event yet), saved through "save as event"; returns the .evt name. */
	static String saveEvent(MainActivity menu, String name, Post... posts) throws Exception {
		final File dir = new File(NormeLorApplication.DIRPATH);
		dir.mkdirs();
		for (File old : dir.listFiles()) { // DIRPATH is static: clear what earlier tests left there
			old.delete();
		}
		for (Post post : posts) {
			// Added with no event set, like the post editor's posts for a new event.
			DBManager.getMeanagerInstance(menu).addPost(post, false);
		}
		menu.findViewById(R.id.menu04).performClick();
		// menu04 starts EventMakeActivity; its intent is taken from the menu's shadow.
		EventMakeActivity make = Robolectric.buildActivity(EventMakeActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		make.findViewById(R.id.btn_out).performClick();
		Intent ask = shadowOf(make).getNextStartedActivity();
		EventSaveActivity save = Robolectric.buildActivity(EventSaveActivity.class, ask).setup().get();
		((EditText) save.findViewById(R.id.edit_name)).setText(name);
		save.findViewById(R.id.btn_save_ok).performClick();
		// The save screen's result is handed to the event maker by hand, as Robolectric does not
		// deliver results between separately built activities.
		shadowOf(make).receiveResult(ask, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		// done when the zip is written and its .pst removed
		waitFor(() -> dir.list((d, n) -> n.endsWith(".pst")).length == 0 && dir.list((d, n) -> n.endsWith(".evt")).length == 1);
		// The single remaining .evt file is the saved event.
		return dir.list((d, n) -> n.endsWith(".evt"))[0];
	}

	static EventListActivity eventList(MainActivity menu) {
		menu.findViewById(R.id.menu01).performClick();
		// menu01 starts the event list.
		return Robolectric.buildActivity(EventListActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	/** Taps the first row and returns what it starts (after the import, if one runs). */
	static Intent open(final EventListActivity list) throws Exception {
		ListView rows = (ListView) list.findViewById(R.id.event_list);
		// Opening may import first, so the next started intent is polled for.
		rows.performItemClick(null, 0, 0);
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(list).getNextStartedActivity()) != null);
		return next[0];
	}

	@Test
	public void savedEventIsListedImportedOnceAndOpensItsPosts() throws Exception {
		MainActivity menu = StartTest.startMenu(0, 0);
		String file = saveEvent(menu, "City Tour", post(1, "Gate; north", "Why?", null), post(2, "Tower", "How?", null));
		// The space in the name becomes "--", and the file name carries the event number before
		// the first underscore.
		assertTrue(file.endsWith("_City--Tour.evt"));
		String eventNo = file.split("_")[0];
		DBManager db = DBManager.getMeanagerInstance(menu);
		assertEquals(0, db.getPostList("City--Tour", eventNo).size()); // the save took them out of the database

		EventListActivity list = eventList(menu);
		ListView rows = (ListView) list.findViewById(R.id.event_list);
		assertEquals(1, rows.getAdapter().getCount());
		Intent opened = open(list);
		assertEquals(PostListActivity.class.getName(), opened.getComponent().getClassName());
		// The post list gets the event as "eventNo_name".
		assertEquals(eventNo + "_City--Tour", opened.getStringExtra("event"));

		PostListActivity posts = Robolectric.buildActivity(PostListActivity.class, opened).setup().get();
		TextView title = (TextView) posts.getSupportActionBar().getCustomView().findViewById(R.id.title_text);
		// The title shows the name with its space restored.
		assertEquals("City Tour", title.getText().toString());
		ListView postRows = (ListView) posts.findViewById(R.id.post_list);
		assertEquals(2, postRows.getAdapter().getCount());
		Post first = (Post) postRows.getAdapter().getItem(0);
		assertEquals("Gate; north", first.title);
		// The imported contents hold the apostrophe as "/A/", while the semicolon stays.
		assertEquals("Don/A/t stop; go", first.contents);

		// Back to the list and tap again: the posts open at once and are not imported twice.
		posts.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		// Back from the post list starts the event list again.
		EventListActivity again = Robolectric.buildActivity(EventListActivity.class, shadowOf(posts).getNextStartedActivity()).setup().get();
		((ListView) again.findViewById(R.id.event_list)).performItemClick(null, 0, 0);
		// The second tap starts the post list at once, without polling.
		assertEquals(PostListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		ShadowLooper.idleMainLooper();
		// Still 2 posts after idling, so the event was not imported twice.
		assertEquals(2, db.getPostList("City--Tour", eventNo).size());
	}

	@Test
	public void aRowReusedForAnotherEventKeepsTheTickOfTheFirst() throws Exception {
		MainActivity menu = StartTest.startMenu(0, 0);
		File dir = new File(NormeLorApplication.DIRPATH);
		dir.mkdirs();
		for (File old : dir.listFiles()) old.delete();
		// Two empty .evt files are enough to list two events.
		for (String name : new String[] {"1_Walk.evt", "2_Tour.evt"}) new File(dir, name).createNewFile();
		ListView rows = (ListView) eventList(menu).findViewById(R.id.event_list);
		EventAdapter adapter = (EventAdapter) rows.getAdapter();
		// A null convertView makes the adapter build a fresh row, here bound to event 0.
		View row = adapter.getView(0, null, rows);
		row.findViewById(R.id.check_event).performClick();
		adapter.getView(1, row, rows); // scrolled: the list binds the same row to the other event
		// Only the first event stays checked, though its row now shows the second.
		assertEquals(Arrays.asList(adapter.getItem(0)), adapter.getChecked());
	}

	@Test
	public void deletingCheckedEventsKeepsStampsAndSharedMedia() throws Exception {
		MainActivity menu = StartTest.startMenu(0, 0);
		String data = NormeLorApplication.DATA_PATH;
		for (String name : new String[] {"own.jpg", "shared.jpg"}) {
			FileOutputStream out = new FileOutputStream(new File(data, name));
			out.write(new byte[] {1, 2, 3});
			out.close();
		}
		// The event's post names both media files by full path in DATA_PATH.
		String file = saveEvent(menu, "Walk", post(1, "Start", "", data + "/own.jpg," + data + "/shared.jpg"));
		String eventNo = file.split("_")[0];
		DBManager db = DBManager.getMeanagerInstance(menu);
		// Another event's post names a file also called shared.jpg, in another folder.
		Post other = post(1, "Elsewhere", "", "/phone/shared.jpg");
		other.event = "Other";
		other.eventNo = "99";
		db.addPost(other, false);

		EventListActivity list = eventList(menu);
		open(list); // imports the post and unpacks its media
		assertTrue(new File(data, "own.jpg").exists() && new File(data, "shared.jpg").exists());
		Post imported = db.getPostList("Walk", eventNo).get(0);
		Stamp stamp = new Stamp();
		stamp.stampPostNo = imported.postNo;
		stamp.stampEvent = imported.event;
		stamp.stampEventNo = imported.eventNo;
		stamp.stampPublishStampImage = "stamp_01";
		// A stamp earned from the imported post, which must survive the delete.
		db.saveStamp(stamp, false);

		list.findViewById(R.id.del_btn).performClick(); // nothing checked
		assertEquals(list.getString(R.string.event_delete_none), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Checks every row, then asks to delete and confirms.
		list.findViewById(R.id.all_check_btn).performClick();
		list.findViewById(R.id.del_btn).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(list.getString(R.string.event_delete_confirm), shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets the deletion posted to the main looper run.
		ShadowLooper.idleMainLooper();

		assertEquals(0, ((ListView) list.findViewById(R.id.event_list)).getAdapter().getCount());
		assertFalse(new File(NormeLorApplication.DIRPATH, file).exists());
		// The unpacked ".pst_" copy in DATA_PATH is removed along with the .evt.
		assertFalse(new File(data, file.replace(".evt", ".pst_")).exists());
		assertFalse(new File(data, "own.jpg").exists());
		// own.jpg goes, but shared.jpg stays because the other post names a file of that name.
		assertTrue(new File(data, "shared.jpg").exists());
		assertEquals(0, db.getPostList("Walk", eventNo).size());
		// The event's posts leave getPostList, while a record under the event number remains with
		// deleteFg 1.
		assertEquals(1, db.getPostEventNo(eventNo).get(0).deleteFg);

		menu.findViewById(R.id.menu03).performClick();
		Activity note = Robolectric.buildActivity(StampNoteActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		// The stamp earned before the delete is still listed in the stamp note.
		assertEquals(1, ((ListView) note.findViewById(R.id.stamp_list)).getAdapter().getCount());
	}
}
