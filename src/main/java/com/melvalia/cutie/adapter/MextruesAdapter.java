/*
 * Binds the picture at each URL and the name at the same position into a grid cell. The URL list
 * decides the count, so the name list needs at least as many entries.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of textures or texture categories: the picture at each URL with its name under it.
 */
public class MextruesAdapter extends BaseAdapter {

    private Context context;
    private List<String> urls;
    private List<String> texts;

    public MextruesAdapter(Context context, List<String> urls, List<String> texts) {
        this.context = context;
        this.urls = urls;
        this.texts = texts;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_mextrues_item, parent, false);
        }
        ImageView mextrues_img = AdapterUtils.getAdapterView(convertView, R.id.mextrues_img);
        TextView mextrues_text = AdapterUtils.getAdapterView(convertView, R.id.mextrues_text);
        // Universal Image Loader loads the picture into the ImageView asynchronously, and
        // ImageLoader must be initialised with a configuration before the first call.
        ImageLoader.getInstance().displayImage(urls.get(position), mextrues_img);
        // The name is set on every bind, so a recycled cell shows the current position's text.
        mextrues_text.setText(texts.get(position));
        return convertView;
    }
}
