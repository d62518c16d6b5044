// Stand-in for the phone's media store (the MediaStore content provider, authority "media"), which
// Robolectric lacks. Like the media scanner's index, it answers queries on the external images and
// video tables with the picture and video files under the external storage folder (hidden folders
// skipped): columns _id, _display_name and _data, filtered by a "<column>=?" selection.
package com.normelor.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {

	private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.DATA};
	private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif");
	private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "avi", "mkv");

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<File> files = new ArrayList<File>();
		scan(Environment.getExternalStorageDirectory(), uri.getPathSegments().contains("video") ? VIDEOS : IMAGES, files);
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (int i = 0; i < files.size(); i++) {
			Object[] row = {i + 1, files.get(i).getName(), files.get(i).getAbsolutePath()};
			if (selection == null || String.valueOf(row[Arrays.asList(COLUMNS).indexOf(selection.replace("=?", "").trim())]).equals(selectionArgs[0])) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	private static void scan(File dir, List<String> types, List<File> found) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (name.startsWith(".")) {
				continue;
			}
			if (files[i].isDirectory()) {
				scan(files[i], types, found);
			} else if (types.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase())) {
				found.add(files[i]);
			}
		}
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
