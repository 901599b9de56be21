/*
 * Binds each SlimPhotoSelectImg in the caller's list to a reused grid cell. The bean's path feeds
 * both the Glide thumbnail and the intent opened by a tap on the image, and its selected flag
 * picks the mark's drawable. A tap on the mark flips the flag on the bean itself and redraws. The
 * selection therefore lives in the data list, where the holder of that list can read it, not in
 * the views.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.SlimShowActivity;
import com.melvalia.cutie.bean.SlimPhotoSelectImg;
import com.melvalia.library.utils.AdapterUtils;

import java.io.File;
import java.util.List;

/**
 * Grid of the photos to slim: a tap on the photo compares it before and after (SlimShowActivity),
 * a tap on the mark selects or unselects it.
 */
public class SlimSelectPhotoAdapter extends BaseAdapter {
	private Context context;
	private List<SlimPhotoSelectImg> datas;

	public SlimSelectPhotoAdapter(Context context, List<SlimPhotoSelectImg> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_slim_select_photo_item, parent, false);
		}
		final SlimPhotoSelectImg data = datas.get(position);
		ImageView img = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.img);
		ImageView select = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.select);
		// Set on every bind in both states, so a reused cell does not keep the previous item's
		// mark.
		select.setImageResource(data.isSelected() ? R.drawable.img_photoslim_allselect_s : R.drawable.btn_smallselect_s);
		Glide.with(context).load(new File(data.getPath())).asBitmap().into(img);
		// Both listeners are reattached on each bind so they capture this position's bean rather
		// than the item the recycled view showed before.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SlimShowActivity.class);
				// The opened activity receives only the file path, under the "DATA" extra.
				intent.putExtra("DATA", data.getPath());
				context.startActivity(intent);
			}
		});
		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				data.setSelected(!data.isSelected());
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
}
