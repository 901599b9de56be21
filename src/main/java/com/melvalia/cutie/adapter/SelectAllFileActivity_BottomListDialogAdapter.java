/*
 * Lists albums from a map of album name to its files. Positions are turned into keys through the
 * map's key-set order, so rows keep their order only while that iteration order stays fixed.
 * setAllList swaps in a new map and redraws. Each row shows the album name, the file count
 * followed by a string resource, and the first file as a thumbnail.
 */
package com.melvalia.cutie.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.R;
import com.melvalia.cutie.provider.FileAllBean;
import com.melvalia.library.utils.AdapterUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The albums of the picker: row i is the i-th key of the map, with its first file, name and count.
 */
public class SelectAllFileActivity_BottomListDialogAdapter extends BaseAdapter {

    private Activity activity;
    private Map<String, List<FileAllBean>> allList;

    public SelectAllFileActivity_BottomListDialogAdapter(Activity activity, Map<String, List<FileAllBean>> allList) {
        this.activity = activity;
        this.allList = allList;
    }

    public Map<String, List<FileAllBean>> getAllList() {
        return allList;
    }

    public void setAllList(Map<String, List<FileAllBean>> allList) {
        this.allList = allList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return allList.size();
    }

    @Override
    public Object getItem(int position) {
        // Builds a fresh array of every key on each call, so a lookup costs time in proportion to
        // the number of albums. Example: keys iterating as A, B give position 1 → "B".
        return allList.keySet().toArray()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_select_photo_dialog_item, parent, false);
        }
        ImageView icon = AdapterUtils.getAdapterView(convertView, R.id.img1);
        TextView text1 = AdapterUtils.getAdapterView(convertView, R.id.text1);
        TextView text2 = AdapterUtils.getAdapterView(convertView, R.id.text2);
        // The row layout's selection mark is hidden on every bind, including reused rows.
        AdapterUtils.getAdapterView(convertView, R.id.select).setVisibility(View.GONE);

        String album = (String) getItem(position);
        List<FileAllBean> files = allList.get(album);
        text1.setText(album);
        // Example: an album of 12 files shows "12" directly followed by the text of
        // R.string.zhang.
        text2.setText(files.size() + activity.getResources().getString(R.string.zhang));
        // files.get(0) needs every album to hold at least one file; an empty list throws
        // IndexOutOfBoundsException.
        Glide.with(activity).load(Uri.fromFile(new File(files.get(0).getPath()))).asBitmap().into(icon);
        return convertView;
    }
}
