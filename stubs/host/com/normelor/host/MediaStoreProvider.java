// Stand-in for the phone's media store (the MediaStore content provider, authority "media"), which
// Robolectric lacks. Like the media scanner's index, it answers queries on the external images and
// video tables with the picture and video files under the external storage folder (hidden folders
// skipped) and those indexed by "scan_file": columns _id, _display_name and _data, filtered by a
// "<column>=?" selection. A file keeps the _id it was first indexed under.
package com.normelor.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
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
	// every file seen so far; its _id is its place here + 1
	private final List<File> index = new ArrayList<File>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> types = uri.getPathSegments().contains("video") ? VIDEOS : IMAGES;
		scan(Environment.getExternalStorageDirectory(), index);
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		for (int i = 0; i < index.size(); i++) {
			Object[] row = {i + 1, index.get(i).getName(), index.get(i).getAbsolutePath()};
			if (types.contains(type(index.get(i))) && (selection == null || String.valueOf(row[Arrays.asList(COLUMNS).indexOf(selection.replace("=?", "").trim())]).equals(selectionArgs[0]))) {
				cursor.addRow(row);
			}
		}
		return cursor;
	}

	/** The media scanner's "scan_file" (arg: the file's path): indexes the file, answers its content URI under EXTRA_STREAM. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		File file = new File(arg);
		if (!index.contains(file)) {
			index.add(file);
		}
		Uri table = VIDEOS.contains(type(file)) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(table, index.indexOf(file) + 1));
		return out;
	}

	private static String type(File file) {
		return file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase();
	}

	private static void scan(File dir, List<File> found) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName();
			if (name.startsWith(".")) {
				continue;
			}
			if (files[i].isDirectory()) {
				scan(files[i], found);
			} else if ((IMAGES.contains(type(files[i])) || VIDEOS.contains(type(files[i]))) && !found.contains(files[i])) {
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
