/*
 * Shows one square color swatch per int in the colors array and marks the swatch whose position
 * equals select with a color-pick icon. A tap passes the swatch image and its position to the
 * registered listener and then moves the selection there. setSelect redraws every item, which
 * hides the old mark and shows the new one. setChangeGridLayoutManager reports the last position
 * to its callback as soon as the callback is given.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.SystemUtils;

public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.MyViewHolder>
{
	public static interface OnItemClickLitener
	{
		void onItemClick(View view, int position);

	}

	public static interface ChangeGridLayoutManagerSpance
	{
		void change(int position);
	}

	private Context context;
	private OnItemClickLitener mOnItemClickLitener;
	private int[] colors;
	/**
	 * -1 matches no position, because positions start at 0, so no swatch is marked until setSelect
	 * is called.
	 */
	private int select = -1;
	private int oldselect = -1;
	private ChangeGridLayoutManagerSpance changeGridLayoutManager;
	
	public EffectAdapter(Context context , int[] colors)
	{

		this.context = context;
		this.colors = colors;
	}


	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}
	
	public int getSelect()
	{
		return select;
	}
	
	public void setSelect(int select)
	{
		this.select = select;
		// A full refresh is needed because both the old and the new selected item must be rebound.
		notifyDataSetChanged();
	}
	
	public void setChangeGridLayoutManager(ChangeGridLayoutManagerSpance changeGridLayoutManager)
	{
		this.changeGridLayoutManager  = changeGridLayoutManager;
		// The callback gets the index of the last item, which is -1 when colors is empty.
		changeGridLayoutManager.change(getItemCount()-1);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_effect_item, parent, false);
		// The cell side is a ninth of the screen width less 4dp. For example, on a 1080px screen
		// at 3x density the side is (1080 - 12) / 9 = 118px, with integer division.
		int width = (MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 4)) / 9;
		view.setLayoutParams(new ViewGroup.LayoutParams(width, width));
		return new MyViewHolder(view);
	}

	@Override
	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		
			holder.img.setBackgroundColor(colors[position]);
			if(position == select)
			{
				holder.btn_edit_color_pick.setVisibility(View.VISIBLE);
				
			}
			else
			{
				holder.btn_edit_color_pick.setVisibility(View.GONE);
			}
			// The image uses 24dp of margin instead, so it is slightly smaller than its cell. With
			// the same numbers it is (1080 - 72) / 9 = 112px.
			int width = (MyApplication.getInstance().getScreenWidth() - SystemUtils.dp2px(context, 24)) / 9;
			holder.img.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
			// The click handler is attached only if a listener is set when the item is bound. A
			// listener set later reaches only items bound after that.
			if (mOnItemClickLitener != null)
			{
				holder.itemView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The position is read when the tap happens, because the bound position
						// may no longer match the item after other changes.
						int pos = holder.getLayoutPosition();
						mOnItemClickLitener.onItemClick(holder.img, pos);
						// The listener runs before the selection changes, so getSelect inside it
						// still returns the previous selection.
						EffectAdapter.this.setSelect(pos);
					}
				});
				
			}
	}

	@Override
	public int getItemCount() {
		return colors.length;
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder
	{
		ImageView img ;
		ImageView btn_edit_color_pick;
		public MyViewHolder(View view)
		{
			super(view);
			img = (ImageView)view.findViewById(R.id.img);
			btn_edit_color_pick = (ImageView)view.findViewById(R.id.btn_edit_color_pick);
		}
	}

}
