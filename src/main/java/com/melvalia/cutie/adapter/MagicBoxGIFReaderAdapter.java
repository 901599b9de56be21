/*
 * Shows GIF files as still thumbnails in a grid and tracks which positions are selected. setIndex
 * toggles or clears the selection and then redraws. getView shows the selection mark for each
 * position found in the list. Positions are stored as decimal strings, so every lookup compares
 * against String.valueOf(position).
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.AdapterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the GIF files of the GIF library. In edit mode setIndex toggles the selection of a
 * position; the selected positions are kept as strings.
 */
public class MagicBoxGIFReaderAdapter extends BaseAdapter {

    private Context context;
    private List<String> paths;
    private List<String> selectedPositions = new ArrayList<>();

    public MagicBoxGIFReaderAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /** selects the position or unselects it when it is selected; -1 clears the selection */
    public void setIndex(int index) {
        if (index == -1) {
            selectedPositions.clear();
        } else if (!selectedPositions.remove(String.valueOf(index))) {
            selectedPositions.add(String.valueOf(index));
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so later setIndex calls show through it.
     */
    public List<String> getSelectedPositions() {
        return selectedPositions;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_magicbox_gifreader_item, parent, false);
        }
        ImageView gif_img = AdapterUtils.getAdapterView(convertView, R.id.gif_img);
        View gif_selected = AdapterUtils.getAdapterView(convertView, R.id.gif_selected);
        // asBitmap makes Glide decode a still bitmap instead of playing the GIF.
        Glide.with(context).load(new File(paths.get(position))).asBitmap().into(gif_img);
        // Visibility is set both ways on every bind, so a recycled cell does not keep an old mark.
        gif_selected.setVisibility(selectedPositions.contains(String.valueOf(position)) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
