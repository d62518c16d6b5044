/*
 * Shows the saved stamps from DBManager in a list and lets the user select and delete them.
 * setListAdapter reloads the stamps from the database and builds a new StampAdapter on each call,
 * so onCreate, onResume and remove all end with a fresh adapter. The Delete button runs listCheck.
 * It asks for confirmation if any row's stampCheck flag is set and otherwise shows a notice. On
 * confirmation, remove deletes the checked stamps and, for the last stamp of a deleted event, that
 * event's photo files. Tapping a row opens PostAddActivity with the row position.
 */
package com.normelor;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.adapter.StampAdapter;
import com.normelor.model.Play;
import com.normelor.model.Post;
import com.normelor.model.Stamp;

import java.util.ArrayList;

/**
 *
 * A stamp listView class
 *
 */
@SuppressLint("NewApi") public class StampNoteActivity extends ActionBarActivity implements AdapterView.OnItemClickListener{
	/**
	 * Set to this activity in onCreate so the dialogs and DBManager calls inside listeners get an
	 * Activity context.
	 */
	private Context context;

	public ArrayList<Post> posts;
	public ArrayList<Stamp> stamps;

	private ListView stampList = null;
	private StampAdapter stampAdapter = null;
	/**
	 * Set to 1 when a checked row is found and reset to 0 by the Delete and Yes buttons. listCheck
	 * shows the "nothing selected" notice only while it is still 0.
	 */
	private int stampCnt = 0;

	/**
	 * It is determined if there is a selection of an item to delete.
	 */
	private void listCheck() {
		int stampAdapterSize = stampAdapter.lists.size(); 
		
		// Stops at the first checked row, so at most one confirmation dialog appears however many
		// rows are checked.
		for(int i =0; i<stampAdapterSize;i++){	
			if(stampAdapter.lists.get(i).stampCheck)
			{
				stampCnt = 1;
				//Delete confirmation dialog
				AlertDialog d = new AlertDialog.Builder(context)
					.setTitle(R.string.dialog_title_noti)
					.setMessage(R.string.stamp_delete_noti)
					.setCancelable(true)
					.setPositiveButton(R.string.dialog_btn_yes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cleared before remove, which sets it back to 1 for each row it
							// deletes.
							stampCnt = 0;
							remove();
						}
					})
					.setNeutralButton(R.string.dialog_btn_no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {						
						}
					})
				.create();
				d.show();				
				break;
			}
		}		
		
		// show returns at once without waiting for the user, so this check sees only the value set
		// by the loop above, not the user's answer.
		if(stampCnt == 0){
			//Message
			AlertDialog d = new AlertDialog.Builder(context)
			.setTitle(R.string.dialog_title_noti)
			.setMessage(R.string.dialog_msg_checkdelete_stamp)
			.setCancelable(true)
			.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.create();
			
			d.show();
		}
	}

	/**
	 * remove selected item 
	 */
	private void remove(){
 
		// Goes through the whole adapter list and handles every row with stampCheck set, so one
		// confirmation deletes all selected stamps.
		for(int i =0; i<stampAdapter.lists.size();i++){
 					
			if(stampAdapter.lists.get(i).stampCheck){
				stampCnt = 1;  
				// Looks up the posts of this stamp's event number to learn whether the stamp is
				// the last one of an event marked deleted.
				ArrayList<Post> eventPosts = (ArrayList) DBManager.getMeanagerInstance(context).getPostEventNo(stampAdapter.lists.get(i).stampEventNo);
				 
				if(eventPosts!=null && eventPosts.size() > 0){
					int stampCount = DBManager.getMeanagerInstance(context).getStampCount(eventPosts.get(0).event);
	
					//The last stamp is selected 
					if(eventPosts!=null && stampCount == 1 && eventPosts.get(0).deleteFg == 1){
						// Play records are keyed by eventNo + "_" + event; for example, eventNo 12
						// and event "walk" give "12_walk". Photos are deleted only when the event
						// has one stamp left and its first post has deleteFg 1.
						ArrayList<Play> plays = (ArrayList) DBManager.getMeanagerInstance(context).getPlayAllListIncludeDelete(eventPosts.get(0).eventNo + "_" + eventPosts.get(0).event);
						
						//images Delete
						for(int p = 0; p < plays.size(); p++){
							// Skips empty photo paths and the literal text "null".
							if(plays.get(p).photo != null && !plays.get(p).photo.equals("") && !plays.get(p).photo.equals("null")){
								// Keeps only the last path segment. For example,
								// "/sdcard/NormeLor/a.jpg" yields "a.jpg", which is what
								// Utils.deleteFile receives.
								String[] fileName = plays.get(p).photo.trim().split("/");
								int fileNameLength = fileName.length;
								String photoFileName = fileName[fileNameLength-1];
								
								Utils.deleteFile(photoFileName);							
							}
						}
					}					
				}
				// The stamp row itself is deleted whether or not any posts were found for it.
				DBManager.getMeanagerInstance(context).deleteStamp(stampAdapter.lists.get(i).stampId);
			}
		}
		
		//reset all check states of the list
		stampAdapter.isCheckArray = new boolean[stampAdapter.lists.size()];
		stampAdapter.setAllChecked(false);
		
		int size = stampAdapter.lists.size(); 
		for(int i =0; i<size;i++){
			stampAdapter.getItem(i).stampCheck = false;
		}
		
		stampAdapter.notifyDataSetChanged();
		// Reloads from the database. Until this replaces it, the adapter above still holds the
		// deleted rows.
		setListAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stamp_note);

		setActionBar();
		
		context = this;
		
		stampList = (ListView)findViewById(R.id.stamp_list);
		stampList.setOnItemClickListener(this);

		// Must come after stampList is found, since setListAdapter sets the adapter on it.
		setListAdapter();

		//choice All Select
		TextView allSelectBTN = (TextView)findViewById(R.id.allSelectBtn);
		//choice All Deselect
		TextView allSelectCancelBTN = (TextView)findViewById(R.id.chooseCancelBtn);
		//delete item
		TextView deleteBtn = (TextView)findViewById(R.id.deleteBtn);

		//All Selected
		allSelectBTN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the adapter's check state changes; notifyDataSetChanged redraws the rows to
				// match.
				stampAdapter.setAllChecked(true);
				stampAdapter.notifyDataSetChanged();
			} 
		});
 
		//All Deselected
		allSelectCancelBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stampAdapter.setAllChecked(false);
				stampAdapter.notifyDataSetChanged();
 			}
		});		

		//Delete selected
		deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset so that listCheck starts from "no checked row found".
				stampCnt =0;
 				listCheck();
			}
		});
	}
 
	/**
	 * Returns the on-screen row for a visible position, or has the adapter build a detached view
	 * otherwise. For example, with rows 3 to 7 visible, position 5 maps to child 2, while position
	 * 9 gets a newly built view.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1; 
	  
		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	protected void onResume() {		
		super.onResume();
		
		// Applies the display setting before reloading, so returning from another screen shows the
		// current window flags and data.
		showDisplay();		
		setListAdapter();
	}

	public void setListAdapter(){
		stamps = (ArrayList) DBManager.getMeanagerInstance(getApplicationContext()).getStampList();		
		stampAdapter = new StampAdapter(this, R.layout.stamp_row, stamps);
		stampList.setAdapter(stampAdapter);
	}

	public void showDisplay(){
		final SharedPreferences mPrefs = getSharedPreferences("Setting",MODE_PRIVATE);
		// Reads the same "Setting" file that NormeLorApplication keeps in SP. A missing "display"
		// key reads as 0.
		final int mValue = mPrefs.getInt("display",0);				
	
		// A value of 1 keeps the screen on and shows this screen over the lock screen. Other
		// values clear those flags, as the setting may have been switched off meanwhile.
		if(mValue == Constants.SP_SET_DISPLAY_LOCK){
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}else{
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		}
	}
 
	public void setActionBar(){
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
	
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		TextView stamp_title = (TextView)mCustomView.findViewById(R.id.title_text);
		stamp_title.setText(R.string.title_activity_stamp_note);
	    
	    ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
	    btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    // Back starts MainActivity as a new launch instead of finishing this activity.
			    Intent i = new Intent(getApplicationContext(),  MainActivity.class);
			    startActivity(i);
			}
		});
	    
		//actionbar_title settings
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu, so no option items are added.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { 

		Intent intent = new Intent(getApplicationContext(), PostAddActivity.class);		
		// Only the row position is passed, not the stamp id.
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
