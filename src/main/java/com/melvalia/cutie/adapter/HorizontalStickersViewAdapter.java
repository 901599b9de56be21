/*
 * Binds category titles into rows and marks at most one position, select, as chosen; setSelect
 * stores the new position and redraws all rows.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvalia.cutie.R;

import java.util.List;

/**
 * 贴纸商店的分类标签：一行标题，选中的一个（setSelect，-1 是都不选）白底深色字
 */
public class HorizontalStickersViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> titles;
    /**
     * No row matches -1, so nothing is marked until setSelect is given a real position.
     */
    private int select = -1;

    public HorizontalStickersViewAdapter(Context context, List<String> titles) {
        this.context = context;
        this.titles = titles;
    }

    public void setSelect(int select) {
        this.select = select;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public Object getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_horizontal_stickers_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.sticker_title);
        title.setText(titles.get(position));
        // Both the colour and the background alpha are set on every bind, so a recycled row never
        // keeps the look of the position it showed before.
        boolean selected = position == select;
        title.setTextColor(context.getResources().getColor(selected ? R.color.dark_gray : R.color.White));
        // Alpha 255 shows the title's background fully for the selected row; 0 hides it.
        title.getBackground().setAlpha(selected ? 255 : 0);
        return convertView;
    }
}
