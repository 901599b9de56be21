/*
 * Adapter that lists mask images with a default entry in front. Position 0 always shows
 * img_stay_mask_default, and each later position p shows imgWhiteMasks[p - 1], so every array
 * entry moves down by one.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;

public class StayMaskAdapter extends BaseAdapter{

    private Context context;
    private int[] imgWhiteMasks;

    public StayMaskAdapter(Context context, int[] imgWhiteMasks) {
        this.context = context;
        this.imgWhiteMasks = imgWhiteMasks;
    }

    @Override
    public int getCount() {
        // The extra cell is the default entry; five masks give six cells.
        return imgWhiteMasks.length + 1;
    }

    @Override
    public Object getItem(int position) {
        // The default entry returns 0; other positions return the mask's resource id, boxed as an
        // Integer.
        if(position == 0){
            return 0;
        }else{
            return imgWhiteMasks[position-1];
        }
    }

    @Override
    public long getItemId(int position) {
        if(position == 0){
            // Position 0 returns a fixed constant id. Other positions return p - 1, so position 1
            // has id 0.
            return 2131231889L;
        }else{
            return position-1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_stay_mask_adapter_item, parent, false);
        }

        ImageView img = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.stay_mask_img);
        // Both branches set an image, so a recycled view always shows its new position's image.
        if(position == 0){
            img.setImageResource(R.drawable.img_stay_mask_default);
        }else{
            img.setImageResource(imgWhiteMasks[position-1]);
        }
        return convertView;
    }
}
