/*
 * Builds and shares the app's SQLite schema of four tables (Post, PostPlay, Stamp, PostImage)
 * through one process-wide SQLiteOpenHelper. getInstance returns the shared helper. Callers open
 * it with getWritableDatabase or getReadableDatabase and call close once per open, because a
 * shared counter lets only the last close really close the database. SQLiteOpenHelper calls
 * onCreate to build every table when the database file is new, and onUpgrade when DB_VERSION
 * rises.
 */
package com.normelor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class DataBaseHelper extends SQLiteOpenHelper implements BaseColumns {

	/**
	 * The same string names the database file and serves as the log tag in the create methods.
	 */
	public static final String DB_NAME = "NormeLor";
	/**
	 * Raising this value makes SQLiteOpenHelper run onUpgrade on the next open of an existing
	 * database.
	 */
	private static final int DB_VERSION = 1;

	private static DataBaseHelper mInstance = null;
	/**
	 * Open count shared by all callers. Example: two getWritableDatabase calls raise it to 2, and
	 * the first close only lowers it to 1, so the database stays open until the second close.
	 */
	private int openedConnections = 0; // Handle multiple opens and closes

	/*** Singleton **/
	private DataBaseHelper(Context ctx) {
		super(ctx, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Holding the application context rather than the caller's context keeps the shared helper
	 * from keeping a short-lived context alive.
	 */
	public static DataBaseHelper getInstance(Context ctx) {
		if (mInstance == null)
			mInstance = new DataBaseHelper(ctx.getApplicationContext());

		return mInstance;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// Each call raises the count, so each one needs its own matching close, including calls
		// made only to read.
		openedConnections++;
		return super.getWritableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		openedConnections++;
		return super.getReadableDatabase();
	}

	@Override
	public synchronized void close() {
		// The underlying database is closed only when the count drops to zero.
		openedConnections--;
		if (openedConnections == 0)
			super.close();
	}

	/**
	 * Tables are linked only by plain columns such as postNo, event, postId and postPlayId,
	 * without foreign-key constraints.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createPostTable(db);
		createPlayTable(db);
		createStampTable(db);
		createImageTable(db);
	}

	public void createImageTable(SQLiteDatabase db) {
		Log.e(DB_NAME, "Create Image Table");
		db.execSQL("CREATE TABLE PostImage (image_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "postNo INTEGER, " + "event TEXT, " + "event_no TEXT, post_img BLOB ); ");
	}

	public void createPostTable(SQLiteDatabase db) {
		Log.e(DB_NAME, "Create Post Table");
		db.execSQL("CREATE TABLE Post(postId INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "postNo INTEGER, "
				+ "title TEXT, "
				+ "contents TEXT, "
				+ "photo_movie TEXT, "

				+ "before_read_fg INTEGER, "
				+ "before_read_post_list TEXT, "
				+ "before_read_radio INTEGER, "
				+ "before_read_count INTEGER, "

				+ "set_pos_fg INTEGER, "
				+ "pos_lat INTEGER, "
				+ "pos_lng INTEGER, "
				+ "pos_radius TEXT, "

				+ "open_pos_fg INTEGER,"

				+ "count_time_fg INTEGER,"
				+ "count_time_radio INTEGER, "
				
				+ "count_time_set_post TEXT, "
				+ "count_time_hour INTEGER, "
				+ "count_time_minute INTEGER, "

				+ "count_time_start_date TEXT, "
				+ "count_time_end_date TEXT, "
				+ "count_time_start_time TEXT, "
				+ "count_time_end_time TEXT, "
				+ "count_time_no_end INTEGER, "
				+ "count_time_all_day INTEGER, "
				+ "count_time_duration INTEGER, "
				+ "count_time_standard_date TEXT, "
				+ "count_time_standard_day TEXT, "

				+ "pass_fg INTEGER, "
				+ "pass_password TEXT, "
				+ "pass_passhint TEXT, "

				+ "save_pic_fg INTEGER, "
				+ "save_pic_comment TEXT, "

				+ "q_and_a_fg INTEGER, "
				+ "q_and_a_question TEXT, "

				+ "publish_stamp_fg INTEGER, "
				+ "publish_stamp_text TEXT, "
				+ "publish_stamp_num INTEGER, "
				+ "publish_stamp_image TEXT, "
				+ "publish_stamp_is_published INTEGER, "
				+ "event TEXT, " // 管理
				+ "event_no INTEGER, " // 管理
				+ "event_password TEXT, "
				+ "event_email TEXT, "
				+ "cont_count INTEGER, "// 管理

				+ "publish_fg INTEGER, " + "delete_fg INTEGER ); ");
	}

	// 履歴テーブル
	public void createPlayTable(SQLiteDatabase db) {
		Log.e(DB_NAME, "Create Play Table");
		// Holds one row per play of a post, with a value and a time column for each unlock step.
		db.execSQL("CREATE TABLE PostPlay("
				+ "postPlayId INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "postId INTEGER, " + "postNo INTEGER, "
				+ "postTitle TEXT, "

				+ "time TEXT, " + "time_fg INTEGER, "

				+ "photo TEXT, " + "photo_time TEXT, "

				+ "pos_time TEXT, "

				+ "pos_lat TEXT, " + "pos_lng TEXT, "

				+ "password TEXT, " + "password_time TEXT, "

				+ "qna TEXT, " + "qna_time TEXT, "

				+ "stamp TEXT, " + "stamp_time TEXT, "
				+ "stamp_count TEXT, " + "open_fg INTEGER, " + "open_time TEXT, "
				+ "event TEXT, "
				+ "device_id TEXT, " + "delete_fg INTEGER ); ");
	}

	public void createStampTable(SQLiteDatabase db) {
		Log.e(DB_NAME, "Create Stamp Table");
		// postPlayId refers to the PostPlay row that earned this stamp.
		db.execSQL("CREATE TABLE Stamp(StampId INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "postNo INTEGER, "
				+ "event TEXT, "
				+ "event_no INTEGER, "
				+ "publish_stamp_text TEXT, "
				+ "publish_stamp_image TEXT, "
				+ "published_time TEXT, "
				+ "count INTEGER, "
				+ "postPlayId INTEGER, " + "send_count INTEGER ); ");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Post is dropped and rebuilt, so every saved Post row is lost on upgrade. The other tables
		// still exist and are kept.
		db.execSQL("DROP TABLE IF EXISTS Post");
		// Rebuilds Post with the current schema from createPostTable, so an upgraded install ends
		// up with the same Post columns as a new install.
		createPostTable(db);
	}

}
