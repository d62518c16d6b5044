package com.normelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.LocationManager;

import com.normelor.host.TimeServer;

import java.text.SimpleDateFormat;

import org.junit.Test;

/** The trusted time of a play: the time server's answer without GPS, and the time condition's countdown. */
public class TimeTest extends PlayCase {

	@Test
	public void networkTimeOpensThePostOrAsksForTimeWhenTheServerIsDown() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		network(true);
		importPost(1, "Gate", 0);
		TimeServer server = TimeServer.open();
		try {
			assertEquals(PostOpenActivity.class.getName(), started(play(postList(), 0)));
		} finally {
			server.close();
		}
		String opened = db.getPostPlay(1).get(0).openTime;
		assertTrue(opened, opened.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d \\(UTC [+-]\\d\\d:\\d\\d\\)"));
		long utcNow = Utils.convertUTCTime(System.currentTimeMillis()).getTime();
		assertTrue(Math.abs(utcNow - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(opened).getTime()) < 5000);

		PlayActivity down = play(postList(), 0);
		down.findViewById(R.id.btn_complete).performClick();
		assertEquals(app.getString(R.string.dialog_msg_network), message());
		assertEquals(1, db.getPostPlay(1).size());
	}

	@Test
	public void countdownAfterTheNamedPostOpenedShowsTheHoursLeft() throws Exception {
		importPost(1, "Gate", 0);
		importPost(2, "Tower", 1, "count_time_fg", "1", "count_time_radio", "1", "count_time_set_post", "1", "count_time_hour", "20");
		fix(37.5, 127.0);
		play(postList(), 0);
		PlayActivity tower = play(postList(), 1);
		waitFor(() -> text(tower, R.id.post_count_down).contains("h "));
		assertTrue(text(tower, R.id.post_count_down), text(tower, R.id.post_count_down).startsWith("0d 19h 59m "));
		assertTrue(tower.findViewById(R.id.btn_complete).isEnabled());
	}

	@Test
	public void gpsOnWithoutFixAndTheServerDownLeavesNoGpsRequest() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		network(true);
		importPost(1, "Gate", 0);
		PlayActivity gate = play(postList(), 0);
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(Utils.locListener));
		gate.findViewById(R.id.btn_complete).performClick();
		assertFalse(shadowOf(lm).getLocationUpdateListeners().contains(Utils.locListener));
	}
}
