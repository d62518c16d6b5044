/*
 * Robolectric checks of the app's two web pages. The event history and the stamp detail each load
 * a language asset into a WebView and, once the page finishes, push their data with
 * loadUrl("javascript:fn('…')"). call turns such a URL back into the JSONArray the page script
 * would receive. play writes a play row as the play screen does, and detail clicks from the stamp
 * note to its detail and records the JavaScript calls. Events and posts come from helpers of
 * EventListTest and StampNoteTest.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.normelor.model.Play;
import com.normelor.model.Post;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The event history page (event list → detail) and the stamp detail page (stamp note → detail). */
public class WebPagesTest extends AppCase {

	/** A play as PlayActivity saves it when the post opens. */
	static long play(Context c, Post post, String event, String answer) {
		Play play = new Play();
		play.deviceId = Utils.getDeviceId(c);
		play.event = event;
		play.postId = post.postId;
		play.postNo = post.postNo;
		play.qna = answer;
		play.qnaTime = "2024-05-01 10:19:00 (UTC +0900)";
		play.openFg = 1;
		// The seconds are what the history check matches; its pattern lets the day, hour and zone
		// differ from the stored text.
		play.openTime = "2024-05-01 10:20:30 (UTC +09:00)";
		play.postTitle = post.title;
		play.posLat = Float.toString(post.lat);
		play.posLng = Float.toString(post.lng);
		play.deleteFg = 0;
		return DBManager.getMeanagerInstance(c).savePlay(play, false);
	}

	/** The JSON array handed to the page by "javascript:fn('…')", read as the page's script reads the literal. */
	static JSONArray call(String url, String fn) throws Exception {
		String start = "javascript:" + fn + "('";
		assertTrue(url, url.startsWith(start) && url.endsWith("')"));
		// Drops the prefix and the closing quote and parenthesis; what is left is the body of the
		// JavaScript string literal.
		String s = url.substring(start.length(), url.length() - 2);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && s.charAt(++i) == 'u') {
				c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
				// Skips the four hex digits; the loop's own step then moves past the last one.
				i += 4;
			} else if (c == '\\') {
				c = s.charAt(i);
			}
			text.append(c);
		}
		return new JSONArray(text.toString());
	}

	static String asset(Context c, String name) throws Exception {
		// Reads the asset as UTF-8, so the tests can check that the page defines the function the
		// activity calls.
		return new String(c.getAssets().open(name).readAllBytes(), "UTF-8");
	}

	@Test
	public void eventDetailLoadsTheHistoryPageOfTheLanguageWithThePlays() throws Exception {
		// Language 2 is the one whose history page is index_ja.html, as asserted below.
		MainActivity menu = StartTest.startMenu(2, 0);
		EventListTest.saveEvent(menu, "City Tour", EventListTest.post(1, "Gate", "Why?", null));
		EventListActivity list = EventListTest.eventList(menu);
		String event = EventListTest.open(list).getStringExtra("event");
		// The part of the event extra before its first underscore, together with the saved title
		// key, finds the post just saved.
		Post post = DBManager.getMeanagerInstance(menu).getPostList("City--Tour", event.split("_")[0]).get(0);
		play(menu, post, event, "Because");

		ListView rows = (ListView) list.findViewById(R.id.event_list);
		// The row is built straight from the adapter, and its detail button is clicked.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_detail).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(event, detail.getStringExtra("event"));
		ViewEventActivity history = Robolectric.buildActivity(ViewEventActivity.class, detail).setup().get();
		WebView web = (WebView) history.findViewById(R.id.webView);
		String page = "file:///android_asset/index_ja.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		assertTrue(asset(history, "index_ja.html").contains("function getJson(str)"));

		// Finishing the page by hand makes the activity load the javascript call, which then
		// becomes the last loaded URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, page);
		JSONArray plays = call(shadowOf(web).getLastLoadedUrl(), "getJson");
		assertEquals(1, plays.length());
		JSONObject p = plays.getJSONObject(0);
		assertEquals("1", p.getString("postNo"));
		assertEquals("Gate", p.getString("postTitle"));
		assertEquals("Why?", p.getString("question"));
		assertEquals("Because", p.getString("qna"));
		assertTrue(p.getString("open_time").matches("2024-05-0\\d \\d\\d:\\d\\d:30 \\(UTC [+-]\\d\\d:\\d\\d\\)"));
	}

	/** Opens the detail of the stamp note's row; its page, once loaded, calls getJson, then getPostPlay. */
	static ViewStampActivity detail(StampNoteActivity note, int position, final List<String> calls) {
		StampNoteTest.row(note, position).findViewById(R.id.st_btn_01).performClick();
		ViewStampActivity detail = Robolectric.buildActivity(ViewStampActivity.class, shadowOf(note).getNextStartedActivity()).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webView);
		String page = "file:///android_asset/view_en.html";
		assertEquals(page, shadowOf(web).getLastLoadedUrl());
		// The client gets a WebView that only records loadUrl when the page finishes, so the calls
		// are captured in order instead of run; this relies on the client calling loadUrl on the
		// view it is handed.
		WebView loaded = new WebView(detail) {
			@Override
			public void loadUrl(String url) {
				calls.add(url);
			}
		};
		shadowOf(web).getWebViewClient().onPageFinished(loaded, page);
		// Two calls, getJson then getPostPlay, in the order the tests read them by index.
		assertEquals(2, calls.size());
		return detail;
	}

	@Test
	public void stampDetailLoadsTheViewPageWithItsPostsPlaysThenTheStampsPlay() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String eventNo = StampNoteTest.madeEvent("P1", "P2", "P3"); // P3 reads P1 and P2 before
		StampNoteTest.openPost(c, eventNo, 2); // P1 (read before) is never played
		StampNoteTest.openPost(c, eventNo, 3);
		StampNoteActivity note = StampNoteTest.openNote(StartTest.startMenu(0, 0));
		assertTrue(asset(note, "view_en.html").contains("function getPostPlay(str)"));

		List<String> calls = new ArrayList<String>();
		ViewStampActivity detail = detail(note, 1, calls);
		JSONArray plays = call(calls.get(0), "getJson");
		// P3's own play comes first, then P2's; P1 was never played, so it is missing and two
		// entries remain.
		assertEquals(2, plays.length());
		assertEquals("Red 3", plays.getJSONObject(0).getString("qna"));
		assertEquals("Red 2", plays.getJSONObject(1).getString("qna"));
		assertEquals("Colour of P2?", plays.getJSONObject(1).getString("question")); // its own post's question
		JSONObject own = call(calls.get(1), "getPostPlay").getJSONObject(0);
		assertEquals("Colour of P3?", own.getString("question"));
		assertEquals("Tower Walk", own.getString("event_title"));

		// P2 reads no post before: its own play alone
		List<String> alone = new ArrayList<String>();
		detail(note, 0, alone);
		plays = call(alone.get(0), "getJson");
		assertEquals(1, plays.length());
		assertEquals("Colour of P2?", plays.getJSONObject(0).getString("question"));

		// the page's position link: ATOZ.mapView(posLat, posLng)
		WebView web = (WebView) detail.findViewById(R.id.webView);
		((ViewStampActivity) shadowOf(web).getJavascriptInterface("ATOZ")).mapView(own.getString("posLat"), own.getString("posLng"));
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(MyLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getIntExtra("check", 0));
		// The longitude the page passed as a string comes back as a double extra.
		assertEquals(126.977, map.getDoubleExtra("lng", 0), 1e-9);
	}

	@Test
	public void stampDetailOfAPlayOpenedWithoutNetworkTimeShowsNoTime() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		String eventNo = StampNoteTest.madeEvent("P1");
		StampNoteTest.openPost(c, eventNo, 1);
		// opened while the network time failed, as the play screen then saves it
		DataBaseHelper.getInstance(c).getWritableDatabase().execSQL("update PostPlay set open_time = '1'");
		List<String> calls = new ArrayList<String>();
		detail(StampNoteTest.openNote(StartTest.startMenu(0, 0)), 0, calls);
		assertEquals("???", call(calls.get(0), "getJson").getJSONObject(0).getString("open_time"));
		JSONObject own = call(calls.get(1), "getPostPlay").getJSONObject(0);
		assertEquals("???", own.getString("open_time"));
		assertEquals("Colour of P1?", own.getString("question"));
	}
}
