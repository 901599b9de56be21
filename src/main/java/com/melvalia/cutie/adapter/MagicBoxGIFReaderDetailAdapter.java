/*
 * Shows a list of frame bitmaps in a grid, one image per cell, reusing recycled cells.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;

import java.util.List;

/**
 * Grid of the frames of one GIF.
 */
public class MagicBoxGIFReaderDetailAdapter extends BaseAdapter {

    private Context context;
    private List<Bitmap> bitmaps;

    /**
     * The list is held by reference; changes to it show only after notifyDataSetChanged.
     */
    public MagicBoxGIFReaderDetailAdapter(Context context, List<Bitmap> bitmaps) {
        this.context = context;
        this.bitmaps = bitmaps;
    }

    @Override
    public int getCount() {
        // The count follows the bitmap list's current size.
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_magicbox_gifreader_detail_item, parent, false);
        }
        ImageView frame_img = AdapterUtils.getAdapterView(convertView, R.id.frame_img);
        // The bitmap is set on every bind, so a recycled cell always shows its new frame.
        frame_img.setImageBitmap(bitmaps.get(position));
        return convertView;
    }
}
