/*
 * Backs the recommended-apps list. Each row is inflated once and then reused, and it is filled
 * from one NinePicGift.DataEntity: the icon is loaded by Universal Image Loader from the entity's
 * icon string, and the name and description are set as text.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.ninepic.dafeng.ninepic.bean.NinePicGift;
import com.melvalia.library.utils.AdapterUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One row per recommended app: its icon, name and description.
 */
public class FunnyGiftAdapter extends BaseAdapter {
    private Context context;
    private List<NinePicGift.DataEntity> entitys;

    public FunnyGiftAdapter(Context context, List<NinePicGift.DataEntity> entitys) {
        this.context = context;
        this.entitys = entitys;
    }

    @Override
    public int getCount() {
        // The list is stored as passed, not copied, so changes the caller makes to it show up
        // here.
        return entitys.size();
    }

    @Override
    public Object getItem(int position) {
        return entitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row still shows the previous entry until the icon, name and description
            // below are set again.
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_funny_gift_item, parent, false);
        }
        ImageView icon = AdapterUtils.getAdapterView(convertView, R.id.img);
        TextView name = AdapterUtils.getAdapterView(convertView, R.id.name);
        TextView description = AdapterUtils.getAdapterView(convertView, R.id.description);
        NinePicGift.DataEntity entity = entitys.get(position);
        ImageLoader.getInstance().displayImage(entity.getIcon(), icon);
        name.setText(entity.getName());
        description.setText(entity.getDescription());
        return convertView;
    }
}
