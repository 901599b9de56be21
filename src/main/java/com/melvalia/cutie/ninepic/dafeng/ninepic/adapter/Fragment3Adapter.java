/*
 * Shows the online background thumbnails in a RecyclerView grid of square cells and reports taps
 * to an optional listener. Each URL is loaded through Universal Image Loader with one shared set
 * of display options. The URL list is stored as passed, so the positions reported by clicks index
 * the same list the caller keeps.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of the online backgrounds' thumbnails, three to a row.
 */
public class Fragment3Adapter extends RecyclerView.Adapter<Fragment3Adapter.MyViewHolder> {

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private Context context;
	private List<String> urlList;
	private OnItemClickLitener mOnItemClickLitener;
	/**
	 * Built once in the constructor and reused for every bind.
	 */
	private DisplayImageOptions options;

	public Fragment3Adapter(Context context, List<String> urlList) {
		this.context = context;
		this.urlList = urlList;
		// thumbnails are cached on disk only and decoded as RGB_565 to keep the grid's memory low
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_command_item, parent, false);
		int width = MyApplication.getInstance().getScreenWidth() / 3;
		// Each cell is a third of the screen width on both sides; for example, 720 px gives 240 x
		// 240.
		view.setLayoutParams(new RecyclerView.LayoutParams(width, width));
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		// Rebinding a recycled holder starts a new load into the same ImageView for the current
		// position's URL.
		ImageLoader.getInstance().displayImage(urlList.get(position), holder.img, options);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// Passes the thumbnail ImageView and the position at click time, which the
					// caller maps back into urlList.
					mOnItemClickLitener.onItemClick(holder.img, holder.getLayoutPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return urlList.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView img;

		public MyViewHolder(View view) {
			super(view);
			img = (ImageView) view.findViewById(R.id.img);
		}
	}
}
