/*
 * Feeds a list view with one row per Post, showing its number and title; in play mode the title is
 * replaced by an opened or unopened label and an icon, both chosen from the post's latest play
 * record in the database. Rows are recycled through a ViewHolder kept in each row's tag. Every
 * play-mode bind of an opened post records its id in readList.
 */
package com.normelor.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.DBManager;
import com.normelor.R;
import com.normelor.model.Play;
import com.normelor.model.Post;

import java.util.ArrayList;

public class BeforePostAdapter extends BaseAdapter
{
	/**
	 * Holder of the row bound most recently; getView reassigns it on every call.
	 */
	private ViewHolder				  viewHolder	= null;
	private LayoutInflater			  inflater		= null;
	private boolean 				  isPlay		= false;
	ArrayList<Post>					  lists;
	private Context 				  mContext;
	/**
	 * Post ids found opened; filled only while binding rows in play mode.
	 */
	public ArrayList<Integer>		  readList		= new ArrayList<Integer>();
	
	public BeforePostAdapter(Context c, ArrayList<Post> lists, boolean isPlay)
	{
		inflater = LayoutInflater.from(c);
		this.lists = lists;
		this.isPlay = isPlay;
		mContext = c;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	public View getView(final int position, View convertview, final ViewGroup parent)
	{
		View v = convertview;
		if(null == v)
		{
			viewHolder = new ViewHolder();
			v = inflater.inflate(R.layout.before_row, null);
			
			viewHolder.tv_num = (TextView)v.findViewById(R.id.tv_num);
			viewHolder.tv_title = (TextView)v.findViewById(R.id.tv_title);
			viewHolder.imgOpenFg = (ImageView)v.findViewById(R.id.img_open_fg);
			
			v.setTag(viewHolder);
		}
		else
			viewHolder = (ViewHolder)v.getTag();
		
		viewHolder.tv_num.setText(""+getItem(position).postNo );
		viewHolder.tv_title.setText(getItem(position).title );
		// Hidden first so a recycled row starts with no icon; play mode shows it again.
		viewHolder.imgOpenFg.setVisibility( View.GONE );
		if( isPlay )
		{
			viewHolder.imgOpenFg.setVisibility( View.VISIBLE );
			Play p =DBManager.getMeanagerInstance(mContext).getPostPlayLastOne(getItem(position).postId, false);
			if( p != null && p.openFg == 1 )
			{
				// Added on every bind of an opened row, so scrolling the same row back into view
				// adds its id again.
				readList.add(getItem(position).postId);
				viewHolder.imgOpenFg.setImageResource( R.drawable.post_read );
				viewHolder.tv_title.setText( R.string.str_open );
			}
			else
			{
				viewHolder.imgOpenFg.setImageResource( R.drawable.post_no_read );
				viewHolder.tv_title.setText( R.string.str_not_open );
			}
		}
		else
		{
			// Only rows outside play mode centre the title; isPlay is fixed per adapter, so
			// recycled rows keep the same gravity.
			viewHolder.tv_title.setGravity(Gravity.CENTER);
		}
		return v;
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
		public TextView   tv_num		= null;
		public TextView   tv_title		= null;
		public ImageView  imgOpenFg     = null; 
	}

}
