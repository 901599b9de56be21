/*
 * Extends the picker grid so each cell's check mark follows the static
 * PuzzleAlbumActivity.selectedFiles list, which this adapter reads and edits directly. Each bind
 * sets the mark from that list and installs a click listener that captures the cell's path. A
 * click toggles that path's membership, redraws the grid and sends the broadcast.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.PuzzleAlbumActivity;
import com.melvalia.library.utils.AdapterUtils;

import java.util.List;

/**
 * The puzzle's photo grid: a tap adds the photo to PuzzleAlbumActivity.selectedFiles (up to
 * AppConfig.SELECT_COUNT) or takes it out, and sends UPDATE so the screen shows the new count.
 */
public class PuzzleSelectPhotoAdapter extends SelectPhotoActivity_GridViewAdapter {
	private Context context;

	public PuzzleSelectPhotoAdapter(Context context, List<String> datas) {
		super(context, datas);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class builds or reuses the cell first; only the mark and the click handler are
		// changed here.
		convertView = super.getView(position, convertView, parent);
		final String path = (String) getItem(position);
		AdapterUtils.getAdapterView(convertView, R.id.select_photo_new)
				.setVisibility(PuzzleAlbumActivity.selectedFiles.contains(path) ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind so a reused cell captures the current path, not the
		// one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<String> selectedFiles = PuzzleAlbumActivity.selectedFiles;
				if (selectedFiles.contains(path)) {
					selectedFiles.remove(path);
				} else if (selectedFiles.size() < AppConfig.SELECT_COUNT) {
					selectedFiles.add(path);
				} else {
					// When the list is full and the path is not in it, the click does nothing:
					// there is no redraw and no broadcast.
					return;
				}
				notifyDataSetChanged();
				context.sendBroadcast(new Intent("com.friendnew.funnycamera.UPDATE"));
			}
		});
		return convertView;
	}
}
