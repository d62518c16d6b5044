/*
 * Stores and reads the app's posts, plays, stamps and post images in the SQLite database that
 * DataBaseHelper opens, and copies that database file to and from external storage. Each method
 * gets the database from DataBaseHelper on its own, runs one query or statement, and turns cursor
 * rows into Post, Play, Stamp or Temp objects. Many methods strip ".evt" from an event name before
 * matching it. Posts and plays are often hidden by setting delete_fg to 1 rather than removed, and
 * publish_fg 0 marks a post as a draft while 1 marks it published. Reads that filter on delete_fg
 * differ in whether a NULL delete_fg counts as not deleted.
 */
package com.normelor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.normelor.model.Play;
import com.normelor.model.Post;
import com.normelor.model.Stamp;
import com.normelor.model.Temp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager {

    /**
     * Shared instance that getMeanagerInstance hands out. The constructor is public too, so code
     * that calls it directly gets a separate instance.
     */
    private static DBManager manager = null;

    /**
     * Context used to reach DataBaseHelper and the database file path. In the shared instance it
     * is the context passed on the first getMeanagerInstance call.
     */
    Context mContext;

    public DBManager(Context _context) {
        this.mContext = _context;
    }

    /**
     * Creates the shared instance on the first call only. The context passed on every later call
     * is ignored.
     */
    public static DBManager getMeanagerInstance(Context c) {
        if (manager == null) {
            manager = new DBManager(c);
        }
        return manager;
    }

    private static final String TAG = "DBManager";

    /*
    Table Stamp
     */

    public synchronized void saveStamp(Stamp stamp, boolean update) {

        // Writes the nine Stamp columns below. With update true, only the row whose StampId equals
        // stamp.stampId is overwritten, and none is changed if no row has that id. Otherwise a new
        // row is inserted and the database assigns StampId.
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("postNo", stamp.stampPostNo);
        cv.put("event", stamp.stampEvent);
        cv.put("event_no", stamp.stampEventNo);
        cv.put("publish_stamp_text", stamp.stampPublishStampText);
        cv.put("publish_stamp_image", stamp.stampPublishStampImage);
        cv.put("published_time", stamp.stampPublishedTime);
        cv.put("count", stamp.stampCount);
        cv.put("postPlayId", stamp.stampPostPlayId);
        cv.put("send_count", stamp.stampSendCount);

        if (update) {
            db.update("Stamp", cv, "StampId=?", new String[]{stamp.stampId + ""});
        } else {
            db.insert("Stamp", null, cv);
        }
        db.close();
    }

    /**
     * Returns every Stamp row, whatever its event, as a Stamp built from the cursor. An empty
     * table gives an empty list.
     */
    public List<Stamp> getStampList() {
        List<Stamp> stampArrayList = new ArrayList<Stamp>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("select * from Stamp");
        Cursor c = db.rawQuery(sql.toString(), null);

        while (c.moveToNext()) {
            Stamp stamp = new Stamp(c);
            stampArrayList.add(stamp);
        }

        c.close();
        db.close();

        return stampArrayList;
    }

    /*
    Table PostPlay
     */

    public synchronized long savePlay(Play play, boolean update) {

        // Builds a PostPlay row from play. "event" is put twice with the same value, so the second
        // put only replaces the first.
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("event", play.event);
        cv.put("postId", play.postId);
        cv.put("postNo", play.postNo);
        cv.put("postTitle", play.postTitle);
        cv.put("time", play.time);
        cv.put("time_fg", play.timeFg);
        cv.put("pos_time", play.posTime);
        cv.put("pos_lat", play.posLat);
        cv.put("pos_lng", play.posLng);
        cv.put("password", play.password);
        cv.put("password_time", play.passwordTime);
        cv.put("photo", play.photo);
        cv.put("photo_time", play.photoTime);
        cv.put("qna", play.qna);
        cv.put("qna_time", play.qnaTime);
        cv.put("stamp", play.stamp);
        cv.put("stamp_time", play.stampTime);
        cv.put("stamp_count", play.stampCount);
        cv.put("open_fg", play.openFg);
        cv.put("open_time", play.openTime);
        cv.put("event", play.event);
        cv.put("device_id", play.deviceId);
        cv.put("delete_fg", play.deleteFg);

        // The result is the row id from insert, or -1 if the insert fails. An update leaves it at
        // -1, so the return value says nothing about whether an update matched a row.
        Long resultLong = -1L;

        // The update matches on event and postId, so every play row of that post in that event
        // gets these values. play.postPlayId does not take part in choosing the row.
        if (update) {
            db.update("PostPlay", cv, "event=? and postId=?", new String[]{play.event, play.postId + ""});
        } else {
            resultLong = db.insert("PostPlay", null, cv);
        }
        db.close();
        return resultLong;
    }


    /**
     * Returns the plays of one post in one event that have delete_fg 0. replace removes every
     * ".evt" in the name, so "Trip.evt" becomes "Trip" before it is bound.
     */
    public ArrayList<Play> getPlayList(String event, int postId) {
        ArrayList<Play> playArrayList = new ArrayList<Play>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from PostPlay where event =? and postId = " + postId + " and delete_fg = 0 ";
        Cursor c = db.rawQuery("" + s, new String[]{event.replace(".evt", "")});

        while (c.moveToNext()) {
            Play play = new Play(c);
            playArrayList.add(play);
        }

        c.close();
        db.close();

        return playArrayList;
    }

    /**
     * Lists each distinct (event_no, event) pair among draft posts (publish_fg 0) that are not
     * deleted and have a non-NULL event, as Temp(title, eventNo). One title used under two event
     * numbers gives two entries.
     */
    public List<Temp> getCubbyEventList() {
        List<Temp> cubbyEventList = new ArrayList<Temp>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("select distinct event_no, event from Post where publish_fg=0 and delete_fg=0 and event is not null");

        Cursor c = db.rawQuery(sql.toString(), null);

        while (c.moveToNext()) {
            String title = c.getString(c.getColumnIndex("event"));
            String eventNo = c.getString(c.getColumnIndex("event_no"));
            Temp temp = new Temp(title, eventNo);
            cubbyEventList.add(temp);
        }
        c.close();
        db.close();
        return cubbyEventList;
    }

    /**
     * Returns the plays of every post in the event with delete_fg 0, ordered by postId from low to
     * high. Unlike getPlayList, it is not limited to one post.
     */
    public List<Play> getPlayAllList(String event) {
        List<Play> playArrayList = new ArrayList<Play>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from PostPlay where event =? and delete_fg = 0  order by postId asc";
        Cursor c = db.rawQuery("" + s, new String[]{event.replace(".evt", "")});

        while (c.moveToNext()) {
            Play play = new Play(c);
            playArrayList.add(play);
        }

        c.close();

        return playArrayList;
    }

    /**
     * Same query as getPlayAllList without the delete_fg filter, so plays flagged as deleted are
     * returned too.
     */
    public List<Play> getPlayAllListIncludeDelete(String event) {
        List<Play> playArrayList = new ArrayList<Play>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from PostPlay where event =? order by postId asc";
        Cursor c = db.rawQuery("" + s, new String[]{event.replace(".evt", "")});

        while (c.moveToNext()) {
            Play play = new Play(c);
            playArrayList.add(play);
        }

        c.close();

        return playArrayList;
    }

    /**
     * Returns the non-deleted posts whose event title matches, both drafts and published posts.
     */
    public ArrayList<Post> getCubbyInfoList(String event) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from Post where event =? and delete_fg=0";
        Cursor c = db.rawQuery("" + s, new String[]{event.replace(".evt", "")});

        ArrayList<Post> list = new ArrayList<Post>();

        while (c.moveToNext()) {
            Post post = new Post(c);
            list.add(post);
        }

        c.close();
        db.close();

        return list;
    }

    /**
     * Matches the argument against event_no, not the event title, and returns only drafts that are
     * not deleted. The ".evt" strip is applied to the value all the same.
     */
    public ArrayList<Post> getCubbyInfoList2(String event) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from Post where event_no =? and delete_fg=0 and publish_fg=0";
        Cursor c = db.rawQuery("" + s, new String[]{event.replace(".evt", "")});

        ArrayList<Post> list = new ArrayList<Post>();

        while (c.moveToNext()) {
            Post post = new Post(c);
            list.add(post);
        }

        c.close();
        db.close();
        return list;
    }

    /**
     * Sets the event title to an empty string on every post with this event_no and keeps event_no.
     * Those posts then match getPostMakeList, and they no longer match queries by their old title.
     */
    public void setEventInitialization(String eventNo) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "update Post set event = ''  where event_no = ?";
        db.execSQL(sql, new Object[]{String.valueOf(eventNo)});
        db.close();
    }

    /**
     * Returns every play of the post in any event, including plays flagged as deleted. postId is
     * compared as quoted text.
     */
    public ArrayList<Play> getPostPlay(int postId) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        String s = "select * from PostPlay where postId ='" + postId + "' ";
        Cursor c = db.rawQuery("" + s, null);

        ArrayList<Play> playArrayList = new ArrayList<Play>();

        while (c.moveToNext()) {
            Play play = new Play(c);
            playArrayList.add(play);
        }

        c.close();
        db.close();

        return playArrayList;
    }

    /**
     * The loop keeps the last matching row, so the result is null when no play has this
     * postPlayId.
     */
    public Play getPostPlayById(int postPlayId) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        String s = "select * from PostPlay where postPlayId ='" + postPlayId + "'";
        Cursor c = db.rawQuery("" + s, null);

        Play play = null;

        while (c.moveToNext()) {
            play = new Play(c);

        }
        c.close();
        db.close();

        return play;
    }

    /**
     * Returns the last row the query yields for the post. There is no ORDER BY, so "last" means
     * last in whatever order SQLite returns the rows.
     */
    public Play getPostPlayLastOne(int postId, boolean includeDelete) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();
        Log.v("DEBUG", "LASTONE = " + postId);
        sql.append("select * from PostPlay where postId ='" + postId + "'");
        if (!includeDelete) {
            // A NULL delete_fg also fails this test, because NULL != 1 is not true in SQL. Such
            // rows are therefore skipped along with those flagged 1.
            sql.append(" and delete_fg!= 1 ");
        }

        Cursor c = db.rawQuery(sql.toString(), null);

        Play play = null;

        while (c.moveToNext()) {
            play = new Play(c);

        }
        c.close();
        db.close();

        return play;
    }

    /**
     * Question情報を取得
     *
     * @return Question
     */

    public String getPostQuestion(String postId) {
        // Reads the first Post row with this postId and uses only its question text.
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        String s = "select * from Post where postId =?";
        Cursor c = db.rawQuery("" + s, new String[]{String.valueOf(postId)});

        Post post = null;
        if (c.moveToFirst()) {
            post = new Post(c);
        }

        c.close();
        db.close();


        // A stored text of "null" is treated like a real null, and both give "". getQuestion, by
        // contrast, returns the column as stored.
        if (post.qAndAQuestion != null && !post.qAndAQuestion.equals("null")) {
            return post.qAndAQuestion;
        } else {
            return "";
        }
    }

    /**
     * Counts the Stamp rows for this postNo in the event by stepping through them, so the result
     * is the number of matching rows. No match gives 0.
     */
    public int getStampCount(int postNo, String event) {

        int cubbyPostCount = 0;

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from Stamp where event =? and postNo ='" + postNo + "'";
        Cursor c = db.rawQuery("" + s, new String[]{event.replace(".evt", "")});


        while (c.moveToNext()) {
            cubbyPostCount++;
        }

        c.close();
        db.close();

        return cubbyPostCount;
    }

    /**
     * Reads send_count from the first Stamp row that matches all four keys. Unlike getStampCount,
     * event is bound as given, without stripping ".evt".
     */
    public int getStampSendCount(String event,String eventNo, int postNo, int stampCount) {
        int count = 0;

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String sql = "SELECT send_count FROM Stamp where event =? AND event_no =? AND postNo = ? AND count = '" + stampCount + "'";

        try {
            Cursor c = db.rawQuery(sql, new String[]{String.valueOf(event), String.valueOf(eventNo), String.valueOf(postNo)});
            // When nothing matches, moveToFirst returns false and getInt throws. The catch below
            // then leaves count at 0, so 0 stands for both "not sent" and "no such stamp".
            c.moveToFirst();
            count = c.getInt(c.getColumnIndex("send_count"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * Counts every Stamp row of the event, across all posts.
     */
    public int getStampCount(String event) {

        int cubbyPostCount = 0;

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from Stamp where event =?";
        Cursor c = db.rawQuery("" + s, new String[]{event.replace(".evt", "")});


        while (c.moveToNext()) {
            cubbyPostCount++;
        }

        c.close();
        db.close();

        return cubbyPostCount;
    }

    public synchronized int getPostPlayId(String event) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        // Deleted plays are not filtered out here. An event with no PostPlay row gives 0.
        String s = "select * from PostPlay where event =? order by open_time desc";
        Cursor c = db.rawQuery("" + s, new String[]{event.replace(".evt", "")});

        Play play = null;
        try {
            // newest play comes first
            if (c.moveToFirst()) {

                play = new Play(c);

            }
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            c.close();
            db.close();
        }

        // Gives the postPlayId of the play with the greatest open_time.
        return play == null ? 0 : play.postPlayId;

    }

    /**
     * Reads only q_and_a_question, so a value stored as the text "null" comes back unchanged here,
     * unlike in getPostQuestion.
     */
    public synchronized String getQuestion(int postId) {
        String resultStr = "";

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "SELECT q_and_a_question FROM Post where postId ='" + postId + "'";
        Cursor c = db.rawQuery("" + s, null);

        try {
            // The result is null when the column holds NULL, and "" when there is no such post.
            if (c.moveToFirst())
                resultStr = c.getString(c.getColumnIndex("q_and_a_question"));
        } catch (NullPointerException e) {
            e.printStackTrace();

        } finally {
            c.close();
        }

        return resultStr;
    }

    public synchronized void addPost(Post post, boolean update) {

        // With update true, the row is matched by post.postId and event and event_no are never
        // written, so an update cannot move a post to another event. delete_fg is always set to 0,
        // so updating a post flagged as deleted makes it visible again.
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("postNo", post.postNo);
        cv.put("title", post.title);
        cv.put("contents", post.contents);
        cv.put("photo_movie", post.photoMovie);
        cv.put("before_read_fg", post.beforeFg);
        cv.put("before_read_post_list", post.beforePostList);
        cv.put("before_read_radio", post.beforeRadio);
        cv.put("before_read_count", post.beforeCount);
        cv.put("set_pos_fg", post.setPosFg);
        cv.put("open_pos_fg", post.openPosFg);
        cv.put("pos_radius", post.radius);
        cv.put("pos_lat", post.lat);
        cv.put("pos_lng", post.lng);
        cv.put("count_time_fg", post.countTimeFg);
        cv.put("count_time_radio", post.countTimeRadio);
        cv.put("count_time_set_post", post.countTimeSetPost);

        cv.put("count_time_hour", post.countTimeHour);
        cv.put("count_time_minute", post.countTimeMinute);

        cv.put("count_time_start_date", post.countTimeStartDate);
        cv.put("count_time_end_date", post.countTimeEndDate);
        cv.put("count_time_start_time", post.countTimeStartTime);

        cv.put("count_time_end_time", post.countTimeEndTime);
        cv.put("count_time_no_end", post.countTimeNoEnd);
        cv.put("count_time_all_day", post.countTimeAllDay);

        cv.put("count_time_duration", post.countTimeDuration);

        cv.put("count_time_standard_date", post.countTimeStandardDate);
        cv.put("count_time_standard_day", post.countTimeStandardDay);
        cv.put("pass_fg", post.passFg);
        cv.put("pass_password", post.passPassword);
        cv.put("pass_passhint", post.passPassHint);
        cv.put("save_pic_fg", post.savePicFg);
        cv.put("save_pic_comment", post.savePicComment);
        cv.put("q_and_a_fg", post.qAndAFg);
        cv.put("q_and_a_question", post.qAndAQuestion);
        cv.put("publish_stamp_fg", post.publishStampFg);
        cv.put("publish_stamp_text", post.publishStampText);
        cv.put("publish_stamp_num", post.publishStampNum);
        cv.put("publish_stamp_image", post.publishStampImage);
        cv.put("publish_stamp_is_published", post.publishStampIsPublished);

        cv.put("cont_count", post.condCount);
        // publish_fg comes from the post here. addTempPost always writes 0 instead.
        cv.put("publish_fg", post.publishFg);
        cv.put("delete_fg", 0);

        if (update) {
            db.update("Post", cv, "postId=?", new String[]{post.postId + ""});
        } else {
            // On insert, event and event_no are set only when post.event is non-empty. Otherwise
            // the row gets the columns' defaults, and getPostMakeList and deleteMakePost can then
            // match it.
            if ((post.event != null) && !(post.event.equals(""))) {
                cv.put("event", post.event);
                cv.put("event_no", post.eventNo);

            }
            db.insert("Post", null, cv);

        }
        db.close();
    }

    public synchronized void addTempPost(Post post, boolean update) {

        // Writes the same columns as addPost, but publish_fg is always 0, so the row is a draft
        // whatever post.publishFg holds. Updating a published post this way turns it back into a
        // draft.
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("postNo", post.postNo);
        cv.put("title", post.title);
        cv.put("contents", post.contents);
        cv.put("photo_movie", post.photoMovie);
        cv.put("before_read_fg", post.beforeFg);
        cv.put("before_read_post_list", post.beforePostList);
        cv.put("before_read_radio", post.beforeRadio);
        cv.put("before_read_count", post.beforeCount);
        cv.put("set_pos_fg", post.setPosFg);
        cv.put("open_pos_fg", post.openPosFg);
        cv.put("pos_radius", post.radius);
        cv.put("pos_lat", post.lat);
        cv.put("pos_lng", post.lng);
        cv.put("count_time_fg", post.countTimeFg);
        cv.put("count_time_radio", post.countTimeRadio);
        cv.put("count_time_set_post", post.countTimeSetPost);

        cv.put("count_time_hour", post.countTimeHour);
        cv.put("count_time_minute", post.countTimeMinute);

        cv.put("count_time_start_date", post.countTimeStartDate);
        cv.put("count_time_end_date", post.countTimeEndDate);
        cv.put("count_time_start_time", post.countTimeStartTime);

        cv.put("count_time_end_time", post.countTimeEndTime);
        cv.put("count_time_no_end", post.countTimeNoEnd);
        cv.put("count_time_all_day", post.countTimeAllDay);

        cv.put("count_time_duration", post.countTimeDuration);

        cv.put("count_time_standard_date", post.countTimeStandardDate);
        cv.put("count_time_standard_day", post.countTimeStandardDay);
        cv.put("pass_fg", post.passFg);
        cv.put("pass_password", post.passPassword);
        cv.put("pass_passhint", post.passPassHint);
        cv.put("save_pic_fg", post.savePicFg);
        cv.put("save_pic_comment", post.savePicComment);
        cv.put("q_and_a_fg", post.qAndAFg);
        cv.put("q_and_a_question", post.qAndAQuestion);
        cv.put("publish_stamp_fg", post.publishStampFg);
        cv.put("publish_stamp_text", post.publishStampText);
        cv.put("publish_stamp_num", post.publishStampNum);
        cv.put("publish_stamp_image", post.publishStampImage);
        cv.put("publish_stamp_is_published", post.publishStampIsPublished);

        cv.put("cont_count", post.condCount);
        cv.put("publish_fg", 0);
        cv.put("delete_fg", 0);

        if (update) {
            db.update("Post", cv, "postId=?", new String[]{post.postId + ""});
        } else {
            if ((post.event != null) && !(post.event.equals(""))) {
                cv.put("event", post.event);
                cv.put("event_no", post.eventNo);

            }
            db.insert("Post", null, cv);

        }
        db.close();

    }

    public void addPostImage(Post post) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();

        if (post.photoMovie != null && !post.photoMovie.equals("")) {
            // photoMovie is a comma-separated list of file paths, and each entry that is not blank
            // after trimming becomes its own PostImage row. For example, "a.jpg, ,b.jpg" inserts
            // two rows.
            String[] pathArray = post.photoMovie.split(",");
            int pathLength = pathArray.length;
            for (int i = 0; i < pathLength; i++) {

                String path = pathArray[i].trim();
                if (path != null && !path.equals("")) {
                    String insertImage = "INSERT INTO PostImage (postNo,event,event_no, post_img) values(?,?,?,?)";
                    // A fresh statement is compiled for each path. Each row stores the image bytes
                    // that Utils.getImageByte reads from that path.
                    SQLiteStatement insertStmt = db.compileStatement(insertImage);
                    insertStmt.clearBindings();
                    insertStmt.bindLong(1, post.postNo);
                    if ((post.event != null) && !(post.event.equals(""))) {
                        insertStmt.bindString(2, post.event);
                        insertStmt.bindString(3, post.eventNo);
                    } else {
                        // A post with no event gets empty strings for event and event_no rather
                        // than NULL.
                        insertStmt.bindString(2, "");
                        insertStmt.bindString(3, "");
                    }

                    insertStmt.bindBlob(4, Utils.getImageByte(path));
                    insertStmt.executeInsert();
                }
            }
        }
        db.close();
    }

    public ArrayList<String> getPostImage() {

        // Returns the images of every PostImage row, across all posts and events, in the order the
        // query yields them.
        ArrayList<String> images = new ArrayList<String>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("select * from PostImage");

        Cursor c = db.rawQuery(sql.toString(), null);

        while (c.moveToNext()) {
            int cIndex = c.getColumnIndex("post_img");
            // Skips the read when the result has no post_img column. The image's bytes (a blob,
            // as addPostImage stores them) are given as Base64 text.
            if (cIndex != -1) {
                images.add(Base64.encodeToString(c.getBlob(cIndex), Base64.NO_WRAP));
            }
        }

        c.close();
        db.close();

        return images;
    }

    public synchronized void execSql(String sql) {

        // Runs any SQL text given to it. Errors are printed and swallowed, so the caller cannot
        // tell whether the statement succeeded.
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
        db.close();
    }

    public Post getPostById(int postId) {

        // Returns the last row with this postId, or null when there is none.
        Post post = null;

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from Post where postId=" + postId;
        Cursor c = db.rawQuery("" + s, null);

        while (c.moveToNext()) {
            post = new Post(c);
        }

        c.close();
        db.close();

        return post;
    }

    public Post getPostByNo(String postNo, String eventNo) {

        // Looks a post up by its number within an event number. The loop keeps the last match, and
        // the result is null when nothing matches.
        Post post = null;

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String s = "select * from Post where postNo=? and event_no=?";
        Cursor c = db.rawQuery("" + s, new String[]{String.valueOf(postNo), String.valueOf(eventNo)});

        while (c.moveToNext()) {
            post = new Post(c);
        }

        c.close();
        db.close();

        return post;
    }

    public List<Post> getPostList() {

        // Returns every Post row, including drafts and rows flagged as deleted.
        List<Post> postList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("select * from Post");
        Cursor c = db.rawQuery(sql.toString(), null);

        while (c.moveToNext()) {
            Post post = new Post(c);
            postList.add(post);
        }

        c.close();
        db.close();

        return postList;
    }

    public List<Post> getPostMakeList() {

        // Returns posts with no event, where the title is an empty string or NULL, whatever their
        // delete and publish flags.
        List<Post> postList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();
        sql.append("select * from Post where event = '' or event is null ");
        Cursor c = db.rawQuery(sql.toString(), null);

        while (c.moveToNext()) {
            Post post = new Post(c);
            postList.add(post);
        }

        c.close();
        db.close();

        return postList;
    }

    /**
     * Returns null when event is null and an empty list when nothing matches. delete_fg NULL
     * counts as not deleted here, and both drafts and published posts are returned.
     */
    public List<Post> getPostList(String event, String eventNo) {

        List<Post> postList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();

        if (event != null) {
            String evt = event.replace(".evt", "");
            sql.append("select * from Post where event = ? and event_no = ? and (delete_fg is null or delete_fg = 0) ");
            Cursor c = db.rawQuery(sql.toString(), new String[]{evt, String.valueOf(eventNo)});
            while (c.moveToNext()) {
                Post post = new Post(c);
                postList.add(post);
            }

            c.close();
            return postList;
        }

        return null;
    }

    /**
     * Same as getPostList(event, eventNo) but limited to drafts (publish_fg 0).
     */
    public List<Post> getTempPostList(String event, String eventNo) {

        List<Post> postList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();

        if (event != null) {
            String evt = event.replace(".evt", "");
            sql.append("select * from Post where event = ? and event_no = ? and (delete_fg is null or delete_fg = 0)  and publish_fg =0");
            Cursor c = db.rawQuery(sql.toString(), new String[]{evt, String.valueOf(eventNo)});
            while (c.moveToNext()) {
                Post post = new Post(c);
                postList.add(post);
            }

            c.close();
            return postList;
        }

        return null;
    }

    /**
     * Returns every post of the event, including those flagged as deleted. It gives null when
     * event is null.
     */
    public List<Post> getPostListAll(String event, String eventNo) {

        List<Post> postList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();

        if (event != null) {
            String evt = event.replace(".evt", "");
            sql.append("select * from Post where event = ? and event_no = ? ");
            Cursor c = db.rawQuery(sql.toString(), new String[]{evt, String.valueOf(eventNo)});
            while (c.moveToNext()) {
                Post post = new Post(c);
                postList.add(post);
            }

            c.close();
            db.close();
            return postList;
        }

        return null;
    }

    /**
     * Returns the drafts of the event, including those flagged as deleted. It gives null when
     * event is null.
     */
    public List<Post> getTempPostListAll(String event, String eventNo) {

        List<Post> postList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();

        if (event != null) {
            String evt = event.replace(".evt", "");
            sql.append("select * from Post where event = ? and event_no = ?  and publish_fg=0");
            Cursor c = db.rawQuery(sql.toString(), new String[]{evt, String.valueOf(eventNo)});
            while (c.moveToNext()) {
                Post post = new Post(c);
                postList.add(post);
            }

            c.close();
            db.close();
            return postList;
        }

        return null;
    }

    /**
     * Returns every post with this event_no, whatever its title, deletion or publish state. It
     * gives null when eventNo is null.
     */
    public List<Post> getPostEventNo(String eventNo) {

        List<Post> postList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        StringBuilder sql = new StringBuilder();

        if (eventNo != null) {
            sql.append("select * from Post where event_no = ?");
            Cursor c = db.rawQuery(sql.toString(), new String[]{eventNo});
            while (c.moveToNext()) {
                Post post = new Post(c);
                postList.add(post);
            }

            c.close();
            db.close();
            return postList;
        }

        return null;
    }

    public void updateStampSendCount(String event,String eventNo, int postNo, int stampCount) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        // Sets the flag on every Stamp row with this event, event_no, postNo and count. After this,
        // getStampSendCount with the same arguments reads 1. event is not stripped of ".evt".
        String sql = "update Stamp set send_count = 1 where event = ? AND event_no =? AND postNo = ? AND count = " + stampCount;

        try {
            // postNo is bound as a number, while stampCount is written into the SQL text.
            db.execSQL(sql, new Object[]{String.valueOf(event), String.valueOf(eventNo), postNo});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();

    }

    /**
     * Marks one post as published by setting publish_fg to 1 and leaves every other column as it
     * is.
     */
    public void updateMakePost(int postId) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "update Post set publish_fg = 1 where postId=" + postId;


        try {
            db.execSQL(sql);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();

    }


    /**
     * Moves a post into the named event and sets it back to a draft with publish_fg 0. The title
     * has ".evt" stripped, and event_no is bound as text.
     */
    public void updatePostEvent(int postId, String eventTitle, String eventNo) {
        String s = eventTitle.replace(".evt", "");
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "update Post set event =?, event_no =?, publish_fg = '0'  where postId=" + postId;
        try {
            db.execSQL(sql, new Object[]{s, String.valueOf(eventNo)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Runs the same statement as updatePostEvent.
     */
    public void updateTempPostEvent(int postId, String eventTitle, String eventNo) {
        String s = eventTitle.replace(".evt", "");
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "update Post set event =?, event_no =?, publish_fg = '0'  where postId=" + postId;
        try {
            db.execSQL(sql, new Object[]{s, String.valueOf(eventNo)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Despite its name, the argument is matched against event_no after ".evt" is stripped. Only
     * the drafts of that event number are removed, and they are deleted outright rather than
     * flagged.
     */
    public void deletePostEvent(String eventTitle) {
        String s = eventTitle.replace(".evt", "");
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "delete from Post where event_no =? and publish_fg= 0";
        try {
            db.execSQL(sql, new Object[]{s});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Removes posts whose event is NULL. Posts whose event is an empty string, such as those left
     * by setEventInitialization, stay in the table.
     */
    public void deleteMakePost() {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "delete from Post where event is null ";
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * The result is null when the post exists but its event_no is NULL.
     */
    public synchronized String getEventNo(int postId) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        String sql = "select event_no from Post where postId=" + postId;

        String eventNo = "";

        Cursor c = db.rawQuery(sql, null);
        try {
            // "" when there is no such post
            if (c.moveToFirst())
                eventNo = c.getString(c.getColumnIndex("event_no"));

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            c.close();
            db.close();
        }
        return eventNo;
    }

    /**
     * Returns the posts of an event whose count_time_set_post equals getPostNo. Each Post gets
     * only the four columns read below, so its other fields keep the values new Post() gives them.
     */
    public ArrayList<Post> getPostListByEventNo(String eventNo, int getPostNo) {
        ArrayList<Post> resultList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        String sql = "select postId, postNo, before_read_fg, before_read_post_list"
                + " from Post where event_no=" + eventNo + " AND count_time_set_post ='" + getPostNo + "'";

        Cursor c = db.rawQuery(sql, null);

        try {
            while (c.moveToNext()) {
                Post post = new Post();

                int postId = c.getInt(c.getColumnIndex("postId"));
                int postNo = c.getInt(c.getColumnIndex("postNo"));
                int beforeFg = c.getInt(c.getColumnIndex("before_read_fg"));
                String beforeList = c.getString(c.getColumnIndex("before_read_post_list"));

                post.postId = postId;
                post.postNo = postNo;
                post.beforeFg = beforeFg;
                post.beforePostList = beforeList;

                resultList.add(post);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            c.close();
            db.close();
        }
        return resultList;

    }

    /**
     * Reads five columns of every post with delete_fg 0, across all events. Rows with a NULL
     * delete_fg are left out, because NULL = 0 is not true in SQL.
     */
    public ArrayList<Post> getPostListByDeleteFg() {
        ArrayList<Post> resultList = new ArrayList<Post>();

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();

        String sql = "select postId, postNo, before_read_fg, before_read_post_list, before_read_count"
                + " from Post where delete_fg=" + "0";

        Cursor c = db.rawQuery(sql, null);

        try {
            while (c.moveToNext()) {
                Post post = new Post();

                int postId = c.getInt(c.getColumnIndex("postId"));
                int postNo = c.getInt(c.getColumnIndex("postNo"));
                int beforeFg = c.getInt(c.getColumnIndex("before_read_fg"));
                int beforeCount = c.getInt(c.getColumnIndex("before_read_count"));
                String beforeList = c.getString(c.getColumnIndex("before_read_post_list"));

                post.postId = postId;
                post.postNo = postNo;
                post.beforeFg = beforeFg;
                post.beforePostList = beforeList;
                post.beforeCount = beforeCount;

                resultList.add(post);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            c.close();
            db.close();
        }
        return resultList;

    }

    public int getPostNoByPostId(int postId) {
        int result = 0;

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        // Deleted posts are not matched; they and missing posts give 0.
        String sql = "select postNo from Post where delete_fg=0 and postId=" + "'" + postId + "'";

        Cursor c = db.rawQuery(sql, null);
        try {
            if (c.moveToFirst())
                result = c.getInt(c.getColumnIndex("postNo"));
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            c.close();
            db.close();
        }
        return result;
    }

    /**
     * cont_count drops by one on every call, even when before_read_fg is already 0. For example,
     * two calls on a post with cont_count 3 leave it at 1.
     */
    public void setPostBeforeByPostId(int postId, int beforeCount) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        // Clears the before-read flag and list, takes that condition off cont_count and stores the
        // new count in a single statement.
        String sql = "update Post set before_read_fg = " + "0 , "
                + "before_read_post_list= null , "
                + "cont_count= cont_count - 1 , "
                + "before_read_count=" + beforeCount
                + " where postId=" + postId;

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Replaces the list and count only, leaving before_read_fg and cont_count unchanged.
     * String.valueOf(null) yields the text "null", so a null list is stored as that text, not as
     * SQL NULL.
     */
    public void setPostBeforeByPostIdList(int postId, String beforeList, int beforeCount) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "update Post set before_read_post_list= ? , "
                + "before_read_count = " + beforeCount
                + " where postId=" + postId;

        try {
            db.execSQL(sql, new Object[]{String.valueOf(beforeList)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Removes one post row outright. Its PostPlay, Stamp and PostImage rows are not touched here.
     */
    public void deletePostById(int postId) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "delete from Post where postId=" + postId;

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Flags every post with this title and event number as deleted, keeping the rows. Queries that
     * ignore delete_fg, such as getPostListAll, still return them.
     */
    public void deleteByEvent(String evt, String eventNo) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "update Post set delete_fg = 1 where event = ? and event_no = ? ";

        try {
            db.execSQL(sql, new Object[]{evt.replace(".evt", ""), String.valueOf(eventNo)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void deletePlayByEvent(String evt) {
        // The name is expected in the "<eventNo>_<event>" form that resetPostStamp splits. The
        // PostPlay rows are matched against that whole combined string.
        String s = evt.replace(".evt", "");
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        // The second replace has nothing left to strip, because the first one already removed every
        // ".evt".
        String name = s.replace(".evt", "");
        // Flags every play of the event as deleted rather than removing it. getPostPlay and
        // getPlayAllListIncludeDelete still return these rows.
        String sql = "update PostPlay set delete_fg = 1"
                + " where event = ? ";

        try {
            db.execSQL(sql, new Object[]{name});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();

        // Runs after this connection is closed and opens its own connection to clear the event's
        // stamp-published flags.
        resetPostStamp(name);
    }

    public void resetPostStamp(String event) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        // event is "<eventNo>_<event>"
        String[] evt = event.split("_");
        // The part before the first underscore is taken as event_no and the next part as the
        // title. For example, "5_My_Trip" splits into three parts, so only "My" is matched as the
        // title. A name with no underscore makes evt[1] throw ArrayIndexOutOfBoundsException,
        // which the SQLException catch does not handle.
        String sql = "update Post"
                + " set publish_stamp_is_published= 0 "
                + " where event =? and event_no =?";
        try {
            db.execSQL(sql, new Object[]{evt[1], evt[0]});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    /**
     * Removes one Stamp row by id. stampId is compared as quoted text.
     */
    public void deleteStamp(int stampId) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        String sql = "delete from Stamp where StampId = '" + stampId + "'";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void deletePlayTable() {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        // Removes every play row of every event at once, with no delete flag left behind.
        String sql = "delete from PostPlay";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void deleteTable() {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        // Removes every Post row. The Stamp, PostPlay and PostImage tables keep their rows.
        String sql = "delete from Post";

        try {
            db.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }

    public void deleteDataBase() {
        try {
            File db = mContext.getDatabasePath("NormeLor");
            // File.delete returns false rather than throwing when the file is missing, and that
            // result is ignored. Only the file at this path is removed.
            db.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void copyDataBase() {
        try {
            File db = mContext.getDatabasePath("NormeLor");
            // Copies the database file byte for byte in 1 KB chunks. Any exception along the way
            // is printed and the method returns normally.
            InputStream myInput = new FileInputStream(db);

            // Writes to "NormeLor_" at the root of external storage and replaces any earlier copy
            // there. pasteDataBase reads from the same name.
            String outFileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "NormeLor" + "_";
            OutputStream myOutput = new FileOutputStream(outFileName);

            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
            myOutput.close();
            myInput.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void pasteDataBase() {
        try {
            // Does the reverse of copyDataBase: the copy on external storage overwrites the
            // database file. The toast appears only after the whole copy has succeeded.
            File db = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "NormeLor" + "_");
            InputStream myInput = new FileInputStream(db);

            File outDB = mContext.getDatabasePath("NormeLor");
            OutputStream myOutput = new FileOutputStream(outDB);
            byte[] buffer = new byte[1024];
            int length;
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
            myOutput.close();
            myInput.close();

            Toast.makeText(mContext, "PASTE DB", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int photoMovieCheck(String photoMovie, String eventNo) {
        int resultCnt = 0;

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        // Counts non-deleted posts in other event numbers whose photo_movie contains the given
        // text anywhere. For example, "a.jpg" also matches "aa.jpg". % or _ inside photoMovie act
        // as LIKE wildcards, and a post with a NULL event_no never passes the != test.
        String sql = "select * from Post where (delete_fg is null OR delete_fg = 0)  AND photo_movie like '%' || ? || '%' AND event_no != ?";
        Cursor c = db.rawQuery(sql, new String[]{String.valueOf(photoMovie), String.valueOf(eventNo)});
        try {
            while (c.moveToNext()) {
                resultCnt++;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
            c.close();
        }
        return resultCnt;
    }

    public int getPostOpenCount(int postId, int postNo) {
        int resultCnt = 0;

        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getReadableDatabase();
        // Counts the plays of this post that are not flagged as deleted. All three values are
        // compared as quoted text, and the SQL is printed to standard output before it runs.
        String sql = "select * from PostPlay where postId ='" + postId + "' AND postNo ='" + postNo + "' AND delete_fg = '0'";

        System.out.println("sql = " + sql);

        Cursor c = db.rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                resultCnt++;
            }

        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.close();
            c.close();
        }
        return resultCnt;
    }

    public void deletTempEvent(int postNo, String eventNo, String event) {
        SQLiteDatabase db = DataBaseHelper.getInstance(mContext).getWritableDatabase();
        // Removes outright the draft with this postNo in the event given by both number and title.
        // Published posts with the same keys are kept.
        String sql = "delete from Post where event_no =? and publish_fg= 0 and postNo = '" + postNo + "' and event = ?";
        try {
            db.execSQL(sql, new Object[]{String.valueOf(eventNo), String.valueOf(event)});
        } catch (SQLException e) {
            e.printStackTrace();
        }
        db.close();
    }
}
