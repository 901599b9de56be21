/*
 * Shows one row per entry of three lists that are matched by index. prefixUrls gives the row count
 * and the preview address, names gives the label, and prefixs gives the key checked in the
 * download database. names and prefixs therefore need at least as many entries as prefixUrls.
 * Every bind queries StickerDownloadDao, so the downloaded label reflects the database at draw
 * time.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.R;
import com.melvalia.cutie.db.StickerDownloadDao;

import java.util.List;

/**
 * 在线贴纸包列表：预览图（prefix + "Preview.jpg"）、名称，已下载的包标出“已下载”
 */
public class StickerOnlineAdapter extends BaseAdapter {
    private Context context;
    private List<String> prefixUrls;
    private List<String> names;
    private List<String> prefixs;
    private StickerDownloadDao stickerDownloadDao;

    public StickerOnlineAdapter(Context context, List<String> prefixUrls, List<String> names, List<String> prefixs) {
        this.context = context;
        this.prefixUrls = prefixUrls;
        this.names = names;
        this.prefixs = prefixs;
        // One DAO is created per adapter and reused for every row's lookup.
        stickerDownloadDao = new StickerDownloadDao(context);
    }

    @Override
    public int getCount() {
        return prefixUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return prefixUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_sticker_online_item, parent, false);
        }
        // The preview address is plain concatenation with nothing inserted between the parts, e.g.
        // prefix "a/" gives "a/Preview.jpg". The placeholder shows until the image loads.
        Glide.with(context).load(prefixUrls.get(position) + "Preview.jpg").placeholder(R.drawable.img_placeholder)
                .into((ImageView) convertView.findViewById(R.id.sticker_preview));
        ((TextView) convertView.findViewById(R.id.sticker_name)).setText(names.get(position));
        ((TextView) convertView.findViewById(R.id.sticker_state)).setVisibility(
                stickerDownloadDao.isDownload(prefixs.get(position)) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
