/*
 * Feeds a grid with one thumbnail per address string, all read by index from the list given to the
 * constructor, which is kept by reference rather than copied. Each cell is inflated once and then
 * reused. On every bind, the cell's image view is handed to the shared ImageLoader together with
 * display options that are built once per adapter.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 背景缩略图的网格：每项一张图（Universal Image Loader 的地址，网络或 drawable://）
 */
public class NetBgAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<String> urls;
    private DisplayImageOptions options;

    public NetBgAdapter(Context context, List<String> urls) {
        inflater = LayoutInflater.from(context);
        this.urls = urls;
        // Memory caching is off and disk caching is on, and RGB_565 stores 2 bytes per pixel
        // instead of 4. A grid of thumbnails therefore takes less memory, and repeat loads come
        // from the disk cache.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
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
            // Inflated with a null parent, so the item layout's root layout params are not
            // resolved against the grid.
            convertView = inflater.inflate(R.layout.fragment_bg_chunse_select_gv_item, null);
        }
        ImageView img = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.chuanse_iv_img);
        // Runs for reused cells too, so the view is pointed at the address of the current position
        // rather than the one it showed before.
        ImageLoader.getInstance().displayImage(urls.get(position), img, options);
        return convertView;
    }
}
