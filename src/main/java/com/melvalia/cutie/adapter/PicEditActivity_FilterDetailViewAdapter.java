/*
 * Adapter for filter thumbnails in the picture-edit screen. It works like the camera-screen
 * adapter but inflates its own row layout and adds an adjust icon. Each cell loads paths[i]
 * through ImageLoader, labels it with filterNames[i] on a translucent strip, and marks the cell at
 * index with a 40% overlay. The adjust icon shows only when the selected cell is not position 0.
 * setPaths and setFilterNames don't notify, so the caller refreshes the list after them.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.SystemUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PicEditActivity_FilterDetailViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> paths;
    private List<String> filterNames;
    private List<Integer> colors;
    private Context context;
    /**
     * Only the first constructor assigns it; otherwise it stays 0, a transparent color.
     */
    private int currentColor;
    private List<Integer> defaultFilters;
    /**
     * Starts at -1, so neither the overlay nor the adjust icon shows on any cell.
     */
    private int index = -1;
    private boolean isFilterDetail = false;

    public PicEditActivity_FilterDetailViewAdapter(Context con, List<String> paths, List<String> filterNames, int currentColor) {
        super();
        mInflater = LayoutInflater.from(con);
        this.paths = paths;
        this.filterNames = filterNames;
        this.context = con;
        this.currentColor = currentColor;
    }

    //得到模板颜色
    public PicEditActivity_FilterDetailViewAdapter(Context con, List<String> paths, List<String> filterNames, List<Integer> colors) {
        super();
        mInflater = LayoutInflater.from(con);
        this.paths = paths;
        this.filterNames = filterNames;
        this.colors = colors;
        this.context = con;
    }

    public boolean isFilterDetail() {
        return isFilterDetail;
    }

    public void setFilterDetail(boolean filterDetail) {
        isFilterDetail = filterDetail;
        notifyDataSetChanged();
    }

    /**
     * Updates both fields and then refreshes once.
     */
    public void setIndexAndisFilterDetail(int index, boolean filterDetail) {
        this.isFilterDetail = filterDetail;
        this.index = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public List<String> getPaths() {
        return paths;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setFilterNames(List<String> filterNames) {
        this.filterNames = filterNames;
    }

    public List<String> getFilterNames() {
        return filterNames;
    }

    @Override
    public int getCount() {
        // Driven by paths; filterNames must be at least as long, or getView fails at the last
        // positions.
        return paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A null parent means the root's XML layout_ attributes are ignored; the children get
            // explicit params below.
            convertView = mInflater.inflate(R.layout.activity_filter_picdetail_edit_item, null);
        }
        ImageView filter_image_item = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.filter_image_item);
        ImageView img_filter_adjust = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.img_filter_adjust);
        View view_select_color = AdapterUtils.getAdapterView(convertView, R.id.view_select_color);
        TextView filter_text = (TextView) AdapterUtils.getAdapterView(convertView, R.id.filter_text);

        ImageLoader.getInstance().displayImage(paths.get(position), filter_image_item);

        // Example: a 180 px width gives 180 * 160 / 120 = 240 px height, a 3:4 cell.
        int width = SystemUtils.dp2px(context, 60);
        int height = width * 160 / 120;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        filter_image_item.setLayoutParams(params);
        // The same params object sizes the overlay, so it lines up with the thumbnail.
        view_select_color.setLayoutParams(params);
        filter_text.setText(filterNames.get(position));
        // The label is 26dp tall, as wide as the cell, and sits at the bottom centre.
        RelativeLayout.LayoutParams filter_text_params = new RelativeLayout.LayoutParams(width, SystemUtils.dp2px(context, 26));
        filter_text_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        filter_text_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        filter_text.setLayoutParams(filter_text_params);

        if (position == 0) {
            // Position 0 never shows the adjust icon, even when selected.
            img_filter_adjust.setVisibility(View.GONE);
            filter_text.setBackgroundColor(context.getResources().getColor(R.color.filter_default));
            //setAlpha的值设置越小，则透明度越大
            filter_text.getBackground().setAlpha(102);
            if (position == index) {
                view_select_color.setVisibility(View.VISIBLE);
                view_select_color.setBackgroundColor(context.getResources().getColor(R.color.filter_default));
                view_select_color.setAlpha(0.4f);
            } else {
                view_select_color.setVisibility(View.GONE);
            }
        } else {
            filter_text.setBackgroundColor(currentColor);
            filter_text.getBackground().setAlpha(204);
            // Only the selected non-zero cell shows both the overlay and the adjust icon. The else
            // branch hides both, so recycled views don't keep them.
            if (position == index) {
                view_select_color.setVisibility(View.VISIBLE);
                view_select_color.setBackgroundColor(currentColor);
                view_select_color.setAlpha(0.4f);
                img_filter_adjust.setVisibility(View.VISIBLE);
            } else {
                view_select_color.setVisibility(View.GONE);
                img_filter_adjust.setVisibility(View.GONE);
            }
        }


        return convertView;
    }


}
