/*
 * Lists FileTraversal entries, each showing an icon, a name and a count, and marks the row whose
 * index equals selected. The entries are copied into the adapter's own list at construction.
 * setSelected moves the mark and redraws the rows. getView inflates a row only when no recycled
 * view is given, then fills it from the entry at that position.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.bean.FileTraversal;
import com.melvalia.cutie.view.CircleImageView;
import com.melvalia.library.utils.AdapterUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity_BottomListDialogAdapter extends BaseAdapter {

    private Context context;
    /**
     * Copying means later additions to or removals from the caller's list do not change what this
     * adapter shows.
     */
    private List<FileTraversal> fileTraversals = new ArrayList<FileTraversal>();
    /**
     * The default of 0 marks the first row until setSelected is called.
     */
    private int selected = 0;
    public SelectPhotoActivity_BottomListDialogAdapter(Context context,
                                 List<FileTraversal> fileTraversals) {
        this.context = context;
        this.fileTraversals.addAll(fileTraversals);
    }
public void setSelected(int position) {
	selected = position;
	// All rows rebind, so the mark leaves the old row and appears on the new one.
	notifyDataSetChanged();
}
    public int getCount() {
        return fileTraversals.size();
    }

    public Object getItem(int position) {
        return fileTraversals.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_select_photo_dialog_item, parent, false);
        }

        CircleImageView icon = AdapterUtils.getAdapterView(convertView, R.id.img1);
        TextView text1 = AdapterUtils.getAdapterView(convertView, R.id.text1);
        TextView text2 = AdapterUtils.getAdapterView(convertView, R.id.text2);
        ImageView select = AdapterUtils.getAdapterView(convertView,R.id.select);
        
        if(selected == position)
        {
        	select.setVisibility(View.VISIBLE);
        }
        else
        {
        	select.setVisibility(View.GONE);
        }
        FileTraversal fileTraversal = fileTraversals.get(position);
        // The icon string is passed to Universal Image Loader as the image URI, and the image
        // loads asynchronously into the recycled view.
        ImageLoader.getInstance().displayImage(fileTraversal.getFileicon(),icon);
        text1.setText(fileTraversal.getFilename());
        // The count is joined with the text of R.string.zhang. For example, a count of 12 gives
        // "12" followed by that string.
        text2.setText(fileTraversal.getFilecount()+context.getResources().getString(R.string.zhang));
        return convertView;
    }


}
