/*
 * Shows an int array of colours as a RecyclerView grid of square cells and reports taps to an
 * optional listener. Each cell is sized to a third of the screen width, and its ImageView's
 * background is set to the colour at that position.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;

/**
 * Grid of solid colour swatches, three to a row; the ints in chunseBgs are colours.
 */
public class Fragment2Adapter extends RecyclerView.Adapter<Fragment2Adapter.MyViewHolder> {

	public static interface OnItemClickLitener {
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	private Context context;
	private int[] chunseBgs;
	private OnItemClickLitener mOnItemClickLitener;

	public Fragment2Adapter(Context context, int[] chunseBgs) {
		this.context = context;
		this.chunseBgs = chunseBgs;
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.fragment_bg_chunse_select_gv_item, parent, false);
		// Cells are square and based on the screen width; for example, 1080 px gives 360 x 360.
		// Integer division drops any remainder.
		int width = MyApplication.getInstance().getScreenWidth() / 3;
		view.setLayoutParams(new RecyclerView.LayoutParams(width, width));
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {
		// The int is used as an ARGB colour, not as a resource id.
		holder.chunse_iv_img.setBackgroundColor(chunseBgs[position]);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickLitener != null) {
					// The listener gets the ImageView rather than the whole item, with the
					// position taken from getLayoutPosition at click time.
					mOnItemClickLitener.onItemClick(holder.chunse_iv_img, holder.getLayoutPosition());
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return chunseBgs.length;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView chunse_iv_img;

		public MyViewHolder(View view) {
			super(view);
			chunse_iv_img = (ImageView) view.findViewById(R.id.chuanse_iv_img);
		}
	}
}
