/*
 * Exercises the stamp note screen reached through the main menu's third button. importEvent and
 * openPost write posts, plays and stamps the way the import and the play screens do, while
 * madeEvent builds a real event through the EventMakeTest and EventListTest helpers. The tests
 * then read stamp list rows, press delete and report buttons, answer dialogs and wait for toasts.
 * Each mail test starts a MailServer and stops it in finally. mail parses the bytes the server
 * received with JavaMail, so the HTML part and the attachments can be checked.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.host.MailServer;
import com.normelor.host.ShadowFileImageDecoder;
import com.normelor.model.Play;
import com.normelor.model.Post;
import com.normelor.model.Stamp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The stamp note (main menu's third button): the stamp list, deleting stamps and the stamp report mail.
 * The JDK's TLS serves both ends of the mail (Robolectric's Conscrypt refuses the mail server's socket setup).
 */
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = ShadowFileImageDecoder.class)
public class StampNoteTest extends AppCase {

	/**
	 * importEvent keys its posts on this name and number; the delete test removes the event by the
	 * same pair.
	 */
	static final String EVENT = "Palace--Walk", EVENT_NO = "20161001";

	/** An imported event of two posts (post 2 read after post 1), as the event list imports its .pst. */
	static void importEvent(Context c, String email, String stamp2) {
		// Post 2 lists post 1 as read before it, while post 1 keeps the text "null". Each post has
		// a question and one stamp.
		for (int no = 1; no <= 2; no++) {
			Post p = new Post(no, EVENT_NO, EVENT);
			p.title = "Gate " + no;
			p.beforePostList = no == 2 ? "1" : "null";
			p.qAndAFg = 1;
			p.qAndAQuestion = "Colour of gate " + no + "?";
			p.publishStampFg = 1;
			p.publishStampNum = 1;
			p.publishStampText = "Stamp of gate " + no;
			p.publishStampImage = no == 1 ? "stamp_01" : stamp2;
			p.publishFg = 1;
			DBManager.getMeanagerInstance(c).addPost(p, false);
		}
		SQLiteDatabase db = DataBaseHelper.getInstance(c).getWritableDatabase();
		// The address is set afterwards by one update over every row with the event number, after
		// both posts exist.
		db.execSQL("update Post set event_email = ? where event_no = ?", new Object[]{email, EVENT_NO});
		db.close();
	}

	/**
	 * Posts made in the post editor, each with a question and a stamp, the last reading all the others before;
	 * saved as an event with the maker's address and imported from the event list. Returns the event number.
	 */
	static String madeEvent(String... titles) throws Exception {
		EventMakeActivity make = EventMakeTest.makeScreen();
		for (int i = 0; i < titles.length; i++) {
			PostAddActivity add = EventMakeTest.addPost(make, titles[i]);
			EventMakeTest.click(add, R.id.check_qna, R.id.check_stamp);
			EventMakeTest.type(add, R.id.edit_question, "Colour of " + titles[i] + "?", R.id.edit_stamp_text, "Stamp of " + titles[i]);
			// Only the last post, and only when there are two or more, ticks every entry in the
			// before layout. With a single title no post reads another.
			if (i > 0 && i == titles.length - 1) {
				EventMakeTest.click(add, R.id.check_before);
				ViewGroup before = (ViewGroup) add.findViewById(R.id.layout_before);
				for (int j = 0; j < before.getChildCount(); j++) {
					before.getChildAt(j).performClick();
				}
			}
			make = EventMakeTest.save(add);
		}
		File dir = new File(NormeLorApplication.DIRPATH);
		dir.mkdirs();
		// Emptying the directory leaves the new event as the only saved file, so the list's first
		// row, which EventListTest.open imports, is this event.
		for (File old : dir.listFiles()) { // the event list's first row is to be this event
			old.delete();
		}
		String evt = EventMakeTest.saveEvent(make);
		EventListTest.open(EventListTest.eventList(StartTest.startMenu(0, 0)));
		// The event number is the part of the saved file's name before the first underscore.
		return new File(evt).getName().split("_")[0];
	}

	/** Saves a play of post no as PlayActivity does and issues its stamp as PostOpenActivity does. */
	static File openPost(Context c, String eventNo, int no) throws Exception {
		DBManager db = DBManager.getMeanagerInstance(c);
		Post post = db.getPostByNo("" + no, eventNo);
		File photo = write(new File(NormeLorApplication.DIRPATH, "NormeLor_" + no + ".jpg"));
		Play play = new Play();
		// The play's event is the number and name joined by an underscore, the form the play
		// screen uses.
		play.event = eventNo + "_" + post.event;
		play.postId = post.postId;
		play.postNo = no;
		play.postTitle = post.title;
		play.posLat = "37.5796";
		play.posLng = "126.977";
		play.openFg = 1;
		// The post number goes in as the minute's last digit, so plays of different posts get
		// different open times.
		play.openTime = "2016-10-01 10:0" + no + ":00 (UTC +09:00)";
		play.qna = "Red " + no;
		play.photo = photo.getAbsolutePath();
		play.deviceId = Utils.getDeviceId(c);
		long playId = db.savePlay(play, false);
		Stamp stamp = new Stamp();
		// The stamp count is one more than the stamps already held for this post, so a second play
		// of post 1 numbers its stamp 2.
		stamp.stampCount = db.getStampCount(post.postNo, post.event) + 1;
		stamp.stampPostNo = post.postNo;
		stamp.stampEvent = post.event;
		stamp.stampEventNo = post.eventNo;
		stamp.stampPublishStampText = post.publishStampText;
		stamp.stampPublishStampImage = post.publishStampImage;
		stamp.stampPublishedTime = play.openTime;
		// savePlay's row id links the stamp to its play; the report and the delete follow this
		// link to the play's photo.
		stamp.stampPostPlayId = (int) playId;
		db.saveStamp(stamp, false);
		return photo;
	}

	static File write(File f) throws Exception {
		f.getParentFile().mkdirs();
		// ImageIO writes a 4 by 4 PNG through the desktop JDK and needs no Android bitmap.
		ImageIO.write(new java.awt.image.BufferedImage(4, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	static StampNoteActivity openNote(MainActivity menu) {
		menu.findViewById(R.id.menu03).performClick();
		// The note is built from the intent that the menu's click started.
		return Robolectric.buildActivity(StampNoteActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	static View row(StampNoteActivity note, int position) {
		return note.getViewByPosition(position, (ListView) note.findViewById(R.id.stamp_list));
	}

	static void click(StampNoteActivity note, int id) {
		note.findViewById(id).performClick();
	}

	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The looper is idled so that work the positive button posts runs before the caller
		// asserts.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void listShowsStampsAndDeletesThemWithPhotosOfADeletedEvent() throws Exception {
		MainActivity menu = StartTest.startMenu(0, 0);
		Context c = RuntimeEnvironment.getApplication();
		// The file sits under DATA_PATH while post 2's stamp image names another path; the asserts
		// below check that post 2's row still gets a drawable.
		write(new File(NormeLorApplication.DATA_PATH, "gate2.jpg"));
		importEvent(c, "report@event.example", "/old/phone/NormeLor/gate2.jpg");
		File photo1 = openPost(c, EVENT_NO, 1), photo2 = openPost(c, EVENT_NO, 2);
		// Post 1 is played twice, so the list holds three stamps.
		openPost(c, EVENT_NO, 1);
		StampNoteActivity note = openNote(menu);

		assertEquals(3, ((ListView) note.findViewById(R.id.stamp_list)).getAdapter().getCount());
		View first = row(note, 0);
		assertEquals("Stamp of gate 1", ((TextView) first.findViewById(R.id.stamp_title)).getText().toString());
		assertEquals("1", ((TextView) first.findViewById(R.id.txt_num)).getText().toString());
		ImageButton image = (ImageButton) first.findViewById(R.id.stamp_01);
		assertEquals(R.drawable.stamp_01, shadowOf(image.getDrawable()).getCreatedFromResId());
		assertNotNull(((ImageButton) row(note, 1).findViewById(R.id.stamp_01)).getDrawable());

		// its own delete button, with a live event: the stamp goes, the photos stay
		row(note, 2).findViewById(R.id.st_btn_03).performClick();
		assertEquals(note.getString(R.string.stamp_delete_noti), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		yes();
		assertEquals(2, DBManager.getMeanagerInstance(c).getStampList().size());
		assertTrue(photo1.exists());

		// Select all followed by cancel leaves nothing chosen, so delete only asks for a
		// selection.
		click(note, R.id.allSelectBtn);
		click(note, R.id.chooseCancelBtn);
		click(note, R.id.deleteBtn);
		assertEquals(note.getString(R.string.dialog_msg_checkdelete_stamp), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// the event was deleted from the event list: removing its last stamp removes its play photos
		DBManager.getMeanagerInstance(c).deleteByEvent(EVENT, EVENT_NO);
		click(note, R.id.allSelectBtn);
		click(note, R.id.deleteBtn);
		yes();
		assertEquals(0, DBManager.getMeanagerInstance(c).getStampList().size());
		assertEquals(0, ((ListView) note.findViewById(R.id.stamp_list)).getAdapter().getCount());
		assertFalse(photo1.exists());
		assertFalse(photo2.exists());
	}

	static void report(StampNoteActivity note, int position, String sender) {
		// st_btn_02 opens the report dialog; the sender's address is typed in and regiBTN sends.
		row(note, position).findViewById(R.id.st_btn_02).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.emailText)).setText(sender);
		dialog.findViewById(R.id.regiBTN).performClick();
	}

	static void waitToast(String text) throws Exception {
		// Polls up to about 10 seconds for the toast, then asserts, so a timeout fails with the
		// last toast shown.
		for (int i = 0; i < 200 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	static MimeMultipart mail(byte[] received, String to) throws Exception {
		// The raw received bytes are parsed into a message; its first recipient is checked before
		// the multipart body is returned.
		MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(received));
		assertEquals(to, mail.getAllRecipients()[0].toString());
		return (MimeMultipart) mail.getContent();
	}

	@Test
	public void reportMailOfAStampReachesTheEventsAddressOnce() throws Exception {
		MailServer server = new MailServer();
		try {
			Context c = RuntimeEnvironment.getApplication();
			// Tower is the last of two posts, so it reads Gate before. Row 1 is Tower's stamp,
			// whose report includes Gate's play and its answer.
			String eventNo = madeEvent("Gate", "Tower");
			openPost(c, eventNo, 1);
			openPost(c, eventNo, 2);
			StampNoteActivity note = openNote(StartTest.startMenu(0, 0));

			report(note, 1, "player@walk.example");
			waitToast(note.getString(R.string.str_send_email_complete));
			MimeMultipart parts = mail(server.received().get(0), "maker@example.com");
			String html = (String) parts.getBodyPart(0).getContent();
			assertTrue(html.contains("Tower") && html.contains("Tower Walk") && html.contains("player@walk.example"));
			assertTrue(html.contains("Pre-viewing post") && html.contains("Gate") && html.contains("Red 1"));
			assertEquals(5, parts.getCount()); // the page, both photos, the arrow and the pin

			// A second press on the same stamp only toasts that it was already sent; the server
			// still holds one mail.
			row(note, 1).findViewById(R.id.st_btn_02).performClick();
			assertEquals(note.getString(R.string.str_publish_stamp_published), ShadowToast.getTextOfLatestToast());
			assertEquals(1, server.received().size());
			assertEquals(0, DBManager.getMeanagerInstance(c).getStampSendCount("Tower--Walk", eventNo, 1, 1)); // gate's stamp is not sent yet

			// gate reads no post before: its report holds its own play alone
			report(note, 0, "");
			waitToast(note.getString(R.string.str_send_email_complete));
			parts = mail(server.received().get(1), "maker@example.com");
			html = (String) parts.getBodyPart(0).getContent();
			assertTrue(html.contains("Red 1") && !html.contains("Pre-viewing post"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void reportOfPlaysWithoutPhotosAttachesTheOnePhotoThereIs() throws Exception {
		MailServer server = new MailServer();
		try {
			Context c = RuntimeEnvironment.getApplication();
			// All three posts are played, then the photos of P1 and P3 are blanked in two
			// different ways.
			String eventNo = madeEvent("P1", "P2", "P3"); // P3 reads P1 and P2 before
			for (int no = 1; no <= 3; no++) {
				openPost(c, eventNo, no);
			}
			SQLiteDatabase db = DataBaseHelper.getInstance(c).getWritableDatabase();
			db.execSQL("update PostPlay set photo = null where postNo = 1"); // P1 played without a photo
			db.execSQL("update PostPlay set photo = 'null' where postNo = 3"); // and P3, its path kept as the text "null"
			StampNoteActivity note = openNote(StartTest.startMenu(0, 0));

			// Row 2 is P3's stamp. Only P2's photo is embedded, as img_2, which is why no
			// placeholder image appears.
			report(note, 2, "");
			waitToast(note.getString(R.string.str_send_email_complete));
			MimeMultipart parts = mail(server.received().get(0), "maker@example.com");
			String html = (String) parts.getBodyPart(0).getContent();
			assertTrue(html.contains("cid:img_2") && !html.contains("cid:img_1") && !html.contains("cid:oneImage"));
			assertEquals(4, parts.getCount()); // the page, the arrow, the pin and P2's photo
			assertEquals("img_2", parts.getBodyPart(3).getHeader("Content-ID")[0]);
		} finally {
			server.stop();
		}
	}

	@Test
	public void displaySettingSwitchedOffMeanwhileClearsTheScreenFlagsOnReturn() {
		MainActivity menu = StartTest.startMenu(0, 0);
		// The display setting is switched on before the note opens, so its window should start
		// with both flags.
		NormeLorApplication.SP.edit().putInt("display", 1).commit();
		menu.findViewById(R.id.menu03).performClick();
		ActivityController<StampNoteActivity> note = Robolectric.buildActivity(StampNoteActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
		int screen = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
		assertEquals(screen, note.get().getWindow().getAttributes().flags & screen);
		note.pause().stop();
		NormeLorApplication.SP.edit().putInt("display", 0).commit();
		// The setting is switched off while the note is stopped; resume must clear both flags.
		note.restart().resume();
		assertEquals(0, note.get().getWindow().getAttributes().flags & screen);
	}

	@Test
	public void reportNeedsANetworkAndAnAddress() throws Exception {
		MainActivity menu = StartTest.startMenu(0, 0);
		Context c = RuntimeEnvironment.getApplication();
		// An empty event address makes the report stop with the no-address toast.
		importEvent(c, "", "stamp_02");
		openPost(c, EVENT_NO, 1);
		StampNoteActivity note = openNote(menu);

		report(note, 0, "");
		waitToast(note.getString(R.string.str_no_email));

		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Once mobile is set disconnected, the report shows the no-network dialog instead.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
		report(note, 0, "");
		assertEquals(note.getString(R.string.net_network_no), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
