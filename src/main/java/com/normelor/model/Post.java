/*
 * Maps one row of the Post table to a plain object with public fields. The static constants name
 * the table and every column, and the Cursor constructor looks each column up by those names and
 * copies its value into the matching field, so queries built from the same constants line up with
 * what the constructor reads. Two other constructors build a Post without a database row: an empty
 * one and one that sets only the post number and the two event keys.
 */
package com.normelor.model;

import android.database.Cursor;

public class Post {
    /**
     * Table name; each FIELD_ constant below is a column name that the Cursor constructor reads
     * back by that exact string.
     */
    public static final String TABLE_POST = "Post";
    public static final String FIELD_POST_ID = "postId";
    public static final String FIELD_POST_NO = "postNo";
    public static final String FIELD_EVENT = "event";
    /**
     * The column event_no fills eventNo, which is held as a String, while postNo above is read as
     * an int.
     */
    public static final String FIELD_EVENT_NO = "event_no";
    public static final String FIELD_EVENT_PASSWORD = "event_password";
    public static final String FIELD_EVENT_EMAIL = "event_email";
    public static final String FIELD_POST_TITLE = "title";
    public static final String FIELD_POST_CONTENTS = "contents";
    public static final String FIELD_PHOTO_MOVIE = "photo_movie";
    /**
     * The before_read columns fill beforeFg, beforePostList, beforeRadio and beforeCount; the Java
     * field names drop the "read" part, so search by the column string when tracing them.
     */
    public static final String FIELD_BEFORE_READ_FG = "before_read_fg";
    public static final String FIELD_BEFORE_READ_POST_LIST = "before_read_post_list";
    public static final String FIELD_BEFORE_READ_RADIO = "before_read_radio";
    public static final String FIELD_BEFORE_READ_COUNT = "before_read_count";
    public static final String FIELD_SET_POS_FG = "set_pos_fg";
    /**
     * The constant names keep the SET_POS prefix, but the column strings start with pos_ and fill
     * lat, lng and radius.
     */
    public static final String FIELD_SET_POS_LAT = "pos_lat";
    public static final String FIELD_SET_POS_LNG = "pos_lng";
    public static final String FIELD_SET_POS_RADIUS = "pos_radius";

    public static final String FIELD_COUNT_TIME_FG = "count_time_fg";
    public static final String FIELD_COUNT_TIME_RADIO = "count_time_radio";
    public static final String FIELD_COUNT_TIME_SET_POST = "count_time_set_post";
    public static final String FIELD_COUNT_TIME_HOUR = "count_time_hour";
    public static final String FIELD_COUNT_TIME_MINUTE = "count_time_minute";

    /**
     * These constant names drop the TIME part, but every column string keeps the count_time_
     * prefix, for example FIELD_COUNT_START_DATE is "count_time_start_date".
     */
    public static final String FIELD_COUNT_START_TIME = "count_time_start_time";
    public static final String FIELD_COUNT_END_TIME = "count_time_end_time";

    public static final String FIELD_COUNT_STANDARD_DATE = "count_time_standard_date";
    public static final String FIELD_COUNT_STANDARD_DAY = "count_time_standard_day";
    public static final String FIELD_COUNT_START_DATE = "count_time_start_date";
    public static final String FIELD_COUNT_END_DATE = "count_time_end_date";

    public static final String FIELD_COUNT_NO_END = "count_time_no_end";
    public static final String FIELD_COUNT_ALL_DAY = "count_time_all_day";
    public static final String FIELD_COUNT_DURATION = "count_time_duration";

    public static final String FIELD_PASS_FG = "pass_fg";
    public static final String FIELD_PASS_PASSWORD = "pass_password";
    public static final String FIELD_PASS_PASSHINT = "pass_passhint";
    public static final String FIELD_SAVE_PIC_FG = "save_pic_fg";
    public static final String FIELD_SAVE_PIC_COMMENT = "save_pic_comment";
    public static final String FIELD_OPEN_POS_FG = "open_pos_fg";

    public static final String FIELD_Q_AND_A_FG = "q_and_a_fg";
    public static final String FIELD_Q_AND_A_QUESTION = "q_and_a_question";

    public static final String FIELD_PUBLISH_FG = "publish_fg";
    public static final String FIELD_PUBLISH_STAMP_FG = "publish_stamp_fg";
    public static final String FIELD_PUBLISH_STAMP_TEXT = "publish_stamp_text";
    public static final String FIELD_PUBLISH_STAMP_NUM = "publish_stamp_num";
    public static final String FIELD_PUBLISH_STAMP_IMAGE = "publish_stamp_image";
    public static final String FIELD_PUBLISH_STAMP_IS_PUBLISHED = "publish_stamp_is_published";
    public static final String FIELD_DELETE_FG = "delete_fg";
    /**
     * The string is "cont_count", and condCount is filled from a column with exactly that
     * spelling, so queries should use this constant rather than a retyped name.
     */
    public static final String FIELD_COND_COUNT = "cont_count";

    /**
     * postId and postNo come from two separate columns, postId and postNo, and both are read with
     * getInt.
     */
    public int         	postId;
    public int         	postNo;

    public String      	event;
    public String       eventNo;

    public String       title;
    public String       contents;
    public String       photoMovie;
    /**
     * The flags are kept as int, not boolean, because the constructor fills them with getInt.
     */
    public int          beforeFg;
    public String       beforePostList;
    public int          beforeRadio;
    public int          beforeCount;

    public int          setPosFg;
    public int          openPosFg;
    /**
     * lat and lng are floats read with getFloat, while radius is kept as text.
     */
    public float        lat;
    public float        lng;
    public String       radius;

    public int          countTimeFg;
    public int          countTimeRadio;
    /**
     * countTimeSetPost is a String, unlike countTimeHour and countTimeMinute, which are read as
     * ints.
     */
    public String       countTimeSetPost;
    public int          countTimeHour;
    public int          countTimeMinute;

    /**
     * The dates and times stay as raw strings, and nothing here parses them, so their format is
     * whatever the columns hold.
     */
    public String       countTimeStartDate;
    public String       countTimeEndDate;
    public String       countTimeStartTime;
    public String       countTimeEndTime;

    public int          countTimeNoEnd;
    public int          countTimeAllDay;
    public int          countTimeDuration;
    public String       countTimeStandardDate;
    public int          countTimeStandardDay;

    public int          passFg;
    /**
     * The password and hint are copied as plain String fields, and this class does not transform
     * them.
     */
    public String       passPassword;
    public String       passPassHint;
    public int          savePicFg;
    public String       savePicComment;

    public int          qAndAFg;
    public String       qAndAQuestion;

    public int          publishStampFg;
    public String       publishStampText;
    public int          publishStampNum;
    public String       publishStampImage;
    public int          publishStampIsPublished;

    /**
     * These come from the event_password and event_email columns, declared near the top among the
     * event constants.
     */
    public String       eventPassword;
    public String       eventEmail;

    public int          condCount;
    public int          publishFg;
    public int          deleteFg;

    /**
     * Every field keeps its Java default: 0 for the numbers and null for the strings, so callers
     * must fill what they need by hand.
     */
    public Post(){}

    /**
     * Only postNo, eventNo and event are set. For example, new Post(3, "E1", "x") leaves title
     * null and passFg 0.
     */
    public Post(int _postNo, String _eventNo, String _event) {
        this.postNo = _postNo;
        this.eventNo = _eventNo;
        this.event = _event;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move it onto a row first,
     * for example with moveToFirst or moveToNext. Columns are found by name, so their order in the
     * query does not matter. For a name the query did not select, getColumnIndex returns -1.
     */
    public Post(Cursor c) {
        // The first pass resolves every index, and the second pass reads the values; each index
        // feeds exactly one field.
        int _idx_post_id = c.getColumnIndex(FIELD_POST_ID);
        int _idx_post_no = c.getColumnIndex(FIELD_POST_NO);
        int _idx_post_title = c.getColumnIndex(FIELD_POST_TITLE);
        int _idx_post_contents = c.getColumnIndex(FIELD_POST_CONTENTS);
        int _idx_post_photo_movie = c.getColumnIndex(FIELD_PHOTO_MOVIE);
        int _idx_post_before_read_fg = c.getColumnIndex(FIELD_BEFORE_READ_FG);
        int _idx_post_before_read_post_list = c.getColumnIndex(FIELD_BEFORE_READ_POST_LIST);
        int _idx_post_before_read_radio = c.getColumnIndex(FIELD_BEFORE_READ_RADIO);
        int _idx_post_before_read_count = c.getColumnIndex(FIELD_BEFORE_READ_COUNT);
        int _idx_post_set_pos_fg =  c.getColumnIndex(FIELD_SET_POS_FG);
        int _idx_post_open_pos_fg =  c.getColumnIndex(FIELD_OPEN_POS_FG);
        int _idx_post_lat =  c.getColumnIndex(FIELD_SET_POS_LAT);
        int _idx_post_lng =  c.getColumnIndex(FIELD_SET_POS_LNG);
        int _idx_post_radius =  c.getColumnIndex(FIELD_SET_POS_RADIUS);

        int _idx_post_c_time_fg = c.getColumnIndex(FIELD_COUNT_TIME_FG);
        int _idx_post_c_time_radio = c.getColumnIndex(FIELD_COUNT_TIME_RADIO);
        int _idx_post_c_time_set_post = c.getColumnIndex(FIELD_COUNT_TIME_SET_POST);
        int _idx_post_c_time_hour = c.getColumnIndex(FIELD_COUNT_TIME_HOUR);
        int _idx_post_c_time_minute = c.getColumnIndex(FIELD_COUNT_TIME_MINUTE);
        int _idx_post_c_time_start_date = c.getColumnIndex(FIELD_COUNT_START_DATE);
        int _idx_post_c_time_end_date = c.getColumnIndex(FIELD_COUNT_END_DATE);
        int _idx_post_c_time_start_time = c.getColumnIndex(FIELD_COUNT_START_TIME);
        int _idx_post_c_time_end_time = c.getColumnIndex(FIELD_COUNT_END_TIME);
        int _idx_post_c_time_no_end = c.getColumnIndex(FIELD_COUNT_NO_END);
        int _idx_post_c_time_all_day = c.getColumnIndex(FIELD_COUNT_ALL_DAY);
        int _idx_post_c_time_duration = c.getColumnIndex(FIELD_COUNT_DURATION);
        int _idx_post_c_time_standard_date = c.getColumnIndex(FIELD_COUNT_STANDARD_DATE);
        int _idx_post_c_time_standard_day = c.getColumnIndex(FIELD_COUNT_STANDARD_DAY);

        int _idx_post_pass_fg = c.getColumnIndex(FIELD_PASS_FG);
        int _idx_post_pass_password = c.getColumnIndex(FIELD_PASS_PASSWORD);
        int _idx_post_pass_hint = c.getColumnIndex(FIELD_PASS_PASSHINT);
        int _idx_post_save_pic_fg = c.getColumnIndex(FIELD_SAVE_PIC_FG);
        int _idx_post_save_pic_comment = c.getColumnIndex(FIELD_SAVE_PIC_COMMENT);

        int _idx_post_q_and_a_fg = c.getColumnIndex(FIELD_Q_AND_A_FG);
        int _idx_post_q_and_a_question = c.getColumnIndex(FIELD_Q_AND_A_QUESTION);

        int _idx_post_publish_stamp_fg = c.getColumnIndex(FIELD_PUBLISH_STAMP_FG);
        int _idx_post_publish_stamp_text = c.getColumnIndex(FIELD_PUBLISH_STAMP_TEXT);
        int _idx_post_publish_stamp_num = c.getColumnIndex(FIELD_PUBLISH_STAMP_NUM);
        int _idx_post_publish_stamp_image = c.getColumnIndex(FIELD_PUBLISH_STAMP_IMAGE);
        int _idx_post_publish_stamp_is_published = c.getColumnIndex(FIELD_PUBLISH_STAMP_IS_PUBLISHED);

        int _idx_post_event = c.getColumnIndex(FIELD_EVENT);
        int _idx_post_event_no = c.getColumnIndex(FIELD_EVENT_NO);

        int _idx_post_event_password = c.getColumnIndex(FIELD_EVENT_PASSWORD);
        int _idx_post_event_email = c.getColumnIndex(FIELD_EVENT_EMAIL);

        int _idx_post_cond_count = c.getColumnIndex(FIELD_COND_COUNT);

        int _idx_post_publish_fg = c.getColumnIndex(FIELD_PUBLISH_FG);
        int _idx_post_delete_fg = c.getColumnIndex(FIELD_DELETE_FG);

        // The Java type of each field decides the getter: getInt for ints, getString for strings,
        // and getFloat only for lat and lng.
        this.postId                 = c.getInt(_idx_post_id);
        this.postNo                 = c.getInt(_idx_post_no);

        this.title                  = c.getString(_idx_post_title);
        this.contents               = c.getString(_idx_post_contents);
        this.photoMovie             = c.getString(_idx_post_photo_movie);
        this.beforeFg               = c.getInt(_idx_post_before_read_fg);
        this.beforePostList         = c.getString(_idx_post_before_read_post_list);
        this.beforeRadio            = c.getInt(_idx_post_before_read_radio);
        this.beforeCount            = c.getInt(_idx_post_before_read_count);

        this.setPosFg               = c.getInt(_idx_post_set_pos_fg);
        this.openPosFg              = c.getInt(_idx_post_open_pos_fg);
        this.lat                    = c.getFloat(_idx_post_lat);
        this.lng                    = c.getFloat(_idx_post_lng);
        // radius is read with getString even though it sits with the numeric position values.
        this.radius                 = c.getString(_idx_post_radius);

        this.countTimeFg            = c.getInt(_idx_post_c_time_fg);
        this.countTimeRadio         = c.getInt(_idx_post_c_time_radio);
        this.countTimeSetPost       = c.getString(_idx_post_c_time_set_post);
        this.countTimeHour          = c.getInt(_idx_post_c_time_hour);
        this.countTimeMinute        = c.getInt(_idx_post_c_time_minute);

        this.countTimeStartDate     = c.getString(_idx_post_c_time_start_date);
        this.countTimeEndDate       = c.getString(_idx_post_c_time_end_date);
        this.countTimeStartTime     = c.getString(_idx_post_c_time_start_time);
        this.countTimeEndTime       = c.getString(_idx_post_c_time_end_time);

        this.countTimeNoEnd         = c.getInt(_idx_post_c_time_no_end);
        this.countTimeAllDay        = c.getInt(_idx_post_c_time_all_day);
        this.countTimeDuration      = c.getInt(_idx_post_c_time_duration);
        this.countTimeStandardDate  = c.getString(_idx_post_c_time_standard_date);
        this.countTimeStandardDay   = c.getInt(_idx_post_c_time_standard_day);

        this.passFg                 = c.getInt(_idx_post_pass_fg);
        this.passPassword           = c.getString(_idx_post_pass_password);
        this.passPassHint           = c.getString(_idx_post_pass_hint);
        this.savePicFg              = c.getInt(_idx_post_save_pic_fg);
        this.savePicComment         = c.getString(_idx_post_save_pic_comment);

        this.qAndAFg                = c.getInt(_idx_post_q_and_a_fg);
        this.qAndAQuestion          = c.getString(_idx_post_q_and_a_question);

        this.publishStampFg         = c.getInt(_idx_post_publish_stamp_fg);
        this.publishStampText       = c.getString(_idx_post_publish_stamp_text);
        this.publishStampNum        = c.getInt(_idx_post_publish_stamp_num);
        this.publishStampImage      = c.getString(_idx_post_publish_stamp_image);
        this.publishStampIsPublished = c.getInt(_idx_post_publish_stamp_is_published);
        // event and eventNo are read here near the end; each read depends only on its own index,
        // so the order of these assignments carries no meaning.
        this.event                  = c.getString(_idx_post_event);
        this.eventNo                = c.getString(_idx_post_event_no);

        this.eventPassword          = c.getString(_idx_post_event_password);
        this.eventEmail             = c.getString(_idx_post_event_email);

        // Filled from the column "cont_count" through FIELD_COND_COUNT.
        this.condCount              = c.getInt(_idx_post_cond_count);

        this.publishFg              = c.getInt(_idx_post_publish_fg);
        this.deleteFg               = c.getInt(_idx_post_delete_fg);
    }
}
