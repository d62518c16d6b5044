/*
 * Binds Posts into rows inflated from a caller-chosen layout, each with a number, a title and a
 * checkbox, and tracks check state per position in isCheckArray. With the post_row layout it also
 * queries the database for plays of the post to show a view icon, colours the title by condCount,
 * and enables the checkbox only when both position flags are set. In that layout a non-empty
 * isCheckedId also forces which single post is shown checked. Each checkbox carries its post's id,
 * coordinates, number and position as tags.
 */
package com.normelor.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.DBManager;
import com.normelor.R;
import com.normelor.model.Play;
import com.normelor.model.Post;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class PostAdapter extends BaseAdapter
{
	private ViewHolder				  viewHolder	= null;
	private LayoutInflater			  inflater		= null;
	ArrayList<Post>					  lists;
	/**
	 * Toggled by checkbox clicks and reset by setList; index i matches lists.get(i).
	 */
	public boolean[] 				  isCheckArray;
	private int 	 				  resID;
	/**
	 * Gets the checkbox of each newly inflated row; recycled rows add nothing.
	 */
	ArrayList<CheckBox>				  cbList;
	/**
	 * When non-empty, only the post whose id equals its first element is shown checked in post_row
	 * rows.
	 */
	public ArrayList<Integer> 		  isCheckedId   = new ArrayList<Integer>();
	private Context 				  mContext;
	
	public PostAdapter(Context c, int resource, ArrayList<Post> lists)
	{
		inflater = LayoutInflater.from(c);
		this.lists = lists;
		isCheckArray = new boolean[lists.size()];
		resID =  resource;
		cbList = new ArrayList<CheckBox>();
		mContext = c;
	}
	
	/**
	 * Replacing the list also clears every check, since the new array is all false; it does not
	 * call notifyDataSetChanged itself.
	 */
	public void setList(ArrayList<Post> lists)
	{
		this.lists = lists;
		isCheckArray = new boolean[lists.size()];
	}

	public int getCount()
	{
		return lists.size();
	}

	public Post getItem(int position)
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
		final Post post = getItem(position);
		if(null == v)
		{
			viewHolder = new ViewHolder();
			v = inflater.inflate(resID, null);
			
			viewHolder.tv_num = (TextView)v.findViewById(R.id.tv_num);
			viewHolder.tv_title = (TextView)v.findViewById(R.id.tv_title);
			viewHolder.chk = (CheckBox)v.findViewById(R.id.check_post);
			viewHolder.viewicon = (ImageView)v.findViewById(R.id.view_icon);
			cbList.add(viewHolder.chk);
			
			v.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)v.getTag();
		// The tags are set at each bind, so a recycled row carries the post and position it shows.
		viewHolder.chk.setTag(post.postId);
		// Keyed tags use string resource ids as keys, while the plain tag holds the post id.
		viewHolder.chk.setTag(R.string.str_lat, post.lat);
		viewHolder.chk.setTag(R.string.str_lng, post.lng);
		viewHolder.chk.setTag(R.string.str_post, post.postNo);
		viewHolder.chk.setTag(R.string.str_post_num, position);
		final int postId = post.postId;
		viewHolder.tv_num.setText(""+post.postNo );
		viewHolder.tv_title.setText(post.title );
		viewHolder.chk.setChecked( isCheckArray[position] );
		if(resID == R.layout.post_row)
		{
			// One query per bind, keyed by eventNo and event joined with "_"; any play for this
			// post shows the icon.
			ArrayList<Play> plays = DBManager.getMeanagerInstance(mContext).getPlayList(post.eventNo+"_"+post.event, postId);
			if(plays.size() > 0)
				viewHolder.viewicon.setVisibility(View.VISIBLE);
			else
				viewHolder.viewicon.setVisibility(View.GONE);
			if(post.condCount == 0)
				viewHolder.tv_title.setTextColor(Color.parseColor("#198af4"));
			else
				viewHolder.tv_title.setTextColor(Color.parseColor("#000000"));
			// Checkable only when both setPosFg and openPosFg are 1; otherwise disabled and drawn
			// with a different drawable.
			if(post.setPosFg == 1 && post.openPosFg == 1)
			{
				viewHolder.chk.setEnabled(true);
				viewHolder.chk.setButtonDrawable(R.drawable.checkbox);
			}
			else
			{
				viewHolder.chk.setEnabled(false);
				viewHolder.chk.setButtonDrawable(R.drawable.ch_box_dis);
			}
			// Overrides the state shown from isCheckArray, but leaves the array itself unchanged.
			if(isCheckedId.size() > 0)
			{
				if(isCheckedId.get(0) == postId)
					viewHolder.chk.setChecked(true);
				else
					viewHolder.chk.setChecked(false);
			}
			
		}
		viewHolder.chk.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// By the time a click reaches this handler the box has already toggled itself, so
				// flipping the array keeps it in step with the box.
				if(isCheckArray[position])
					isCheckArray[position] = false;
				else
					isCheckArray[position] = true;
			}
		});
		
		return v;
	}
	
	public void setAllChecked(boolean isChecked)
	{
		for(int i = 0; i < isCheckArray.length; i++)
		{
			isCheckArray[i] = isChecked;
		}
	}
	
	/**
	 * Example: states [true, false, true] over postIds 7, 8, 9 return [7, 9].
	 */
	public ArrayList<Integer> getChecked()
	{
		int tempSize = isCheckArray.length;
		ArrayList<Integer> mArrayList = new ArrayList<Integer>();
		
		for(int b = 0; b < tempSize; b++)
			if(isCheckArray[b])
				mArrayList.add(getItem(b).postId);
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
		public TextView    tv_num 		= null;
		public TextView    tv_title 	= null;
		public CheckBox    chk			= null;
		public ImageView   viewicon		= null;
	}

}
