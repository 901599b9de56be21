/*
 * Adds a single selected position to the shared picker grid, and setSelect stores that position
 * and redraws the grid.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;

import java.util.List;

/**
 * The photo grid of the one-photo picker: the cell at the selected position shows the check mark.
 */
public class SelectPhotoActivity_GridView_newAdapter extends SelectPhotoActivity_GridViewAdapter {
    /**
     * -1 matches no position, so no cell is marked until setSelect is called. The mark follows the
     * index, not the photo, so it stays at that index if the data list changes.
     */
    private int select = -1;

    public SelectPhotoActivity_GridView_newAdapter(Context context, List<String> datas) {
        super(context, datas);
    }

    public void setSelect(int position) {
        select = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base class binds the cell first. The mark is then set for every cell, which also
        // clears it on reused views that were marked before.
        convertView = super.getView(position, convertView, parent);
        AdapterUtils.getAdapterView(convertView, R.id.select_photo_new)
                .setVisibility(position == select ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
