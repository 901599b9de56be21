/*
 * Queries the device media store for image and video rows, newest modification first, and turns
 * each into a FileAllBean holding id, MIME type, path, size, duration and pixel size. Rows with an
 * empty path are dropped at once. For "video/mp4" rows whose stored width is empty, the dimensions
 * are read from the file itself. A row is kept only when its MIME type is set, its file exists and
 * its path has no space, and an mp4 also needs positive width, height and duration. getList
 * returns null when the query gives no cursor, and otherwise a list that may be empty.
 */
package com.melvalia.cutie.provider;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.melvalia.library.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoAndImagesProvider implements AbstructProvider {
	/**
	 * Supplies the ContentResolver for the query and is held for the provider's lifetime.
	 */
	private Activity context;

	public VideoAndImagesProvider(Activity context) {
		this.context = context;
	}

	@Override
	public List<?> getList() {
		ContentResolver cr = context.getContentResolver();
		List<FileAllBean> list = null;
		if (context != null) {
			String[] projection = new String[] { MediaStore.Files.FileColumns._ID,
					MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.WIDTH,
					MediaStore.Files.FileColumns.HEIGHT,MediaStore.Files.FileColumns.SIZE,MediaStore.Files.FileColumns.MIME_TYPE,
					MediaStore.Files.FileColumns.DURATION, };
			// Matches rows whose media type equals either bound argument, video or image; the
			// values travel as placeholders, not inside the SQL text.
			String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? or "
					+ MediaStore.Files.FileColumns.MEDIA_TYPE + " = ? ";
			String[] selectionArgs = new String[] { String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
					String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) };

			// The external volume sorted on modification date descending puts the most recently
			// changed files first in the returned list.
			Cursor cursor = cr.query(MediaStore.Files.getContentUri("external"), projection, selection, selectionArgs,
					MediaStore.Files.FileColumns.DATE_MODIFIED +" desc");
			if (cursor != null) {
				list = new ArrayList<FileAllBean>();

				while (cursor.moveToNext()) {
					int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID));
					String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
					if (TextUtils.isEmpty(path)) {
						continue;
					}
					String format = cursor
							.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE));
					String w, h;
					// Only mp4 gets the metadata fallback; other videos and images keep whatever
					// width and height the store holds, empty included.
					if (!TextUtils.isEmpty(format) && format.equals("video/mp4")) {
						w = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
						h = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
						// fall back to reading the size from the video file itself
						if (TextUtils.isEmpty(w) && !TextUtils.isEmpty(path)) {
							// If reading the file fails, the exception is only logged and w keeps
							// its empty store value, so width becomes 0 and the mp4 is dropped by
							// the check further down.
							try {
								MediaMetadataRetriever mmr = new MediaMetadataRetriever();
								mmr.setDataSource(path);
								w = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
								h = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
							} catch (Exception e) {
								LogUtils.i("path===" + path);

							}
						}
					} else {
						w = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH));
						h = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT));
					}
					// An empty string leaves 0; any other text goes to parseInt, which throws
					// NumberFormatException on non-digits, and nothing here catches it.
					int width = 0,height = 0;
					if (!TextUtils.isEmpty(w)) {
						width = Integer.parseInt(w);
					}
					if (!TextUtils.isEmpty(h)) {
						height = Integer.parseInt(h);
					}

					 long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DURATION));
					 long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));
					FileAllBean file = new FileAllBean(id,format, path,size, duration,width, height);
					// The bean is built for every row but added only when the MIME type is set and
					// the path names an existing file, so a store row for a deleted file is
					// skipped.
					if (!TextUtils.isEmpty(format) && new File(path).exists()) {
					if (!path.contains(" ")){
						if(format.equals("video/mp4")) {
							// An mp4 of 1080 by 1920 with duration 0 is dropped because all three
							// values must be above zero; other types skip this check.
							if (width>0&&height>0&&duration>0) {
								list.add(file);
							}
						}else {
							list.add(file);
						}


					}

					}
				}
				cursor.close();
			}
		}
		return list;
	}
	private String getFolderName(String path) {
		String[] filename = path.split("/");
		if (filename != null && filename.length > 1) {

			return filename[filename.length - 2];
		} else {
			return null;
		}
	}
}
