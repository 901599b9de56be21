/*
 * Binds a list of icons and a list of names, by position, into the filter item layout to build the
 * rotate screen's bar; the bitmaps decide the count.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;

import java.util.List;

/**
 * 旋转界面的操作条：每项一个图标和名称
 */
public class HorizontalAdjustViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<Bitmap> bitmaps;
    private List<String> names;

    public HorizontalAdjustViewAdapter(Context con, List<Bitmap> bitmaps, List<String> names) {
        mInflater = LayoutInflater.from(con);
        this.bitmaps = bitmaps;
        this.names = names;
    }

    @Override
    public int getCount() {
        // names is read at the same positions, so it needs at least as many entries as bitmaps.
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
            convertView = mInflater.inflate(R.layout.activity_filter_cameradetail_edit_item, null);
        }
        ImageView image = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.filter_image_item);
        TextView text = (TextView) AdapterUtils.getAdapterView(convertView, R.id.filter_text);
        // CENTER_INSIDE shrinks an icon to fit but never enlarges it.
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setImageBitmap(bitmaps.get(position));
        // The text colour is set on every bind because the filter item layout is reused here; the
        // value is an opaque dark gray.
        text.setTextColor(0xFF333333);
        text.setText(names.get(position));
        return convertView;
    }
}
