/*
 * Grid adapter for local photo files. Each cell is a square a quarter of the screen wide, loaded
 * from the file by Glide as a bitmap and rotated by the degree FileUtil.readPicDegree returns. A
 * GIF badge shows when the text after the last dot is exactly "gif". The adapter keeps its own
 * copy of the paths, and setData replaces that copy and refreshes the grid.
 */
package com.melvalia.cutie.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.util.FileUtil;
import com.melvalia.library.utils.AdapterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity_GridViewAdapter extends BaseAdapter {
	private Context context;
	private List<String> datas;
    private int select ;
	public SelectPhotoActivity_GridViewAdapter(Context context, List<String> datas) {
		this.context = context;
        // Copies the caller's list, so changes the caller makes later don't show until setData.
        this.datas = new ArrayList<String>();
        this.datas.addAll(datas);
	}
	
	public void setData(List<String> datas){
        this.datas.clear();
        this.datas.addAll(datas);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_select_photo_girdview_item, parent, false);
		}
		// Example: a 1080 px screen gives 270 px squares (integer division).
		int width= MyApplication.getInstance().getScreenWidth()/4;
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,width);
		
		ImageView imageView = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.img);
        ImageView selectPhotoNew = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.select_photo_new);
        ImageView gifBadge = (ImageView) AdapterUtils.getAdapterView(convertView, R.id.img_gif);
        // Splits on a literal dot. "a/b.gif" ends in "gif" and gets the badge, "a/b.GIF" doesn't
        // (case-sensitive), and "." splits to an empty array, which the length check guards
        // against.
        String[] suffixs = this.datas.get(position).split("\\.");
        if(suffixs.length != 0 && !TextUtils.isEmpty(suffixs[suffixs.length-1])&& suffixs[suffixs.length-1].equals("gif")){
            gifBadge.setVisibility(View.VISIBLE);
        }else{
            gifBadge.setVisibility(View.GONE);
        }

		imageView.setLayoutParams(layoutParams);
		// Rotation is applied to the view, not the decoded bitmap, and the degree is read twice
		// when non-zero.
		if(FileUtil.readPicDegree(datas.get(position))!=0){
			imageView.setRotation(FileUtil.readPicDegree(datas.get(position)));
		}else{
			// recycled views may still carry the rotation of an earlier photo
			imageView.setRotation(0);
		}
        // asBitmap loads even a GIF as a still image; the badge above is what marks it.
        Glide.with(context).load(new File(datas.get(position))).asBitmap().into(imageView);
		return convertView;
	}

}
