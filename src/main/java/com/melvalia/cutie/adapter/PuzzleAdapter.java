/*
 * Loads each local photo path with Glide into a reused row. remove and insert edit the stored list
 * in place and then notify the view, while setItems replaces the list reference. Either way,
 * getCount and getView read whichever list is current. Position doubles as the item id, so ids
 * shift whenever rows move.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos to be joined, one row each with a drag handle. It keeps the caller's list itself, so
 * reordering and removing change the list that is stitched.
 */
public class PuzzleAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> items;

	public PuzzleAdapter(Context context, ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Removes by index, not by value; an index outside 0 to size()-1 throws
	 * IndexOutOfBoundsException.
	 */
	public void remove(int position) {
		items.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * position may range from 0 to size(): position equal to size() appends, and a larger one
	 * throws. Example: inserting "b" at 1 into [a, c] gives [a, b, c].
	 */
	public void insert(String item, int position) {
		items.add(position, item);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_puzzle_item, parent, false);
		}
		ImageView imageView = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.puzzle_img);
		// new File(path) makes Glide read the local file, and asBitmap decodes it as a still
		// bitmap.
		Glide.with(context).load(new File(items.get(position))).asBitmap().into(imageView);
		return convertView;
	}
}
