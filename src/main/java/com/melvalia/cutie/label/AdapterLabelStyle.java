/*
 * Backs a list or grid of label-style previews. Each item is a drawable resource id shown in a
 * recycled ImageView, and getItem returns that boxed id.
 */
package com.melvalia.cutie.label;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvalia.cutie.R;

import java.util.List;

/**
 * The label styles: one preview picture each.
 */
public class AdapterLabelStyle extends BaseAdapter {

	private Context context;
	private List<Integer> pics;

	public AdapterLabelStyle(Context context, List<Integer> pics) {
		this.context = context;
		this.pics = pics;
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The inflated layout's root must itself be an ImageView, because the view is cast
			// directly below.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_label_style_item, parent, false);
		}
		((ImageView) convertView).setImageResource(pics.get(position));
		return convertView;
	}
}
