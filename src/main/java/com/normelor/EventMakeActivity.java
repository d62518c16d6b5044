/*
 * Builds and manages an event as a list of posts: the user selects and deletes posts, opens
 * PostAddActivity to add or edit them, saves the list as a named draft or reloads one, and exports
 * it. Export starts at EventSaveActivity, whose result reaches onActivityResult and then
 * saveEvent. saveEvent writes one SQL insert per post to a .pst file, removes the posts from the
 * database and records every file to bundle in saveFiles. When mHandler receives the file-written
 * message it runs ZipThread, which packs saveFiles into a .evt archive; the zip-done message then
 * offers to email it. The fields posts, saveFiles, saveEvent and sendEMail carry state between
 * these steps, and setListAdapter chooses where posts is loaded from.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.normelor.adapter.PostAdapter;
import com.normelor.model.Post;
import com.normelor.model.Temp;

import java.util.ArrayList;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class EventMakeActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{

	// Title inside the custom action bar view; setActionBar assigns it, and it must run before
	// setListAdapter, which may change this text.
	private TextView mTitleTextView;
	// Select-all toggle whose own label doubles as its state: the click handler compares the text
	// to decide whether to check or uncheck every row.
	private TextView checkMake;

	// Posts currently shown, replaced by setListAdapter, refreshList and a loaded draft; the click
	// handlers index into it and read its size, and it is the same list the adapter holds.
	public ArrayList<Post> posts;
	private PostAdapter postAdapter;
	private ListView list = null;
	// Post ids taken from the adapter's checked rows at each delete, then replaced with an empty
	// list once the delete finishes.
	public ArrayList<Integer> deletePosts = new ArrayList<Integer>();
	public ArrayList<Integer> copyDeletePosts = new ArrayList<Integer>();
	private Context mContext;
	// Request code for TempPostActivity; the export flow uses the literal 100 instead.
	public final static int REQUEST_TEMP = 1000;
	// Title and number of a draft chosen in TempPostActivity; once event is non-empty,
	// setListAdapter reloads that draft by eventNo instead of the plain make list.
	private String event;
	private String eventNo;

	private EditText editText;
	private Dialog dialog;

	private ProgressDialog prog;
	// Export state set by saveEvent and read later by ZipThread and mHandler, so saveEvent must
	// run before their messages arrive.
	private ArrayList<String> saveFiles;
	private String saveEvent;
	private String sendEMail;

	// Set to 1 when a draft is loaded in onActivityResult so that the onResume that follows keeps
	// that list and adapter; onResume resets it, and later resumes rebuild as usual.
	private int temp_check = 0;

	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		boolean bool = false;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//백으로 돌아갈경우 
			if(posts!=null && posts.size()>0){
				showTempDialog();
			}else{
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
				bool = true;
			}
		}else{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	// Three-way choice before leaving: yes opens the draft-name dialog, no removes the unsaved
	// posts and returns to MainActivity, and cancel leaves everything unchanged.
	public void showTempDialog(){
		AlertDialog d = new AlertDialog.Builder(EventMakeActivity.this)
		.setTitle(R.string.dialog_title_noti)
		.setMessage(R.string.dialog_msg_cubby_save)
		.setCancelable(true)
		.setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tempSave();
			}
		})
		.setNeutralButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//데이트베이스에서 임시저장시 생성된 데이터 삭제!
				DBManager.getMeanagerInstance(mContext).deleteMakePost();
				// Also removes each draft recorded in TEMP_POST_LIST, identified by its post
				// number, event number and event name.
				for(Post post : NormeLorApplication.TEMP_POST_LIST) { 
					DBManager.getMeanagerInstance(mContext).deletTempEvent(post.postNo, post.eventNo, post.event);
				}
				startActivity(new Intent(getApplicationContext(), MainActivity.class));
			}
		})
		.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.create();
		d.show();
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_make);

		// Runs before setListAdapter because setListAdapter may write to mTitleTextView, which is
		// created here.
		setActionBar();

		// The application context is kept for the database manager and toasts; dialogs use the
		// activity itself.
		mContext = this.getApplicationContext();

		list = (ListView)findViewById(R.id.post_make_list);
		list.setOnItemClickListener(this);
		setListAdapter();

		checkMake = (TextView)findViewById(R.id.check_make);
		checkMake.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(checkMake.getText().equals(getResources().getString(R.string.menu_all_select))){
					postAdapter.setAllChecked(true);
					checkMake.setText(R.string.str_all_deselect);
				}else{
					postAdapter.setAllChecked(false);
					checkMake.setText(R.string.menu_all_select);
				}
				postAdapter.notifyDataSetChanged();
			};
		});

		TextView btnDel = (TextView)findViewById(R.id.btn_del_post);
		btnDel.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete flow: for each checked id, strip its post number from other posts'
				// before-read lists, then delete the post and rebuild the list.
				deletePosts = postAdapter.getChecked();

				// With nothing checked only a notice is shown; the loop below runs zero times and
				// the list is still reloaded.
				if(deletePosts.size() == 0){
					AlertDialog d = new AlertDialog.Builder(EventMakeActivity.this)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.dialog_msg_checkdelete_post)
					.setCancelable(true)
					.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					})
					.create();
					d.show();
				}

				for(int i=0;i<deletePosts.size();i++){

					ArrayList<Post> getPostList = new ArrayList<Post>();
					int postNo = DBManager.getMeanagerInstance(getApplicationContext()).getPostNoByPostId(deletePosts.get(i));
					String no = Integer.toString(postNo); 

					// Refetched on every pass, so each deleted post is compared against the stored
					// lists of posts that have a delete flag.
					getPostList = DBManager.getMeanagerInstance(getApplicationContext()).getPostListByDeleteFg();
					int size = getPostList.size();
					for(int j=0;j<size;j++){
						if(getPostList.get(j).beforeFg>0){
							String bPost = getPostList.get(j).beforePostList;
							if(bPost.contains(",")){
								// Commas are added at both ends so only whole entries match:
								// deleting 7 from "3,7,12" gives ",3,7,12,", then ",3,12,", then
								// "3,12", and the count drops by one; "17" would not match.
								if((","+bPost+",").contains(","+no+",")){
									bPost = (","+bPost+",").replace(","+no+",", ",");
									bPost = bPost.substring(1, bPost.length()-1);

									DBManager.getMeanagerInstance(getApplicationContext()).setPostBeforeByPostIdList(getPostList.get(j).postId, bPost, getPostList.get(j).beforeCount-1);
								}
							}else{
								// A list with one entry that is exactly the deleted number goes to
								// setPostBeforeByPostId with the count passed unchanged.
								if(bPost.equals(no)){
									DBManager.getMeanagerInstance(getApplicationContext()).setPostBeforeByPostId(getPostList.get(j).postId, getPostList.get(j).beforeCount);
								}
							}
						}
					}

					// The post row is removed only after the other posts' references to it have
					// been updated.
					DBManager.getMeanagerInstance(getApplicationContext()).deletePostById(deletePosts.get(i));
				}

				postAdapter.notifyDataSetChanged();
				// Builds a new adapter from the database, so the old adapter's checked ids are
				// discarded as well.
				setListAdapter();

				//삭제 체크된 부분 초기화
				deletePosts = new ArrayList<Integer>();
				// Clears the new adapter's selection and puts the toggle label back to select-all,
				// keeping label and state in step.
				postAdapter.isCheckedId = new ArrayList<Integer>();

				postAdapter.setAllChecked(false);
				checkMake.setText(R.string.menu_all_select);
			}
		});

		TextView btnAddPost = (TextView)findViewById(R.id.btn_add_post);
		btnAddPost.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(), PostAddActivity.class);

				// Each post with an event name overwrites the "event" extra, so the last such post
				// wins, while postNo, eventNo and event2 always come from the final list item;
				// e.g. posts [A with no event, B in event "Trip" with number 5] send "5_Trip". If
				// no post has an event, no extras are sent.
				for(int i=0;i<posts.size();i++){
					if(posts.get(i)!=null&&posts.get(i).event!=null&&!posts.get(i).event.equals("")){
						intent.putExtra("event", posts.get(i).eventNo + "_" + posts.get(i).event);
						intent.putExtra("postNo", posts.get(posts.size()-1).postNo);
						intent.putExtra("eventNo", posts.get(posts.size()-1).eventNo);
						intent.putExtra("event2", posts.get(posts.size()-1).event);
					}
				}

				startActivity(intent);
			}
		});

		TextView btnSaveEvent = (TextView)findViewById(R.id.btn_out);
		btnSaveEvent.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list cannot be exported; otherwise EventSaveActivity runs under request
				// code 100, handled in onActivityResult.
				if(posts.size() == 0){
					AlertDialog d = new AlertDialog.Builder(EventMakeActivity.this)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.desc_no_post)
					.setCancelable(true)
					.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					})
					.create();
					d.show();
				} else {
					startActivityForResult(new Intent(EventMakeActivity.this, EventSaveActivity.class), 100);
				}
			}
		});

		TextView btnTempSave = (TextView)findViewById(R.id.btn_temp_save);
		btnTempSave.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				tempSave();
			}
		});

		TextView cubbyBTN = (TextView)findViewById(R.id.btn_temp_open);
		// The English label is set to a smaller text size.
		if(NormeLorApplication.SP.getInt("Language", 0)==NormeLorApplication.LANGUAGE_ENGLISH){
			cubbyBTN.setTextSize(15);
		}
		cubbyBTN.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opening drafts: with no saved drafts only a notice appears; with drafts and
				// posts on screen the user is first asked whether to save the current list.
				ArrayList<Temp> tempList = new ArrayList<Temp>();
				tempList = (ArrayList<Temp>) DBManager.getMeanagerInstance(mContext).getCubbyEventList();
				int size = tempList.size();
				if(size==0){
					AlertDialog d = new AlertDialog.Builder(EventMakeActivity.this)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.dialog_cubby)
					.setCancelable(true)
					.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					})
					.create();
					d.show();
				}else{
					AlertDialog d = new AlertDialog.Builder(EventMakeActivity.this)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.dialog_msg_cubby_save)
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Saving here only opens the name dialog; the draft list is not opened
							// afterwards.
							tempSave();
						}
					})
					.setNeutralButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(mContext, TempPostActivity.class);
							startActivityForResult(intent, REQUEST_TEMP);
						}
					})
					.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {}
					})
					.create();
					
					// With nothing on screen there is nothing to lose, so the draft list opens
					// directly.
					if(posts.size() > 0){
						d.show();
					} else {
						Intent intent = new Intent(mContext, TempPostActivity.class);
						startActivityForResult(intent, REQUEST_TEMP);
					}
				}
			}
		});
	}

	// Asks for a draft name and files every current post under it; an empty list gets a notice
	// instead of the dialog. The dialog and editText fields are replaced on each call.
	public void tempSave(){	
		dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_post_save);

		editText = (EditText)dialog.findViewById(R.id.edit_name);
		Button cancelBTN = (Button)dialog.findViewById(R.id.btn_save_cancel);
		cancelBTN.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		ImageButton okBTN = (ImageButton)dialog.findViewById(R.id.btn_save_ok);
		okBTN.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				String eventTitle = editText.getText().toString().trim();
				// A blank or whitespace-only name shows a toast and leaves the dialog open.
				if(eventTitle == null || eventTitle.equals("")){
					Toast toast = Toast.makeText(mContext, R.string.dialog_event_title, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				} else {

					int listSize = posts.size();
					// One number from the current time, shared by every post saved in this pass,
					// groups them as a single draft.
					String eventNo = "" + System.currentTimeMillis();
					for(int i=0;i<listSize;i++){
						// Posts that already belong to an event are added again under the new name
						// and number; the rest are updated in place by postId.
						if(posts.get(i).event!=null&&!posts.get(i).event.equals("")){

							Post mPost = posts.get(i);
							mPost.event = eventTitle;
							mPost.eventNo = eventNo;

							DBManager.getMeanagerInstance(getApplicationContext()).addPost(mPost, false);
						} else {
							DBManager.getMeanagerInstance(getApplicationContext()).updatePostEvent(posts.get(i).postId, eventTitle, eventNo);
						}
					}

					for(Post post : NormeLorApplication.TEMP_POST_LIST) { 
						DBManager.getMeanagerInstance(mContext).deletTempEvent(post.postNo, post.eventNo, post.event);
					}

					// Reloads from the make list so the screen matches what was just stored.
					refreshList(true);

					dialog.dismiss();

				}
			}
		});

		if(posts.size() > 0){
			dialog.show();
		} else {
			AlertDialog d = new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_title_noti)
			.setMessage(R.string.desc_no_post2)
			.setCancelable(true)
			.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			})
			.create();
			d.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Code 100 carries the export details; REQUEST_TEMP carries the chosen draft.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			case 100: {
				
				String eventName = data.getStringExtra("eventName");
				String eventPassword = data.getStringExtra("eventPassword");
				String eventEmail = data.getStringExtra("eventEmail");
				String sendEmail = data.getStringExtra("sendEmail");

				long time = System.currentTimeMillis(); 
				String nTime = time + "";
				// Every whitespace character becomes "--", so "Spring Trip" becomes "Spring--Trip"
				// in the file names built by saveEvent.
				eventName = eventName.replaceAll("\\p{Space}", "--");

				saveEvent(eventName, eventPassword, eventEmail, nTime, sendEmail);
				break;	
			}
			case REQUEST_TEMP : 
				if(data != null){
					temp_check = 1;
					String title = data.getStringExtra("title");
					String eventNo = data.getStringExtra("eventNo");
					event = title;
					// Recording the draft makes later setListAdapter calls reload the same draft
					// unless the intent's "event" extra is present.
					this.eventNo = eventNo;

					posts = (ArrayList<Post>) DBManager.getMeanagerInstance(mContext).getCubbyInfoList2(eventNo);

					// Passes false because posts was just loaded above and must not be replaced
					// with the make list.
					refreshList(false);
				}	
				break;
			}
		} else if(resultCode == Constants.EMAIL_NETWORK_NO) {
		
			String eventName = data.getStringExtra("eventName");
			String eventPassword = data.getStringExtra("eventPassword");
			String eventEmail = data.getStringExtra("eventEmail");
			String sendEmail = data.getStringExtra("sendEmail");

			long time = System.currentTimeMillis(); 
			String nTime = time + "";
			eventName = eventName.replaceAll("\\p{Space}", "--");

			saveEvent(eventName, eventPassword, eventEmail, nTime, sendEmail);

			new AlertDialog.Builder(EventMakeActivity.this)
			.setTitle(R.string.dialog_title_noti)
			.setMessage(R.string.net_mail_no)
			.setCancelable(true)
			.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			}).show();
		}
	}

	// Keeps the same adapter and swaps its list; with check false the current posts are shown as
	// they are.
	public void refreshList(boolean check){
		if(check) {
			posts = (ArrayList<Post>) DBManager.getMeanagerInstance(getApplicationContext()).getPostMakeList();
		}
		postAdapter.setList(posts);
		postAdapter.notifyDataSetChanged();
	}

	// Serialises posts for export. Each post becomes one INSERT into Post ending in ";", all
	// joined into one string and written to "eventNo_name.pst". Text fields go through sqlText,
	// and event_no and publish_fg take the passed number and '1'. saveFiles starts with that
	// file's path, then each media path. Afterwards the posts are deleted from the database. The
	// returned .evt name is not used by the callers here.
	public String saveEvent(String evtName, String evtPwd, String evtEmail, String eventNo, String sendEmail){
		// Draft records are forgotten, so a later "no" in showTempDialog deletes no draft from
		// this save.
		NormeLorApplication.TEMP_POST_LIST.clear();
		
		StringBuilder sql = new StringBuilder();
		saveFiles = new ArrayList<String>();

		String evtPath = eventNo + "_" + evtName + ".pst";
		saveEvent = eventNo + "_" + evtName;
		sendEMail = sendEmail;
		saveFiles.add(NormeLorApplication.DIRPATH + "/" + evtPath);
		for (int i = 0; i < posts.size(); i++) {
			sql.append("insert into Post ");
			sql.append("(postNo");
			sql.append(",title");
			sql.append(",contents");
			sql.append(",photo_movie");

			sql.append(",before_read_fg");
			sql.append(",before_read_post_list");
			sql.append(",before_read_radio");
			sql.append(",before_read_count");

			sql.append(",set_pos_fg");
			sql.append(",pos_lat");
			sql.append(",pos_lng");
			sql.append(",pos_radius");
			sql.append(",open_pos_fg");

			sql.append(",count_time_fg");
			sql.append(",count_time_radio");
			sql.append(",count_time_set_post");
			sql.append(",count_time_hour");
			sql.append(",count_time_minute");
			sql.append(",count_time_start_date");

			sql.append(",count_time_end_date");
			sql.append(",count_time_start_time");
			sql.append(",count_time_end_time");
			sql.append(",count_time_no_end");
			sql.append(",count_time_all_day");
			sql.append(",count_time_duration");
			sql.append(",count_time_standard_date");
			sql.append(",count_time_standard_day");

			sql.append(",pass_fg");
			sql.append(",pass_password");
			sql.append(",pass_passhint");

			sql.append(",save_pic_fg");
			sql.append(",save_pic_comment");

			sql.append(",q_and_a_fg");
			sql.append(",q_and_a_question");

			sql.append(",publish_stamp_fg");
			sql.append(",publish_stamp_text");
			sql.append(",publish_stamp_num");
			sql.append(",publish_stamp_image");
			sql.append(",publish_stamp_is_published");

			sql.append(",event");
			sql.append(",event_password");
			sql.append(",event_email");
			sql.append(",cont_count");
			sql.append(",event_no");
			sql.append(",publish_fg");

			sql.append(") values ( ");
			sql.append("'" + posts.get(i).postNo + "'");
			sql.append(", " + sqlText(posts.get(i).title));
			// Quotes in contents are replaced by "/A/" rather than doubled, so "it's" is stored as
			// "it/A/s".
			sql.append(", '" + posts.get(i).contents.replaceAll("\'", "/A/") + "'");
			sql.append(", " + sqlText(posts.get(i).photoMovie));

			sql.append(", '" + posts.get(i).beforeFg + "'");
			sql.append(", '" + posts.get(i).beforePostList + "'");
			sql.append(", '" + posts.get(i).beforeRadio + "'");
			sql.append(", '" + posts.get(i).beforeCount + "'");

			sql.append(", '" + posts.get(i).setPosFg + "'");
			sql.append(", '" + posts.get(i).lat + "'");
			sql.append(", '" + posts.get(i).lng + "'");
			sql.append(", '" + posts.get(i).radius + "'");
			sql.append(", '" + posts.get(i).openPosFg + "'");

			sql.append(", '" + posts.get(i).countTimeFg + "'");
			sql.append(", '" + posts.get(i).countTimeRadio + "'");
			sql.append(", '" + posts.get(i).countTimeSetPost + "'");
			sql.append(", '" + posts.get(i).countTimeHour + "'");
			sql.append(", '" + posts.get(i).countTimeMinute + "'");
			sql.append(", '" + posts.get(i).countTimeStartDate + "'");

			sql.append(", '" + posts.get(i).countTimeEndDate + "'");
			sql.append(", '" + posts.get(i).countTimeStartTime + "'");
			sql.append(", '" + posts.get(i).countTimeEndTime + "'");
			sql.append(", '" + posts.get(i).countTimeNoEnd + "'");
			sql.append(", '" + posts.get(i).countTimeAllDay + "'");
			sql.append(", '" + posts.get(i).countTimeDuration + "'");
			sql.append(", '" + posts.get(i).countTimeStandardDate + "'");
			sql.append(", '" + posts.get(i).countTimeStandardDay + "'");

			sql.append(", '" + posts.get(i).passFg + "'");
			sql.append(", " + sqlText(posts.get(i).passPassword));
			sql.append(", " + sqlText(posts.get(i).passPassHint));

			sql.append(", '" + posts.get(i).savePicFg + "'");
			sql.append(", " + sqlText(posts.get(i).savePicComment));

			sql.append(", '" + posts.get(i).qAndAFg + "'");
			sql.append(", " + sqlText(posts.get(i).qAndAQuestion));

			sql.append(", '" + posts.get(i).publishStampFg + "'");
			sql.append(", " + sqlText(posts.get(i).publishStampText));
			sql.append(", '" + posts.get(i).publishStampNum + "'");
			sql.append(", " + sqlText(posts.get(i).publishStampImage));
			sql.append(", '" + posts.get(i).publishStampIsPublished + "'");

			sql.append(", " + sqlText(evtName));
			sql.append(", " + sqlText(evtPwd));
			sql.append(", " + sqlText(evtEmail));
			sql.append(", '" + posts.get(i).condCount + "'");
			sql.append(", '" + eventNo + "'");
			sql.append(", '1'");

			sql.append(");");

			// photoMovie is split on commas, so "a.jpg,b.mp4" adds two files to the archive.
			if (posts.get(i).photoMovie != null
					&& posts.get(i).photoMovie.length() > 0) {
				String[] pathArray = posts.get(i).photoMovie.split(",");
				for (int p = 0; p < pathArray.length; p++) {
					saveFiles.add(pathArray[p]);
				}
			}

			// The stamp image is bundled only when it ends in ".jpg".
			if (posts.get(i).publishStampImage != null
					&& posts.get(i).publishStampImage.length() > 0
					&& posts.get(i).publishStampImage.endsWith(".jpg")) {
				saveFiles.add(posts.get(i).publishStampImage);
			}
		}

		// Writes under the bare file name; the path put in saveFiles points to the same name
		// inside DIRPATH.
		Utils.WriteFile(this, evtPath, sql.toString());

		DBManager.getMeanagerInstance(getApplicationContext()).deleteMakePost();

		for (int i = 0; i < posts.size(); i++) {
			DBManager.getMeanagerInstance(getApplicationContext()).deletePostById(
					posts.get(i).postId);
		}

		return eventNo + "_" + evtName + ".evt";
	}

	/** The text as an SQL literal: a ' inside is doubled, which SQLite reads as one and the import's split passes over. */
	private static String sqlText(String text) {
		// String.valueOf turns a null field into the text null, so null is stored as 'null', not
		// SQL NULL; "it's" becomes 'it''s'.
		return "'" + String.valueOf(text).replace("'", "''") + "'";
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips one rebuild right after a draft is loaded (see temp_check); every other resume
		// reloads the list and reapplies the screen setting.
		if (temp_check == 1)
			temp_check = 0;
		else {
			setListAdapter();
			showDisplay();
		}
	}

	// Chooses the source of posts. First, an "event" extra other than "null_null" is split at the
	// first underscore ("5_My_Trip" gives "5" and "My_Trip") and loads that event's posts. Next
	// comes a loaded draft. Otherwise it loads the make list. Because the extra is checked first,
	// it takes precedence over a draft chosen later whenever this runs again. A new adapter is
	// made each time, so checked rows reset.
	public void setListAdapter() {

		if (getIntent().hasExtra("event") && getIntent().getStringExtra("event") != null
				&& !getIntent().getStringExtra("event").equals("null_null")) {

			String evt[] = getIntent().getStringExtra("event").split("_", 2);

			posts = (ArrayList<Post>) DBManager.getMeanagerInstance(getApplicationContext())
					.getTempPostList(evt[1], evt[0]);
			mTitleTextView.setText(R.string.title_activity_post_mod);
		} else if (event != null && !event.equals("")) {
			posts = (ArrayList<Post>) DBManager.getMeanagerInstance(mContext).getCubbyInfoList2(eventNo);
			
		} else {
			if (getIntent().hasExtra("mod")) {
				mTitleTextView.setText(R.string.title_activity_event_make_mod);
			}

			posts = (ArrayList<Post>) DBManager.getMeanagerInstance(getApplicationContext())
					.getPostMakeList();
		}

		postAdapter = new PostAdapter(this, R.layout.list_row, posts);
		list.setAdapter(postAdapter);
	}

	// Reads the "display" setting from the "Setting" preferences: the lock value keeps the screen
	// on, shows over the lock screen and dismisses the keyguard; any other value clears the same
	// flags.
	public void showDisplay() {
		SharedPreferences pref = getSharedPreferences("Setting", MODE_PRIVATE);
		int display = pref.getInt("display", 0);
		if (display == Constants.SP_SET_DISPLAY_LOCK)
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		else
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}

	// Replaces the standard bar with a custom view holding the title and a back button; the home
	// and up affordances are turned off.
	@SuppressLint("NewApi") public void setActionBar(){
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setHomeButtonEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(false);
		mActionBar.setDisplayShowHomeEnabled(false);
		// The up indicator is set only on KitKat or later.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			mActionBar.setHomeAsUpIndicator(R.drawable.no_image);
		}

		View mCustomView = LayoutInflater.from(this).inflate(R.layout.actionbar_, null);
		mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(R.string.title_activity_event_make);

		ImageButton btnBack = (ImageButton)mCustomView.findViewById(R.id.btn_back);
		// Same choice as the hardware back key in onKeyDown.
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//백으로 돌아갈경우 
				if(posts!=null && posts.size()>0){
					showTempDialog();
				}else{
					startActivity(new Intent(getApplicationContext(), MainActivity.class));
				}
			}
		});

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes posts directly, which relies on the adapter showing this same list; the
		// "position" extra carries the post's id, not the row index.
		Post item = posts.get(position);

		Intent intent = new Intent(getApplicationContext(), PostAddActivity.class);
		intent.putExtra("position", item.postId);

		// Same event extras as the add button: the last post with an event sets "event", and the
		// final list item supplies postNo, eventNo and event2.
		for(int i=0;i<posts.size();i++){
			if(posts.get(i).event!=null&&!posts.get(i).event.equals("")){
				intent.putExtra("event", posts.get(i).eventNo + "_" + posts.get(i).event);
				intent.putExtra("postNo", posts.get(posts.size()-1).postNo);
				intent.putExtra("eventNo", posts.get(posts.size()-1).eventNo);
				intent.putExtra("event2", posts.get(posts.size()-1).event);
			}
		}
		startActivity(intent);	
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu is inflated here, so any items handled below must come from elsewhere.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = false;

		// Handle action bar actions click
		int id = item.getItemId();
		// Only the settings item is reported as handled here; the delete and drop items run their
		// database call and then fall through to super.
		if (id == R.id.action_settings) {
			DBManager.getMeanagerInstance(getApplicationContext()).copyDataBase();
			result = true;
		}else{
			if (id == R.id.action_delete_play){
				DBManager.getMeanagerInstance(getApplicationContext()).deletePlayTable();
			}else if (id == R.id.action_delete){
				DBManager.getMeanagerInstance(getApplicationContext()).deleteTable();
			}else if (id == R.id.action_drop){
				DBManager.getMeanagerInstance(getApplicationContext()).deleteDataBase();
			}
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	// Runs on the main thread. The file-written message starts the zip task; the zip-done message
	// offers the email step only when an address was given.
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.EVENT_FILE_WRITE_COMPLETE:
				new ZipThread().execute();
				break;
			case Constants.ZIP_FILE_WRITE_COMPLETE:
				
				if(sendEMail != null && sendEMail.length() > 0) {
					
					new AlertDialog.Builder(EventMakeActivity.this)
			        .setTitle(R.string.dialog_title_noti)
			        .setMessage(R.string.net_mail_noti)
			        .setCancelable(false)
			        .setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			          // The dialog cannot be cancelled, so the only way out sends the archive
			          // named saveEvent plus ".evt" to sendEMail.
			          public void onClick(DialogInterface dialog, int whichButton) {
			        	 
			        	  Utils.sendEmail(getApplicationContext(), saveEvent + ".evt", sendEMail, "");
			          }
			        }).show();
					
				}
				
				break;
			}
		}
	};

	// Zips saveFiles off the main thread. onPreExecute shows a progress dialog that cannot be
	// cancelled, and onPostExecute dismisses it, so the three steps share prog.
	class ZipThread extends AsyncTask<Void, Integer, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// saveEvent already had its whitespace replaced in onActivityResult, so this normally
			// leaves it unchanged; the archive goes to DIRPATH with the .evt extension.
			String result = saveEvent.replaceAll("\\p{Space}", "--");
			
			Utils.zip(EventMakeActivity.this, saveFiles, NormeLorApplication.DIRPATH
					+ "/" + result + ".evt");
			
			return null;
		}

		protected void onPostExecute(Integer result) {
			prog.dismiss();
			// Only the last path segment is passed on: "/dir/pics/a.jpg" becomes "a.jpg" for
			// Utils.deleteFile.
			for (int i = 0; i < saveFiles.size(); i++) {
				String path = saveFiles.get(i);
				String pst = path.trim();
				String[] fileName = pst.split("/");
				int fileNameLength = fileName.length;
				pst = fileName[fileNameLength - 1];
				Utils.deleteFile(pst);
			}
		}

		protected void onPreExecute() {
			prog = new ProgressDialog(EventMakeActivity.this);
			prog.setMessage(EventMakeActivity.this.getResources().getString(R.string.str_saving));
			prog.setCancelable(false);
			prog.show();
		}

	}

}
