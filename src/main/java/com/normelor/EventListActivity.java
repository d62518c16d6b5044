/*
 * Lists the event archives found in DIRPATH, lets the user check and delete them, and opens an
 * event's posts. Tapping a row either opens PostListActivity at once or unzips the archive on a
 * background thread. When mHandler receives EVENT_FILE_UNZIP_COMPLETE, it runs the .pst SQL,
 * writes the marker copy, and then opens the posts. openFile is the state shared by the tap, the
 * handler and the import. onResume rebuilds the adapter each time, so the list matches the
 * directory whenever the screen returns.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.adapter.EventAdapter;
import com.normelor.model.Post;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 *
 * Event list: the .evt files in DIRPATH. A row opens the event's posts (importing them once),
 * its detail button opens the event's history.
 *
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class EventListActivity extends ActionBarActivity {

	private ListView eventList;
	private EventAdapter eventAdapter;
	private TextView allCheckBTN;
	// The .evt file being imported, e.g. "12_City--Tour.evt".
	private String openFile;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back starts MainActivity instead of finishing this screen, and returning true stops the
		// default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_list);

		setActionBar();

		eventList = (ListView) findViewById(R.id.event_list);
		eventList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mHandler reads openFile only when the unzip message arrives, so it imports
				// whichever row was tapped last.
				openFile = eventAdapter.getItem(position);
				// The ".pst_" copy is left once the posts were imported; then the posts are
				// opened at once.
				if (Utils.existFile(openFile.replace(".evt", ".pst") + "_", NormeLorApplication.DATA_PATH)) {
					openPostList();
				} else {
					// The unzip runs off the UI thread. The import and the opening of the posts
					// happen later, in mHandler on the main thread.
					new Thread(new Runnable() {
						public void run() {
							Utils.unzip(EventListActivity.this, NormeLorApplication.DIRPATH + "/" + openFile, NormeLorApplication.DATA_PATH);
						}
					}).start();
				}
			}
		});

		allCheckBTN = (TextView) findViewById(R.id.all_check_btn);
		allCheckBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own text holds the toggle state: while it reads the select-all
				// label, a click checks every row and flips the label to deselect-all.
				if (allCheckBTN.getText().equals(getResources().getString(R.string.menu_all_select))) {
					eventAdapter.setAllChecked(true);
					allCheckBTN.setText(R.string.str_all_deselect);
				} else {
					eventAdapter.setAllChecked(false);
					allCheckBTN.setText(R.string.menu_all_select);
				}
				eventAdapter.notifyDataSetChanged();
			}
		});

		TextView delBTN = (TextView) findViewById(R.id.del_btn);
		delBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is taken when Delete is tapped and kept final so the dialog's listener
				// can hand it to remove.
				final ArrayList<String> checked = eventAdapter.getChecked();
				if (checked.size() == 0) {
					new AlertDialog.Builder(EventListActivity.this)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.event_delete_none)
					.setCancelable(true)
					.setNegativeButton(R.string.dialog_ok, null)
					.show();
				} else {
					new AlertDialog.Builder(EventListActivity.this)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.event_delete_confirm)
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							remove(checked);
						}
					})
					.setNeutralButton(R.string.dialog_btn_no, null)
					.show();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		setListAdapter();
	}

	public void setListAdapter() {
		// A null search result is treated as no events.
		String[] files = Utils.searchByFilefilter(new File(NormeLorApplication.DIRPATH), Constants.EVENT_ZIP_EXTENSION);
		ArrayList<String> lists = new ArrayList<String>();
		if (files != null) {
			lists.addAll(Arrays.asList(files));
		}
		// A new adapter has nothing checked, so the toggle label is reset to select-all to match.
		eventAdapter = new EventAdapter(this, getApplicationContext(), lists);
		eventList.setAdapter(eventAdapter);
		allCheckBTN.setText(R.string.menu_all_select);
	}

	/**
	 * Removes the checked events: their posts are marked deleted (their stamps stay), their plays
	 * too, their files go, and so does their media unless another event's post uses it.
	 */
	private void remove(ArrayList<String> files) {
		DBManager db = DBManager.getMeanagerInstance(getApplicationContext());
		for (String file : files) {
			// "12_City--Tour.evt" gives event no "12" and event "City--Tour.evt"; the DB calls
			// drop the ".evt".
			String[] evt = file.split("_");
			ArrayList<Post> posts = (ArrayList<Post>) db.getPostList(evt[1], evt[0]);
			for (Post post : posts) {
				// photoMovie holds comma-separated paths, and the literal text "null" counts as
				// having none.
				if (post.photoMovie != null && post.photoMovie.length() > 0 && !post.photoMovie.equals("null")) {
					for (String path : post.photoMovie.split(",")) {
						// Only the part after the last '/' is used, e.g. "a/b/pic.jpg" gives
						// "pic.jpg", which is then deleted from DATA_PATH.
						String name = path.substring(path.lastIndexOf("/") + 1).trim();
						// The media check runs before deleteByEvent below, and a file goes only
						// when photoMovieCheck returns 0.
						if (name.length() > 0 && db.photoMovieCheck(name, evt[0]) == 0) {
							new File(NormeLorApplication.DATA_PATH, name).delete();
						}
					}
				}
			}
			// The post delete takes the split name and number, while the play delete takes the
			// whole file name.
			db.deleteByEvent(evt[1], evt[0]);
			db.deletePlayByEvent(file);
			Utils.deleteFile(file);
		}
		// Reloads the list from disk so that deleted files disappear and the toggle label is
		// reset.
		setListAdapter();
	}

	/**
	 * Runs the unzipped .pst's statements one at a time (execSQL runs one). A ';' splits them only
	 * outside quotes, since titles and texts may hold one; trailing NULs are never run.
	 */
	private void importPosts() {
		String pst = openFile.replace(".evt", ".pst");
		String sql = Utils.ReadTextFile(pst, NormeLorApplication.DATA_PATH);
		boolean quoted = false;
		int start = 0;
		// The flag flips on every single quote, so an escaped '' flips it twice and leaves it
		// unchanged. For example, in 'it''s;' the ';' is still inside quotes and is not a split
		// point.
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (c == ';' && !quoted) {
				// Each statement excludes its ';', and any text after the last ';' is never run.
				DBManager.getMeanagerInstance(getApplicationContext()).execSql(sql.substring(start, i));
				start = i + 1;
			}
		}
		// marks the import as done
		Utils.copyFile(pst, pst + "_", NormeLorApplication.DATA_PATH);
	}

	private void openPostList() {
		Intent intent = new Intent(getApplicationContext(), PostListActivity.class);
		// The extra is the file name minus the EVENT_ZIP_EXTENSION suffix, e.g. "12_City--Tour".
		// The length arithmetic relies on the name ending with that suffix.
		intent.putExtra("event", openFile.substring(0, openFile.length() - Constants.EVENT_ZIP_EXTENSION.length()));
		startActivity(intent);
	}

	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.EVENT_FILE_UNZIP_COMPLETE:
				// The import runs before the list opens, so the posts are already stored when
				// PostListActivity starts.
				importPosts();
				openPostList();
				break;
			}
		}
	};

	public void setActionBar() {
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);

		// The custom view supplies the title and back button in place of the hidden home icon.
		View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_, null);
		TextView title = (TextView) mCustomView.findViewById(R.id.title_text);
		title.setText(R.string.lbl_main_event_list);

		ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
