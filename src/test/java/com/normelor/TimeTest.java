/*
 * Robolectric play tests on where the time of a play comes from. With GPS off, the play asks
 * TimeServer on the local host and stores the answer as openTime, or "1" when no time came back.
 * Time conditions imported as count_time_* fields on other posts then become a countdown text and
 * decide whether complete is enabled. PlayCase supplies the helpers that import posts, start plays
 * and feed GPS fixes.
 */
package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;
import android.location.LocationManager;

import com.normelor.host.TimeServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

/** The trusted time of a play: the time server's answer without GPS, and the time condition's countdown. */
public class TimeTest extends PlayCase {

	@Test
	public void networkTimeOpensThePostOrAsksForTimeWhenTheServerIsDown() throws Exception {
		// With GPS off and the network on, the time server is the only source of time.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		network(true);
		importPost(1, "Gate", 0);
		TimeServer server = TimeServer.open();
		try {
			assertEquals(PostOpenActivity.class.getName(), started(play(postList(), 0)));
		} finally {
			// Closed in finally, so the server is down for the rest of the test even when the
			// assertion fails.
			server.close();
		}
		String opened = db.getPostPlay(1).get(0).openTime;
		assertTrue(opened, opened.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\(UTC [+-]\\d\\d:\\d\\d\\)"));
		long utcNow = Utils.convertUTCTime(System.currentTimeMillis()).getTime();
		// parse reads only the leading date and time and ignores the zone text; being within 5 s
		// of Utils.convertUTCTime of now shows the digits hold the converted time.
		assertTrue(Math.abs(utcNow - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(opened).getTime()) < 5000);

		PlayActivity down = play(postList(), 0);
		down.findViewById(R.id.btn_complete).performClick();
		// With the server closed, complete asks for a network connection and adds no play: there
		// is still one row.
		assertEquals(app.getString(R.string.dialog_msg_network), message());
		assertEquals(1, db.getPostPlay(1).size());
	}

	@Test
	public void countdownAfterTheNamedPostOpenedShowsTheHoursLeft() throws Exception {
		importPost(1, "Gate", 0);
		importPost(2, "Tower", 1, "count_time_fg", "1", "count_time_radio", "1", "count_time_set_post", "1", "count_time_hour", "40");
		fix(37.5, 127.0);
		play(postList(), 0);
		PlayActivity tower = play(postList(), 1);
		waitFor(() -> text(tower, R.id.post_count_down).contains("h "));
		// 40 hours are 1 day 16 hours; a moment after Gate opened, less than that is left, so the
		// text starts with 1d 15h 59m.
		assertTrue(text(tower, R.id.post_count_down), text(tower, R.id.post_count_down).startsWith("1d 15h 59m "));
		assertTrue(tower.findViewById(R.id.btn_complete).isEnabled());
	}

	@Test
	public void gpsOnWithoutFixAndTheServerDownLeavesNoGpsRequest() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		network(true);
		importPost(1, "Gate", 0);
		PlayActivity gate = play(postList(), 0);
		// No fix arrives and the server is down, yet the play must not register Utils.locListener,
		// either before complete or after it.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(Utils.locListener));
		gate.findViewById(R.id.btn_complete).performClick();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(Utils.locListener));
	}

	@Test
	public void countdownAfterAPostOpenedWithoutNetworkTimeHasNotStarted() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false); // mobile data, no time answer
		importPost(1, "Gate", 0);
		assertEquals(PostOpenActivity.class.getName(), started(play(postList(), 0)));
		assertEquals("1", db.getPostPlay(1).get(0).openTime);
		// the event then gets a post counting from Gate
		importPost(2, "Tower", 1, "count_time_fg", "1", "count_time_radio", "1", "count_time_set_post", "1", "count_time_hour", "20");
		fix(37.5, 127.0);
		PlayActivity tower = play(postList(), 1);
		String notStarted = app.getString(R.string.str_post_no_start_ment);
		// Gate's openTime holds no time, so Tower's countdown from it shows the not-started text.
		waitFor(() -> text(tower, R.id.post_count_down).equals(notStarted));
		assertEquals(notStarted, text(tower, R.id.post_count_down));
	}

	/** yyyyMMddHHmm of a time of this phone as the post editor stores it (in UTC). */
	static String stored(Calendar local) {
		return new SimpleDateFormat("yyyyMMddHHmm").format(Utils.convertUTCTime(local.getTimeInMillis()));
	}

	@Test
	public void dailyWindowIsClosedBeforeItsStartTime() throws Exception {
		Calendar day = Calendar.getInstance(); // every day 23:58-23:59, from yesterday to tomorrow or with no end
		day.set(Calendar.HOUR_OF_DAY, 23);
		day.set(Calendar.MINUTE, 58);
		day.add(Calendar.DATE, -1);
		String start = stored(day);
		// Worked example: on the 10th, start is the 9th at 23:58 and end is the 11th at 23:59.
		day.add(Calendar.DATE, 2);
		day.set(Calendar.MINUTE, 59);
		String end = stored(day);
		// Post 1 has an end date and post 2 has none; both must still show as closed.
		for (int no = 1; no <= 2; no++) {
			importPost(no, "Gate " + no, 1, "count_time_fg", "1", "count_time_radio", "3", "count_time_duration", "1",
					"count_time_no_end", "" + (no - 1), "count_time_start_date", start.substring(0, 8), "count_time_start_time",
					start.substring(8), "count_time_end_date", end.substring(0, 8), "count_time_end_time", end.substring(8),
					"count_time_standard_date", start + "00");
		}
		Location noon = fix(37.5, 127.0); // the GPS time is today's noon, before the window
		day.add(Calendar.DATE, -1);
		day.set(Calendar.HOUR_OF_DAY, 12);
		// day is back at today and its minute is still 59, so the GPS time is 12:59, well before
		// 23:58.
		noon.setTime(day.getTimeInMillis());
		shadowOf(lm).simulateLocation(noon);
		PlayActivity[] plays = {play(postList(), 0), play(postList(), 1)};
		for (int i = 0; i < 5; i++) { // the window's timer would tick each second
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
		}
		for (PlayActivity play : plays) {
			assertEquals(app.getString(R.string.str_post_no_time_in), text(play, R.id.txt_repeat_countdown_text_large));
			assertFalse(play.findViewById(R.id.btn_complete).isEnabled());
		}
	}
}
