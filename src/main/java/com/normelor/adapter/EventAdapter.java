/*
 * Lists event file names, each row with a title, a checkbox and a detail button that opens
 * ViewEventActivity with the name minus its last four characters. Check states live in
 * isCheckArray, indexed by list position and sized once from the list given to the constructor.
 * getChecked returns the names whose entries are set, in list order.
 */
package com.normelor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normelor.EventListActivity;
import com.normelor.R;
import com.normelor.Utils;
import com.normelor.ViewEventActivity;

import java.util.ArrayList;

public class EventAdapter extends BaseAdapter
{
	private ViewHolder		  viewHolder	= null;
	private LayoutInflater	  inflater		= null;
	ArrayList<String>		  lists;
	private EventListActivity activity;
	/**
	 * Check state per list position; entry i belongs to lists.get(i).
	 */
	private boolean[]         isCheckArray;
	
	public EventAdapter(EventListActivity activity, Context c, ArrayList<String> lists)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(c);
		this.lists = lists;
		isCheckArray = new boolean[lists.size()];
	}

	public int getCount()
	{
		return lists.size();
	}

	public String getItem(int position)
	{
		return lists.get(position);
	}

	public long getItemId(int position)
	{
		return 0;
	}

	public View getView(final int position, View convertview, ViewGroup parent)
	{
		View v = convertview;
		if(null == v)
		{
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.event_row, null);
			
			viewHolder.tv_title = (TextView)v.findViewById(R.id.tv_title);
			viewHolder.chk = (CheckBox)v.findViewById(R.id.check_event);
			viewHolder.activityBTN = (LinearLayout)v.findViewById(R.id.btn_detail);
			viewHolder.detail_text = (TextView)v.findViewById(R.id.detailText);
			Utils.setTextViewBold(viewHolder.detail_text);
			
			v.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)v.getTag();
		// Drops the last four characters; for example "3_My--Trip.evt" gives "3_My--Trip". A name
		// shorter than four characters throws StringIndexOutOfBoundsException.
		String eName = getItem(position).substring(0, getItem(position).length() - 4);

		// The name rides on the button's tag, so the click handler reads it from the clicked view
		// rather than from a variable captured for an earlier position of a recycled row.
		viewHolder.activityBTN.setTag( eName );
		viewHolder.activityBTN.setOnClickListener( new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String event = (String)v.getTag();
				
				Intent intent = new Intent(activity, ViewEventActivity.class);
				intent.putExtra("event", event);
				activity.startActivity(intent);
			}
		});
		// title is the second "_" part of the file name, without the ".evt" extension
		String title=getItem(position).split("_")[1].replace(".evt", "").replaceAll("--", " ");
		// Continuing the example, "3_My--Trip.evt" splits to "My--Trip.evt" and becomes "My Trip";
		// a name without "_" throws ArrayIndexOutOfBoundsException in the split above.
		viewHolder.tv_title.setText(title );
		viewHolder.chk.setOnCheckedChangeListener( new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The listener is replaced on each bind, so position is the row's current
				// position.
				isCheckArray[position] = isChecked;
			}
		});
		// Restores the stored state for this position, once the box's listener is this position's.
		viewHolder.chk.setChecked( isCheckArray[position] );
		
		return v;
	}
	
	/**
	 * Only changes the stored states; visible checkboxes change when their rows are bound again.
	 */
	public void setAllChecked(boolean isChecked)
	{
		for(int i = 0; i < isCheckArray.length; i++)
		{
			isCheckArray[i] = isChecked;
		}
	}
	
	/**
	 * Example: states [true, false, true] over names a, b, c return [a, c].
	 */
	public ArrayList<String> getChecked()
	{
		int tempSize = isCheckArray.length;
		ArrayList<String> mArrayList = new ArrayList<String>();
		
		for(int b = 0; b < tempSize; b++)
			if(isCheckArray[b])
				mArrayList.add(getItem(b));
		return mArrayList;
	}
		
	@Override
	protected void finalize() throws Throwable
	{
		free();
		super.finalize();
	}
	
	private void free()
	{
		inflater = null;
		viewHolder = null;
	}

	class ViewHolder
	{
		public TextView    tv_title 	= null;
		public TextView    detail_text	= null;
		public CheckBox    chk			= null;
		public LinearLayout   activityBTN  = null;
	}

}
