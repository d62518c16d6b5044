/*
 * Lists the stored cubby events in a checkable list and returns the tapped event to the caller.
 * onCreate copies the title and event number of each record from DBManager.getCubbyEventList into
 * Temp items for CubbyAdapter. Tapping a row reads both values from the row view's tags and
 * finishes with RESULT_OK, so the activity is meant to be started for a result. The toggle button
 * checks or unchecks the rows and flips selectCnt and its label. The delete button calls
 * CubbyAdapter.remove only if at least one item is checked.
 */
package com.normelor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.normelor.model.CubbyAdapter;
import com.normelor.model.Temp;

import java.util.ArrayList;

/**
 *
 * Stamp cubby (local event list & local post list)
 *
 */
public class TempPostActivity extends ActionBarActivity {

	private ListView listView;
	private CubbyAdapter ca;
	private TextView delBTN, allCheckBTN;
	/**
	 * 0 while the toggle would select all and 1 while it would deselect all. The button label
	 * follows it.
	 */
	private int selectCnt =0;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_post);
		
		setActionBar();

		// The application context serves the adapter and DBManager. The dialog below uses
		// TempPostActivity.this instead, since a dialog needs an activity window.
		mContext = getApplicationContext();
		listView = (ListView) findViewById(R.id.post_list);

		ArrayList<Temp> tempList=new ArrayList<Temp>();
		ArrayList<Temp> list=new ArrayList<Temp>();
		
		// Replaces the empty list above. Only the title and eventNo of each record are kept.
		list = (ArrayList) DBManager.getMeanagerInstance(mContext).getCubbyEventList();
		 
		int listSize = list.size();
		for(int i = 0; i < listSize; i++){
			tempList.add(new Temp(list.get(i).title, list.get(i).eventNo));
		}			
		
		ca = new CubbyAdapter(mContext, R.layout.temp_post_row, tempList);
		listView.setAdapter(ca);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both values come from tags on the row view keyed by string resource ids. A
				// missing tag gives a null extra.
				String title 	= (String) view.getTag(R.string.cubby_title);
				String eventNo 	= (String) view.getTag(R.string.cubby_event_no);
		
				Intent intent = new Intent();
				intent.putExtra("eventNo", eventNo);
				intent.putExtra("title", title);

				setResult(RESULT_OK, intent);

				//Current activity kill
				finish();
            }
        });
		
		
		//All select listener
		allCheckBTN = (TextView)findViewById(R.id.all_check_btn);
		allCheckBTN.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// getChildCount counts only the rows on screen, so only their check boxes are set
				// directly. The adapter's setAllChecked carries the state for the rest.
				int childCount = listView.getChildCount(); 
				 
				for(int i = 0; i < childCount; i++)
				{
					View view =  listView.getChildAt(i);				
					CheckBox cb=(CheckBox)view.findViewById(R.id.eventCheckBox);
			 			 
					if(selectCnt == 0)
					{
						cb.setChecked(true);	
						ca.setAllChecked(true);
					}else{ 
						ca.setAllChecked(false);	
						cb.setChecked(false); 
					}		
				}
			 
				// Flips the mode after the loop. The first tap checks all rows and switches the
				// label to deselect; the second tap clears them.
				if(selectCnt == 0)
				{
					selectCnt = 1;
					allCheckBTN.setText(R.string.str_all_deselect);
				}else{
					selectCnt = 0;
					allCheckBTN.setText(R.string.menu_all_select);
				}
		}});

		//Delete selected
		delBTN = (TextView)findViewById(R.id.del_btn);
		delBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int listSize = ca.list.size();
				
				// Counts checked items in the adapter's list rather than visible rows, so
				// off-screen selections count too.
				int count = 0;
				for(int i= 0; i< listSize; i++){
					if(ca.list.get(i).check)
					{
						count++;				
					}
				} 
				
				if(count > 0)
				{
					ca.remove();
				}else{
					AlertDialog d = new AlertDialog.Builder(TempPostActivity.this)
						.setTitle(R.string.dialog_title_noti)
						.setMessage(R.string.dialog_msg_checkdelete_temp_post)
						.setCancelable(true)
						.setNegativeButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.create();
					
					d.show();
				}
		}});
	} 

	public void setActionBar(){
		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#feba17")));
		mActionBar.setDisplayShowHomeEnabled(false);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
	
		View mCustomView = mInflater.inflate(R.layout.actionbar_, null);
		TextView temppost_title = (TextView)mCustomView.findViewById(R.id.title_text);
		temppost_title.setText(R.string.title_activity_temp_post);
	    
	    ImageButton btnBack = (ImageButton) mCustomView.findViewById(R.id.btn_back);
	    btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			    finish();
			}
		});
	    
		//actionbar_title setting
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
}
