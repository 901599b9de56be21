/*
 * Lists fonts in a RecyclerView. Position 0 is a fixed system-font entry, positions 1 to n show
 * mFonts entries at index position - 1, and an optional foot view from addFootView takes the last
 * position. Tapping the system entry or a font that is already local goes to the listener. Tapping
 * any other font starts a FontCenter download, and its callbacks update the tapped holder's button
 * and the downLoadings set. onBindViewHolder reads that set, so rebinding keeps showing the
 * downloading state. Long presses are passed on for every position except 0.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.library.utils.SystemUtils;
import com.melvalia.library.utils.ToastFactory;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.Font;
import com.xinmei365.fontsdk.download.DownloadInfo;
import com.xinmei365.fontsdk.download.DownloadListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class FontDialogAdapter extends RecyclerView.Adapter<FontDialogAdapter.MyViewHolder>
{
	private static final int TYPE_HEADER = 0; // 定义头的类型，0代表headView，1代表item，2代表footView
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_FOOT = 2;
	/**
	 * The screen width is read once at construction and used to size every item image.
	 */
	private int screenWidth;

	public static interface OnItemClickLitener
	{
		void onItemClick(View view, int position);

		void onItemLongClick(View view, int position);
	}

	public static interface ChangeGridLayoutManagerSpance
	{
		void change(int position, boolean isAddHead, boolean isAddFoot);
	}

	private boolean isAddHead;
	private boolean isAddFoot;
	private Context context;
	private OnItemClickLitener mOnItemClickLitener;

	private int headViewSize;
	private int footViewSize;
	private ChangeGridLayoutManagerSpance changeGridLayoutManager;
	private ArrayList<Font> mFonts;
	private View footView;
	/**
	 * Holds mFonts indexes (adapter position - 1), not adapter positions, for fonts whose download
	 * has been prepared but has not yet finished or failed.
	 */
	private Set<Integer> downLoadings;
	private Animation anim_downLoading;

	public FontDialogAdapter(Context context, ArrayList<Font> fonts)
	{
		this.context = context;
		this.mFonts = fonts;
		this.screenWidth  = MyApplication.getInstance().getScreenWidth();

		// One Animation instance is shared by every button that shows the downloading state.
		anim_downLoading = AnimationUtils.loadAnimation(context,R.anim.rotate);
		LinearInterpolator linearInterpolator = new LinearInterpolator();  
		anim_downLoading.setInterpolator(linearInterpolator);
		downLoadings = new HashSet<Integer>();
	}

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
	{
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	public void setChangeGridLayoutManager(ChangeGridLayoutManagerSpance changeGridLayoutManager)
	{
		this.changeGridLayoutManager = changeGridLayoutManager;
		// The count includes the system entry and any foot view, so this is the adapter's last
		// position.
		changeGridLayoutManager.change(getItemCount() - 1, isAddHead, isAddFoot);
	}

	/**
	 * Setting footViewSize to 1 adds one to getItemCount and makes the last position TYPE_FOOT.
	 * Nothing is notified here, so calling it after the list is shown needs a refresh.
	 */
	public void addFootView(View view)
	{
		footView = view;
		footViewSize = 1;
		isAddFoot = true;
	}



	@SuppressWarnings("deprecation")
	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{

		View view = null;
		switch (viewType)
		{
			case TYPE_ITEM:
				view = LayoutInflater.from(context).inflate(R.layout.dialog_font_item, parent, false);
				break;
			case TYPE_FOOT:
				// The same footView instance is returned every time a foot holder is created.
				view = footView;
				break;
			default:
				break;
		}

		return new MyViewHolder(view);
	}

	@Override
	public int getItemViewType(int position)
	{

		int viewType = TYPE_ITEM;
		if (headViewSize == 1)
		{
			if (position == 0)
			{
				viewType = TYPE_HEADER;
			}
		}
		// This check runs after the header check, so the foot type wins if a position matches
		// both.
		if (footViewSize == 1)
		{
			if (position == getItemCount() - 1)
			{
				viewType = TYPE_FOOT;
			}
		}

		return viewType;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position)
	{
		// When a foot view is added, the last position is the foot and is not bound here.
		if (position >= getItemCount() - footViewSize)
			return;
		if (position == 0)
		{
			holder.img.setImageResource(R.drawable.img_word_fontsystem_bg);
			holder.text.setText(context.getResources().getString(R.string.system_font));
		} else
		{
			// The first entry of getFontImg is loaded asynchronously with Glide as the preview.
			Glide.with(context).load(mFonts.get(position - 1).getFontImg()[0]).into(holder.img);
			holder.text.setText(mFonts.get(position - 1).getFontName());
		}

		// The image is a third of the screen width less 16dp and keeps a 726:316 aspect ratio. For
		// example, (1080 - 48) / 3 = 344 wide and 344 * 316 / 726 = 149 tall. Multiplying before
		// dividing keeps integer precision.
		int width = (screenWidth - SystemUtils.dp2px(context, 16)) / 3;
		holder.img.setLayoutParams(new RelativeLayout.LayoutParams(width, width * 316
				/726));
		if (position == 0)
		{
			holder.btn_word_download_n.setVisibility(View.GONE);
		}else{
			holder.btn_word_download_n.setVisibility(View.VISIBLE);
			Font font = mFonts.get(position - 1);
			if(font.isLocalFont()){
				holder.btn_word_download_n.setImageResource(R.drawable.btn_word_downloaded_n);
			}else{
				// The lookup uses the font index, matching what the download callbacks add and
				// remove.
				if(downLoadings.contains(position - 1)){
					holder.btn_word_download_n.setImageResource(R.drawable.btn_word_downloading_n);
					holder.btn_word_download_n.startAnimation(anim_downLoading);
					holder.btn_word_download_n.setEnabled(false);
				}else {
					holder.btn_word_download_n.setImageResource(R.drawable.btn_word_download_n);
					holder.btn_word_download_n.clearAnimation();
				}
			}
		}
		if (mOnItemClickLitener != null)
		{
			holder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The position is read at tap time and captured as final, so the download
					// callbacks below use the index of the font that was tapped.
					final int pos = holder.getLayoutPosition();
					if(pos != 0){
						if(mFonts.get(pos - 1).isLocalFont()){
							mOnItemClickLitener.onItemClick(holder.itemView, pos);
						}else{
							// The callbacks update the holder captured at tap time.
							FontCenter.getInstance().downloadFont(mFonts.get(pos - 1),new DownloadListener(){
								@Override
								public void canceled(DownloadInfo downloadInfo) {
										
								}

								@Override
								public void failed(DownloadInfo downloadInfo,
										int errorCode) {
									ToastFactory.showToast(context, R.string.download_failed);
									// 下载失败:停止动画,可再点下载
									downLoadings.remove(pos - 1);
									holder.btn_word_download_n.clearAnimation();
									holder.btn_word_download_n.setImageResource(R.drawable.btn_word_download_n);
									holder.btn_word_download_n.setEnabled(true);
								}

								@Override
								public void paused(DownloadInfo downloadInfo) {
								}

								@Override
								public void prepared(DownloadInfo downloadInfo) {
									// Recording the index here lets a later rebind redraw the
									// spinning downloading state.
									downLoadings.add(pos - 1);
									holder.btn_word_download_n.setImageResource(R.drawable.btn_word_downloading_n);
									holder.btn_word_download_n.startAnimation(anim_downLoading);
									holder.btn_word_download_n.setEnabled(false);
								}

								@Override
								public void processing(DownloadInfo downloadInfo) {
										
								}

								@Override
								public void successed(DownloadInfo downloadInfo) {
									// After success the font should report isLocalFont, so a
									// rebind shows the downloaded icon.
									downLoadings.remove(pos - 1);
									holder.btn_word_download_n.clearAnimation();
									holder.btn_word_download_n.setImageResource(R.drawable.btn_word_downloaded_n);
								}

								@Override
								public void waited(DownloadInfo downloadInfo) {
									
								}								
							});
						}
					}else{
						mOnItemClickLitener.onItemClick(holder.itemView, pos);
					}
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View v)
				{
					int pos = holder.getLayoutPosition();
					// The system font (position 0) has no file to delete.
					if (pos != 0) {
						mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
					}
					// Returning false leaves the long press unconsumed.
					return false;
				}
			});
		}

	}

	@Override
	public int getItemCount()
	{
		// The extra 1 is the system-font entry. For example, 5 fonts with a foot view give 7
		// items: 0 is the system font, 1 to 5 are fonts and 6 is the foot.
		return mFonts.size() + 1 + footViewSize;
	}

	class MyViewHolder extends RecyclerView.ViewHolder
	{
		ImageView img;
		TextView text;
		ImageView btn_word_download_n;

		public MyViewHolder(View view)
		{
			super(view);
			img = (ImageView) view.findViewById(R.id.img);
			text = (TextView) view.findViewById(R.id.text);
			btn_word_download_n = (ImageView)view.findViewById(R.id.btn_word_download_n);
		}
	}

}
