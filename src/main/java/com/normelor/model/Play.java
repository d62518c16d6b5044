/*
 * Holds one row of the PostPlay table: a post's play record with its time, photo, position,
 * password, question, stamp and open results, most of them paired with a time column. It can be
 * built from a database cursor or passed between Android components as a Parcelable. The
 * column-name constants name the columns the cursor constructor reads. writeToParcel and the
 * CREATOR handle the same fields in the same order.
 */
package com.normelor.model;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Play implements Parcelable
{
	/**
	 * Table and column names; the cursor constructor looks up each column by these strings, so
	 * they must match the schema exactly.
	 */
	public static final String TABLE_PLAY = "PostPlay";
	public static final String FIELD_PLAY_ID = "postPlayId";
	public static final String FIELD_POST_ID = "postId";
	public static final String FIELD_POST_NO = "postNo";
	public static final String FIELD_POST_TITLE = "postTitle";
	public static final String FIELD_PLAY_TIME = "time";
	public static final String FIELD_PLAY_TIME_FG = "time_fg";
	public static final String FIELD_PLAY_PHOTO_TIME = "photo_time";
	public static final String FIELD_PLAY_PHOTO = "photo";
	public static final String FIELD_PLAY_POS_TIME = "pos_time";
	public static final String FIELD_PLAY_POS_LAT = "pos_lat";
	public static final String FIELD_PLAY_POS_LNG = "pos_lng";
	public static final String FIELD_PLAY_PASSWORD = "password";
	public static final String FIELD_PLAY_PASSWORD_TIME = "password_time";
	public static final String FIELD_PLAY_QNA = "qna";
	public static final String FIELD_PLAY_QNA_TIME = "qna_time";
	public static final String FIELD_STAMP = "stamp";
	public static final String FIELD_STAMP_TIME = "stamp_time";
	public static final String FIELD_STAMP_COUNT = "stamp_count";
	public static final String FIELD_PLAY_OPEN_TIME = "open_time";
	public static final String FIELD_PLAY_OPEN_FG = "open_fg";
	public static final String FIELD_EVENT = "event";
	public static final String FIELD_DEVICE_ID = "device_id";
	public static final String FIELD_DELETE_FG = "delete_fg";
	
	/**
	 * The int fields hold the integer columns and every other field is a String, including the
	 * coordinates and the stamp count.
	 */
	public int postPlayId;
	public int postId;
	public int postNo;
	public String postTitle;
	public String time;
	public int timeFg;
	public String photoTime;
	public String photo;
	public String posTime;
	public String posLat;
	public String posLng;
	public String password;
	public String passwordTime;
	public String qna;
	public String qnaTime;
	public String stamp;
	public String stampTime;
	public String stampCount;
	public String openTime;
	/**
	 * BeforePostAdapter compares this with 1 to mark a post as opened.
	 */
	public int openFg;
	public String event;
	public String deviceId;
	public int deleteFg;
	
	/**
	 * Leaves every field at its default; the CREATOR uses it before filling the fields from a
	 * parcel.
	 */
	public Play()
	{
		
	}
	
	/**
	 * Reads the row the cursor currently points at. Indexes come from getColumnIndex, which
	 * returns -1 for an absent column, so the cursor must include every column named above.
	 */
	public Play(Cursor cursor)
	{
		int playId_column_id = cursor.getColumnIndex(FIELD_PLAY_ID);
		int postId_column_id = cursor.getColumnIndex(FIELD_POST_ID);
		int postNo_column_id = cursor.getColumnIndex(FIELD_POST_NO);
		int postTitle_column_id = cursor.getColumnIndex(FIELD_POST_TITLE);
		int time_column_id = cursor.getColumnIndex(FIELD_PLAY_TIME);
		int timefg_column_id = cursor.getColumnIndex(FIELD_PLAY_TIME_FG);
		int photo_column_id = cursor.getColumnIndex(FIELD_PLAY_PHOTO);
		int photo_time_column_id = cursor.getColumnIndex(FIELD_PLAY_PHOTO_TIME);
		int pos_time_column_id = cursor.getColumnIndex(FIELD_PLAY_POS_TIME);
		int pos_lat_column_id = cursor.getColumnIndex(FIELD_PLAY_POS_LAT);
		int pos_lng_column_id = cursor.getColumnIndex(FIELD_PLAY_POS_LNG);
		int password_column_id = cursor.getColumnIndex(FIELD_PLAY_PASSWORD);
		int password_time_column_id = cursor.getColumnIndex(FIELD_PLAY_PASSWORD_TIME);
		int qna_column_id = cursor.getColumnIndex(FIELD_PLAY_QNA);
		int qna_time_column_id = cursor.getColumnIndex(FIELD_PLAY_QNA_TIME);
		int stamp_column_id = cursor.getColumnIndex(FIELD_STAMP);
		int stamp_time_column_id = cursor.getColumnIndex(FIELD_STAMP_TIME);
		int stamp_count_column_id = cursor.getColumnIndex(FIELD_STAMP_COUNT);
		int open_time_column_id = cursor.getColumnIndex(FIELD_PLAY_OPEN_TIME);
		int open_fg_column_id = cursor.getColumnIndex(FIELD_PLAY_OPEN_FG);
		int event_column_id = cursor.getColumnIndex(FIELD_EVENT);
		int device_column_id = cursor.getColumnIndex(FIELD_DEVICE_ID);
		int delete_fg_column_id = cursor.getColumnIndex(FIELD_DELETE_FG);
		
		// Integer columns use getInt and all others use getString, which gives null for a NULL
		// column.
		this.postPlayId = cursor.getInt(playId_column_id);
		this.postId = cursor.getInt(postId_column_id);
		this.postNo = cursor.getInt(postNo_column_id);
		this.postTitle = cursor.getString(postTitle_column_id);
		this.time = cursor.getString(time_column_id);
		this.timeFg = cursor.getInt(timefg_column_id);
		this.photoTime = cursor.getString(photo_time_column_id);
		this.photo = cursor.getString(photo_column_id);
		this.posTime = cursor.getString(pos_time_column_id);
		this.posLat = cursor.getString(pos_lat_column_id);
		this.posLng = cursor.getString(pos_lng_column_id);
		this.password = cursor.getString(password_column_id);
		this.passwordTime = cursor.getString(password_time_column_id);
		this.qna = cursor.getString(qna_column_id);
		this.qnaTime = cursor.getString(qna_time_column_id);
		this.stamp = cursor.getString(stamp_column_id);
		this.stampTime = cursor.getString(stamp_time_column_id);
		this.stampCount = cursor.getString(stamp_count_column_id);
		this.openTime = cursor.getString(open_time_column_id);
		this.openFg = cursor.getInt(open_fg_column_id);
		this.event = cursor.getString(event_column_id);
		this.deviceId = cursor.getString(device_column_id);
		this.deleteFg = cursor.getInt(delete_fg_column_id);
		
	}
	
	@Override
	public int describeContents()
	{
		// 0 means none of the written fields is a file descriptor, so no special marshalling flags
		// apply.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This write order is the parcel layout; createFromParcel must read the same types in the
		// same order, or every later field is misread.
		dest.writeInt(postPlayId);
		dest.writeInt(postId);
		dest.writeInt(postNo);
		dest.writeString(postTitle);
		dest.writeString(time);
		dest.writeInt(timeFg);
		dest.writeString(photoTime);
		dest.writeString(photo);
		dest.writeString(posTime);
		dest.writeString(posLat);
		dest.writeString(posLng);
		dest.writeString(password);
		dest.writeString(passwordTime);
		dest.writeString(qna);
		dest.writeString(qnaTime);
		dest.writeString(stamp);
		dest.writeString(stampTime);
		dest.writeString(stampCount);
		dest.writeString(openTime);
		dest.writeInt(openFg);
		dest.writeString(event);
		dest.writeString(deviceId);
		dest.writeInt(deleteFg);
	}
	
	/**
	 * Android looks up this static field to rebuild Play objects from a Parcel, for example when
	 * one arrives as an Intent extra.
	 */
	public static final Parcelable.Creator<Play> CREATOR = new Creator<Play>()
	{
		@Override
		public Play createFromParcel(Parcel source)
		{
			// Prints a fixed marker to standard output on every unparcel.
			System.out.println("CreateForm");
			// Reads the fields in exactly the order writeToParcel wrote them.
			Play p = new Play();
			p.postPlayId = source.readInt();
			p.postId = source.readInt();
			p.postNo = source.readInt();
			p.postTitle = source.readString();
			p.time = source.readString();
			p.timeFg = source.readInt();
			p.photoTime = source.readString();
			p.photo = source.readString();
			p.posTime = source.readString();
			p.posLat = source.readString();
			p.posLng = source.readString();
			p.password = source.readString();
			p.passwordTime = source.readString();
			p.qna = source.readString();
			p.qnaTime = source.readString();
			p.stamp = source.readString();
			p.stampTime = source.readString();
			p.stampCount = source.readString();
			p.openTime = source.readString();
			p.openFg = source.readInt();
			p.event = source.readString();
			p.deviceId = source.readString();
			p.deleteFg = source.readInt();
			return p;
		}
		
		@Override
		public Play[] newArray(int size)
		{
			// Only allocates the array; its elements all start null.
			return new Play[size];
		}
	};
	
	@Override
	public String toString()
	{
		// Lists every field with a label, in declaration order.
		return "[playId:" + this.postPlayId + ", postId:" + this.postId + ", postNo:" + this.postNo + ", postTitle:" + this.postTitle + ", time:" + this.time + ", timeFg:" + this.timeFg + ", photoTime:" + this.photoTime + ", photo:" + this.photo + ", posTime:" + this.posTime + ", posLat:" + this.posLat + ", posLng:" + this.posLng + ", password:" + this.password + ", passwordTime:" + this.passwordTime + ", qna:" + this.qna + ", qnaTime:" + this.qnaTime + ", stamp:" + this.stamp + ", stampTime:" + this.stampTime + ", stampCount:" + this.stampCount + ", openTime:" + this.openTime + ", openFg:" + this.openFg + ", event:" + this.event + ", deviceId:" + this.deviceId + ", deleteFg:" + this.deleteFg + "]";
	}
}
