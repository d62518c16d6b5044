/*
 * Maps one row of the Stamp table to an object with public fields. The constructor first resolves
 * each column index by name, then reads the values. The stampCheck flag has no column and is never
 * read from the cursor.
 */
package com.normelor.model;

import android.database.Cursor;

public class Stamp {

    // 체크되었는지 확인
    public boolean stampCheck = false;

    /**
     * The key column is spelled "StampId" with a capital S; postNo, event, event_no,
     * publish_stamp_text and publish_stamp_image reuse the spellings of Post's columns.
     */
    public static final String TABLE_STAMP = "Stamp";
    public static final String FIELD_STAMP_ID = "StampId";
    public static final String FIELD_STAMP_POST_NO = "postNo";
    public static final String FIELD_STAMP_EVENT = "event";
    public static final String FIELD_STAMP_EVENT_NO = "event_no";
    public static final String FIELD_STAMP_PUBLISH_STAMP_TEXT = "publish_stamp_text";
    public static final String FIELD_STAMP_PUBLISH_STAMP_IMAGE = "publish_stamp_image";
    public static final String FIELD_STAMP_PUBLISHED_TIME = "published_time";
    public static final String FIELD_STAMP_COUNT = "count";
    public static final String FIELD_STAMP_POST_PLAY_ID = "postPlayId";
    public static final String FIELD_STAMP_SEND_COUNT = "send_count";

    public int             	stampId;
    public int         		stampPostNo;
    public String           stampEvent;
    /**
     * stampEventNo is a String, matching how Post holds eventNo.
     */
    public String            stampEventNo;
    public String           stampPublishStampText;
    public String           stampPublishStampImage;
    /**
     * The published time stays a raw string, and nothing here parses it.
     */
    public String           stampPublishedTime;
    public int              stampCount;

    public int             stampPostPlayId;
    public int             stampSendCount;

    public Stamp(){ }

    /**
     * Reads the row the cursor is positioned on, so the caller must move it onto a row first.
     * stampCheck is not touched here and stays false.
     */
    public Stamp(Cursor c) {

        int _idx_stamp_id = c.getColumnIndex(FIELD_STAMP_ID);
        int _idx_stamp_post_no = c.getColumnIndex(FIELD_STAMP_POST_NO);
        int _idx_stamp_event = c.getColumnIndex(FIELD_STAMP_EVENT);
        int _idx_stamp_event_no = c.getColumnIndex(FIELD_STAMP_EVENT_NO);
        int _idx_stamp_publish_stamp_text = c.getColumnIndex(FIELD_STAMP_PUBLISH_STAMP_TEXT);
        int _idx_stamp_publish_stamp_image = c.getColumnIndex(FIELD_STAMP_PUBLISH_STAMP_IMAGE);
        int _idx_stamp_published_time = c.getColumnIndex(FIELD_STAMP_PUBLISHED_TIME);
        int _idx_stamp_count = c.getColumnIndex(FIELD_STAMP_COUNT);

        int _idx_post_play_id = c.getColumnIndex(FIELD_STAMP_POST_PLAY_ID);
        int _idx_stamp_send_count = c.getColumnIndex(FIELD_STAMP_SEND_COUNT);

        // Ints are read with getInt and text with getString, following each field's Java type.
        this.stampId                    = c.getInt(_idx_stamp_id);
        this.stampPostNo                = c.getInt(_idx_stamp_post_no);
        this.stampEvent                 = c.getString(_idx_stamp_event);
        this.stampEventNo               = c.getString(_idx_stamp_event_no);
        this.stampPublishStampText      = c.getString(_idx_stamp_publish_stamp_text);
        this.stampPublishStampImage     = c.getString(_idx_stamp_publish_stamp_image);
        this.stampPublishedTime         = c.getString(_idx_stamp_published_time);
        this.stampCount                 = c.getInt(_idx_stamp_count);

        this.stampPostPlayId            = c.getInt(_idx_post_play_id);
        this.stampSendCount             = c.getInt(_idx_stamp_send_count);
    }
}
