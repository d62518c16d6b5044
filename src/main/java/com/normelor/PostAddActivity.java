/*
 * Fills a post form from a Post and writes the form back into that same Post on save. The Post is
 * either loaded by id or created fresh, numbered after the event's existing posts. onCreate
 * chooses the post list and the post, then sets every widget. onActivityResult writes the picked
 * position and media straight into the shared post fields lat, lng and photoMovie. savePost reads
 * every widget back, checks the required parts, stores the post through DBManager and returns to
 * EventMakeActivity. Times pass through shift both ways, so the widgets show local time while the
 * Post holds UTC.
 */
package com.normelor;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.model.Post;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adds a post to the event being made, or to a kept (cubby) event when started with "event", or
 * edits the post whose postId is "position"; then goes back to EventMakeActivity.
 */
public class PostAddActivity extends ActionBarActivity {

	/**
	 * Request code for the three map pickers, which all answer with float "lat" and "lng" extras
	 * read in onActivityResult.
	 */
	public static final int REQUEST_POSITION = 100;
	/**
	 * Request code for the system content picker; its answer is copied into the app's folder by
	 * copyMedia.
	 */
	public static final int REQUEST_MEDIA = 200;
	// the drawables offered as stamp images, in the order of radio_stamp's buttons
	public static final String[] STAMPS = {"stamp_01", "stamp_02", "stamp_03", "stamp_04"};

	/**
	 * The post being added or edited; loaded or created once in onCreate and changed in place by
	 * onActivityResult and savePost.
	 */
	private Post post;
	/**
	 * Set only when started with "event"; otherwise both stay null and savePost stores with
	 * addPost instead of addTempPost.
	 */
	private String event, eventNo;
	private TextView txtPos, txtMedia;
	private Spinner spinnerRadius;

	/**
	 * The casts of the DBManager lists to ArrayList are unchecked, hence the suppression.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_add);

		setActionBar();

		DBManager db = DBManager.getMeanagerInstance(getApplicationContext());
		ArrayList<Post> posts;
		// A kept event takes its posts from the temporary list; otherwise the posts of the event
		// being made are used, both for numbering and for the "read before" boxes.
		if (getIntent().hasExtra("event")) {
			event = getIntent().getStringExtra("event2");
			eventNo = getIntent().getStringExtra("eventNo");
			posts = (ArrayList<Post>) db.getTempPostList(event, eventNo);
		} else {
			posts = (ArrayList<Post>) db.getPostMakeList();
		}

		if (getIntent().hasExtra("position")) {
			// Editing: "position" carries the postId, with 0 when absent.
			post = db.getPostById(getIntent().getIntExtra("position", 0));
		} else {
			// the next number: one past the last (highest) post number of the list
			post = new Post(getIntent().getIntExtra("postNo", 0) + 1, eventNo, event);
			// Ends one past the highest number whatever the order: starting at 1 with posts
			// numbered 3 then 1, post 3 raises it to 4 and post 1 leaves it at 4.
			for (Post p : posts) {
				if (p.postNo >= post.postNo) post.postNo = p.postNo + 1;
			}
			// A new post starts with a stamp count of 1, since savePost rejects a count of 0 when
			// the stamp is on.
			post.publishStampNum = 1;
		}
		// Kept non-null so the display below and the comma append in onActivityResult can work on
		// it.
		if (post.photoMovie == null) post.photoMovie = "";

		setText(R.id.edit_post_title, post.title);
		setText(R.id.edit_post_contents, post.contents);
		txtMedia = (TextView) findViewById(R.id.txt_media);
		// Stored as a comma-separated path list, shown one path per line.
		txtMedia.setText(post.photoMovie.replace(",", "\n"));

		// read before: one box per other post of this event
		setCheck(R.id.check_before, post.beforeFg);
		LinearLayout beforeLayout = (LinearLayout) findViewById(R.id.layout_before);
		for (Post p : posts) {
			// A post cannot list itself as one to read before.
			if (p.postId == post.postId) continue;
			CheckBox cb = new CheckBox(this);
			cb.setText(p.postNo + ". " + p.title);
			cb.setTag(p.postNo);
			// Wrapping both sides in commas matches whole numbers only: with a list "2,11", post 1
			// looks for ",1," in ",2,11," and stays unchecked.
			cb.setChecked(("," + post.beforePostList + ",").contains("," + p.postNo + ","));
			beforeLayout.addView(cb);
		}
		// A count of 0 is left blank; savePost reads blank back as 0, meaning every checked post.
		if (post.beforeCount > 0) setText(R.id.edit_before_count, "" + post.beforeCount);

		setCheck(R.id.check_pos, post.setPosFg);
		setCheck(R.id.check_open_pos, post.openPosFg);
		txtPos = (TextView) findViewById(R.id.txt_pos);
		txtPos.setText(post.lat + ", " + post.lng);
		String[] radius = getResources().getStringArray(R.array.radius);
		spinnerRadius = (Spinner) findViewById(R.id.spinner_radius);
		spinnerRadius.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, radius));
		// A radius not among the offered strings gives -1, so the first entry is chosen.
		spinnerRadius.setSelection(Math.max(0, Arrays.asList(radius).indexOf(post.radius)));
		View.OnClickListener pick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves three buttons; the button id picks the map activity, with
				// the search activity as the fallback.
				Class<?> picker = v.getId() == R.id.btn_map_point ? MapPointActivity.class
						: v.getId() == R.id.btn_map_xy ? MapLocationXYActivity.class : MapGeoSearchActivity.class;
				Intent intent = new Intent(PostAddActivity.this, picker);
				// The current position goes along as float extras.
				intent.putExtra("lat", post.lat);
				intent.putExtra("lng", post.lng);
				startActivityForResult(intent, REQUEST_POSITION);
			}
		};
		findViewById(R.id.btn_map_point).setOnClickListener(pick);
		findViewById(R.id.btn_map_xy).setOnClickListener(pick);
		findViewById(R.id.btn_map_search).setOnClickListener(pick);

		// time: dates and times are shown local and stored UTC
		setCheck(R.id.check_time, post.countTimeFg);
		// Stored modes are 1-based; a stored 0 gives index -1, which setRadio ignores, leaving the
		// layout's default.
		setRadio(R.id.radio_time, post.countTimeRadio - 1);
		setText(R.id.edit_time_post, post.countTimeSetPost);
		setText(R.id.edit_time_hour, "" + post.countTimeHour);
		setText(R.id.edit_time_minute, "" + post.countTimeMinute);
		// Stored UTC parts are joined as yyyyMMddHHmm and moved to local; a null part turns into
		// the text "null", so shift returns null.
		String start = shift(post.countTimeStartDate + post.countTimeStartTime, false);
		String end = shift(post.countTimeEndDate + post.countTimeEndTime, false);
		// If either side fails, all four date and time fields keep their layout text.
		if (start != null && end != null) {
			// The first 8 characters are the date, the remaining 4 the time.
			setText(R.id.edit_start_date, start.substring(0, 8));
			setText(R.id.edit_start_time, start.substring(8));
			setText(R.id.edit_end_date, end.substring(0, 8));
			setText(R.id.edit_end_time, end.substring(8));
		}
		setCheck(R.id.check_no_end, post.countTimeNoEnd);
		setRadio(R.id.radio_cycle, post.countTimeDuration - 1);

		setCheck(R.id.check_pass, post.passFg);
		setText(R.id.edit_pass, post.passPassword);
		setText(R.id.edit_pass_hint, post.passPassHint);
		setCheck(R.id.check_pic, post.savePicFg);
		setText(R.id.edit_pic_comment, post.savePicComment);
		setCheck(R.id.check_qna, post.qAndAFg);
		setText(R.id.edit_question, post.qAndAQuestion);
		setCheck(R.id.check_stamp, post.publishStampFg);
		setText(R.id.edit_stamp_text, post.publishStampText);
		setText(R.id.edit_stamp_num, "" + post.publishStampNum);
		// A stamp image not in STAMPS gives -1, and no button is set here.
		setRadio(R.id.radio_stamp, Arrays.asList(STAMPS).indexOf(post.publishStampImage));

		findViewById(R.id.btn_media_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("*/*");
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
				startActivityForResult(intent, REQUEST_MEDIA);
			}
		});
		findViewById(R.id.btn_post_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePost();
			}
		});
	}

	/**
	 * Copies every widget into post and stores it only when no plain field holds an apostrophe and
	 * every switched-on condition has its value; on either failure the activity stays open with a
	 * message.
	 */
	public void savePost() {
		// only the contents may hold ' (the event export escapes it there)
		int[] plain = {R.id.edit_post_title, R.id.edit_pass, R.id.edit_pass_hint, R.id.edit_pic_comment,
				R.id.edit_question, R.id.edit_stamp_text};
		// Runs before any field is copied, so a rejected save leaves post untouched.
		for (int id : plain) {
			if (readText(id).contains("'")) {
				new AlertDialog.Builder(this).setMessage(R.string.str_edit_apostrophe)
						.setNeutralButton(R.string.str_ok, null).show();
				return;
			}
		}

		post.title = readText(R.id.edit_post_title);
		post.contents = readText(R.id.edit_post_contents);

		post.beforeFg = readCheck(R.id.check_before);
		LinearLayout beforeLayout = (LinearLayout) findViewById(R.id.layout_before);
		ArrayList<String> before = new ArrayList<String>();
		// Each child is one of the boxes added in onCreate, tagged with its postNo.
		for (int i = 0; i < beforeLayout.getChildCount(); i++) {
			CheckBox cb = (CheckBox) beforeLayout.getChildAt(i);
			if (cb.isChecked()) before.add("" + cb.getTag());
		}
		post.beforePostList = before.isEmpty() ? null : TextUtils.join(",", before); // null: no earlier post, as the readers take it
		// Blank or 0 means all checked posts: checking 2 and 5 with a blank count stores 2.
		post.beforeCount = readNumber(R.id.edit_before_count);
		if (post.beforeCount == 0) post.beforeCount = before.size();

		post.setPosFg = readCheck(R.id.check_pos);
		post.openPosFg = readCheck(R.id.check_open_pos);
		post.radius = spinnerRadius.getSelectedItem().toString();

		post.countTimeFg = readCheck(R.id.check_time);
		// readRadio's -1 for no choice becomes a stored 0.
		post.countTimeRadio = readRadio(R.id.radio_time) + 1;
		post.countTimeSetPost = readText(R.id.edit_time_post);
		post.countTimeHour = readNumber(R.id.edit_time_hour);
		post.countTimeMinute = readNumber(R.id.edit_time_minute);
		// Date and time fields are joined and shifted to UTC; if either side fails to parse, the
		// stored values from before stay.
		String start = shift(readText(R.id.edit_start_date) + readText(R.id.edit_start_time), true);
		String end = shift(readText(R.id.edit_end_date) + readText(R.id.edit_end_time), true);
		if (start != null && end != null) {
			post.countTimeStartDate = start.substring(0, 8);
			post.countTimeStartTime = start.substring(8);
			post.countTimeEndDate = end.substring(0, 8);
			post.countTimeEndTime = end.substring(8);
			// The standard date is the UTC start with "00" seconds appended, 14 digits in all.
			post.countTimeStandardDate = start + "00";
		}
		post.countTimeNoEnd = readCheck(R.id.check_no_end);
		post.countTimeDuration = readRadio(R.id.radio_cycle) + 1;

		post.passFg = readCheck(R.id.check_pass);
		post.passPassword = readText(R.id.edit_pass);
		post.passPassHint = readText(R.id.edit_pass_hint);
		post.savePicFg = readCheck(R.id.check_pic);
		post.savePicComment = readText(R.id.edit_pic_comment);
		post.qAndAFg = readCheck(R.id.check_qna);
		post.qAndAQuestion = readText(R.id.edit_question);

		post.publishStampFg = readCheck(R.id.check_stamp);
		post.publishStampText = readText(R.id.edit_stamp_text);
		post.publishStampNum = readNumber(R.id.edit_stamp_num);
		// The radio index picks the name from STAMPS, whose order matches the buttons.
		post.publishStampImage = STAMPS[readRadio(R.id.radio_stamp)];
		// Every save resets the published state to 0.
		post.publishStampIsPublished = 0;

		// Six on/off flags, each 0 or 1, so condCount runs from 0 to 6; the stamp flag is not
		// counted.
		post.condCount = post.beforeFg + post.setPosFg + post.countTimeFg + post.passFg + post.savePicFg + post.qAndAFg;

		// The post already holds the form values here, yet on failure nothing is stored. Rejected
		// are: an empty title; read-before on with no box checked or a count above the number
		// checked; position on at 0,0; time mode 1 without its post text, or any other mode
		// without a valid start and end; an empty password or question when switched on; a stamp
		// count of 0 when the stamp is on.
		boolean missing = post.title.length() == 0
				|| post.beforeFg == 1 && (before.isEmpty() || post.beforeCount > before.size())
				|| post.setPosFg == 1 && post.lat == 0 && post.lng == 0
				|| post.countTimeFg == 1 && (post.countTimeRadio == 1 ? post.countTimeSetPost.length() == 0 : start == null || end == null)
				|| post.passFg == 1 && post.passPassword.length() == 0
				|| post.qAndAFg == 1 && post.qAndAQuestion.length() == 0
				|| post.publishStampFg == 1 && post.publishStampNum == 0;
		if (missing) {
			Toast.makeText(getApplicationContext(), R.string.str_edit_missing, Toast.LENGTH_SHORT).show();
			return;
		}

		DBManager db = DBManager.getMeanagerInstance(getApplicationContext());
		// An edit overwrites through addPost(post, true). A kept event's post goes to the
		// temporary table, and TEMP_POST_LIST gets a copy holding only number, event number and
		// event. A post of the event being made is added with addPost(post, false).
		if (getIntent().hasExtra("position")) {
			db.addPost(post, true);
		} else if (event != null) {
			db.addTempPost(post, false);
			NormeLorApplication.TEMP_POST_LIST.add(new Post(post.postNo, eventNo, event));
		} else {
			db.addPost(post, false);
		}

		Intent intent = new Intent(getApplicationContext(), EventMakeActivity.class);
		// EventMakeActivity receives the event as "eventNo_event".
		intent.putExtra("event", eventNo + "_" + event);
		// With CLEAR_TOP, a running EventMakeActivity below this one is brought back and the
		// activities above it are closed, instead of a second one being stacked.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or a result without data, changes nothing.
		if (resultCode != RESULT_OK || data == null) return;

		if (requestCode == REQUEST_POSITION) {
			// Missing extras give 0, and 0,0 counts as no position in savePost.
			post.lat = data.getFloatExtra("lat", 0);
			post.lng = data.getFloatExtra("lng", 0);
			txtPos.setText(post.lat + ", " + post.lng);
		} else if (requestCode == REQUEST_MEDIA) {
			try {
				String path = copyMedia(data.getData());
				// A comma is added only when the list already has entries: "" plus "/a.jpg" gives
				// "/a.jpg", and the next pick appends ",/b.mp4".
				post.photoMovie += (post.photoMovie.length() > 0 ? "," : "") + path;
				txtMedia.setText(post.photoMovie.replace(",", "\n"));
			} catch (IOException e) {
				// A failed copy leaves photoMovie as it was.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.str_media_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/** Copies the picked file into DATA_PATH under its own name (without ') and returns the copy's path. */
	private String copyMedia(Uri uri) throws IOException {
		// The last path segment is the fallback when the provider gives no display name.
		String name = uri.getLastPathSegment();
		Cursor c = getContentResolver().query(uri, new String[] {OpenableColumns.DISPLAY_NAME}, null, null, null);
		if (c != null) {
			if (c.moveToFirst()) name = c.getString(0);
			c.close();
		}
		// Apostrophes are dropped from the name; a file of the same name already in DATA_PATH is
		// overwritten.
		File file = new File(NormeLorApplication.DATA_PATH, name.replace("'", ""));
		InputStream in = getContentResolver().openInputStream(uri);
		FileOutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int count;
		// read returns -1 at the end of the stream; each chunk writes only the count bytes it
		// filled.
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		out.close();
		in.close();
		return file.getPath();
	}

	/** "yyyyMMddHHmm" moved from local time to UTC (toUtc) or back; null when it is no such date. */
	private static String shift(String dateTime, boolean toUtc) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
		// Strict parsing rejects out-of-range fields such as month 13 or minute 60, which lenient
		// parsing would roll over.
		format.setLenient(false);
		try {
			// Exactly 12 digits are required, so "null" from a null part or a short time fails
			// here before parsing.
			if (!dateTime.matches("\\d{12}")) return null;
			long time = format.parse(dateTime).getTime();
			// Output uses the same pattern, so callers can again split the 12 characters at 8.
			return format.format(toUtc ? Utils.convertUTCTime(time) : Utils.convertTimeUTC(time));
		} catch (ParseException e) {
			return null;
		}
	}

	private String readText(int id) {
		// Trimmed, so spaces alone count as empty in the required checks.
		return ((TextView) findViewById(id)).getText().toString().trim();
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	private int readNumber(int id) {
		String text = readText(id);
		// Blank text counts as 0.
		return text.length() == 0 ? 0 : Integer.parseInt(text);
	}

	private int readCheck(int id) {
		// 1 or 0, the flag form the Post fields use.
		return ((CheckBox) findViewById(id)).isChecked() ? 1 : 0;
	}

	private void setCheck(int id, int flag) {
		((CheckBox) findViewById(id)).setChecked(flag == 1);
	}

	private int readRadio(int id) {
		RadioGroup group = (RadioGroup) findViewById(id);
		// The position of the checked button among the group's children; with nothing checked the
		// id lookup finds no view and the result is -1.
		return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
	}

	private void setRadio(int id, int index) {
		RadioGroup group = (RadioGroup) findViewById(id);
		// A negative index leaves the group unchanged.
		if (index >= 0) group.check(group.getChildAt(index).getId());
	}

	public void setActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);

		View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		// The title tells edit from add by the same "position" extra that savePost checks.
		mTitleTextView.setText(getIntent().hasExtra("position") ? R.string.title_activity_post_edit : R.string.title_activity_post_add);

		ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Back closes the screen without saving.
				finish();
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
