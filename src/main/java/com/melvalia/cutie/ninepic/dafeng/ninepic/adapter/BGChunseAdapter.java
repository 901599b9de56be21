/*
 * Shows one image cell per int in the array passed to the constructor and paints each cell's
 * background with that int as a color. getCount and getItem read the same array, and getView
 * stores a ViewHolder as the tag of each new cell so that recycled cells skip the view lookup.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvalia.cutie.R;

public class BGChunseAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private int[] chunseBgs;

	public BGChunseAdapter(Context context, int[] chunseBgs) {
		this.context = context;
		this.chunseBgs = chunseBgs;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chunseBgs.length;
	}

	@Override
	public Object getItem(int position) {
		return chunseBgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_bg_chunse_select_gv_item, null);
			holder = new ViewHolder();
			holder.chunse_iv_img = (ImageView) convertView.findViewById(R.id.chuanse_iv_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The int goes to setBackgroundColor as a packed color value, so the array must hold
		// colors rather than color resource IDs.
		holder.chunse_iv_img.setBackgroundColor(chunseBgs[position]);
		return convertView;
	}

	@Override
	public String toString() {
		return "ChunseAdapter";
	}

	/**
	 * Holds the cell's ImageView so that it is found once per inflated cell rather than on every
	 * bind.
	 */
	private final class ViewHolder {
		ImageView chunse_iv_img;
	}

}
