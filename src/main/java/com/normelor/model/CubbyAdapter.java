/*
 * Shows Temp events as rows with a title and a checkbox whose clicks write into each Temp's check
 * flag. remove deletes the checked events from the database and from the list. list is the same
 * object handed to ArrayAdapter, so removals change what the adapter shows.
 */
package com.normelor.model;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.normelor.DBManager;
import com.normelor.R;

import java.util.ArrayList;
import java.util.List;

public class CubbyAdapter extends ArrayAdapter<Temp>
{
	private ViewHolder viewHolder;
	private Context mContext;
	private int rs;
	public ArrayList<Temp> list;
	public CubbyAdapter adapter;
	
	public CubbyAdapter(Context context, int resource, List<Temp> objects)
	{
		super(context, resource, objects);
		mContext = context;
		rs = resource;
		// The cast throws ClassCastException unless the caller passes an ArrayList.
		list = (ArrayList<Temp>)objects;
		adapter = this;
	}
	
	// deletes the first checked event, then recurses until none are left
	public void remove()
	{
		// Example: checks [false, true, true] remove index 1 and recurse; the next call removes
		// the new index 1, and a last call finds none. The break stops this loop from running on
		// past the end of the shrunk list.
		for(int i = 0, len = list.size(); i < len; i++)
		{
			if(list.get(i).check == false)
				continue;
			else
			{
				DBManager.getMeanagerInstance(mContext).deletePostEvent(list.get(i).eventNo);
				list.remove(i);
				this.notifyDataSetChanged();
				remove();
				break;
				
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		String title = list.get(position).title;
		final String eventNo = list.get(position).eventNo;
		if(null == v)
		{
			viewHolder = new ViewHolder();
			v = View.inflate(mContext, rs, null);
			v.setTag(viewHolder);
			viewHolder.cb = (CheckBox)v.findViewById(R.id.eventCheckBox);
			viewHolder.cb.setTag(R.string.str_event, title);
		}
		else
			viewHolder = (ViewHolder)v.getTag();
		
		viewHolder.textView = (TextView)v.findViewById(R.id.eventTitle);
		viewHolder.textView.setText(title);
			
		// Keyed tags on the row hold the event number and title for code that reads the view.
		v.setTag(R.string.cubby_event_no, eventNo);
		v.setTag(R.string.cubby_title, title);
		
		viewHolder.cb.setChecked(list.get(position).check);
		// The plain tag holds the position, so the shared click handler knows which Temp to
		// update.
		viewHolder.cb.setTag(position);
		viewHolder.cb.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				CheckBox cb = (CheckBox)v;
				int position = (Integer) v.getTag();
				
				if(cb.isChecked())
					list.get(position).check = true;
				else
					list.get(position).check = false;
			}
		});
		
		return v;
	}
	
	public void setAllChecked(boolean isChecked)
	{
		for(int i = 0; i < list.size(); i++)
			list.get(i).check = isChecked;
	}
	
	private class ViewHolder
	{
		public CheckBox cb;
		public TextView textView;
	}

}
