/*
 * Shows one string per row in the platform's simple_list_item_1 layout, reusing recycled rows.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Mood texts, one row each.
 */
public class ChipListAdapter extends BaseAdapter {

    private Context context;
    private List<String> data;

    public ChipListAdapter(Context context, List<String> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Replaces the list by reference without notifying; a caller must call notifyDataSetChanged
     * for the rows to change.
     */
    public void setData(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of simple_list_item_1 is a TextView, which is why the row is cast straight
            // to TextView below.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(data.get(position));
        return convertView;
    }
}
