/*
 * Grid adapter for online stickers. Each cell loads a DataCollectionBean's URL through ImageLoader
 * into a square sized to fit four per row. All cells share one set of display options: a grey
 * placeholder while loading, a disk cache but no memory cache, and RGB_565 bitmaps. Views are
 * recycled through a ViewHolder kept in the view's tag. setDataCollectionBeans swaps the list
 * reference and refreshes.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.bean.DataCollectionBean;
import com.melvalia.library.utils.SystemUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class StickerDetailOnlineAdapter extends BaseAdapter {

    private List<DataCollectionBean> dataCollectionBeans;

    DisplayImageOptions options;

    private LayoutInflater mInflater;
    private Context mContext = null;

    public StickerDetailOnlineAdapter(Context context, List<DataCollectionBean> dataCollectionBeans) {
        this.dataCollectionBeans = dataCollectionBeans;
        // Built once and reused for every cell. RGB_565 uses 2 bytes per pixel and has no alpha
        // channel.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_sticker_grey)
                .cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    public List<DataCollectionBean> getDataCollectionBeans() {
        return dataCollectionBeans;
    }

    /**
     * Stores the caller's list itself rather than a copy, then redraws.
     */
    public void setDataCollectionBeans(List<DataCollectionBean> dataCollectionBeans) {
        this.dataCollectionBeans = dataCollectionBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataCollectionBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataCollectionBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view gets a ViewHolder stored in its tag, and recycled views read it back, so
        // findViewById runs once per view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.fragment_tiezhi_img_item, null);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.fragment_tiezhi_img_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Subtracts 76dp from the screen width and splits the rest into four. Example: 1080 px
        // minus 228 px (76dp at 3x density) gives (1080 - 228) / 4 = 213 px.
        int width = (MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(mContext, 76)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        holder.iv_img.setLayoutParams(params);
        ImageLoader.getInstance().displayImage(dataCollectionBeans.get(position).getUrl(), holder.iv_img, options);
        return convertView;
    }

    /**
     * Holds the cell's ImageView so recycled views skip the lookup.
     */
    class ViewHolder {
        private ImageView iv_img;
    }
}
