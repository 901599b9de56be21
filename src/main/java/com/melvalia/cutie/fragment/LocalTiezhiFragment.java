/*
 * Shows the user's local sticker packs as a draggable list whose first row is always the favorites
 * collection and whose remaining rows are the downloaded packs. Favorites and download records are
 * read from two DAOs into parallel lists; a list row n > 0 maps to index n - 1 in prefixUrls,
 * prefixList and db_stickerDownloads, so these three must stay the same length and order. Drag and
 * remove only write to the database and then send TIEZHI_DOWNLOADED, whose receiver rebuilds the
 * lists from the database and refreshes the adapter. The manage button toggles the isEdit flag,
 * which gates tapping, dragging and removing.
 */
package com.melvalia.cutie.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.StickerListActivity;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.bean.DB_StickerCollect;
import com.melvalia.cutie.bean.DB_StickerDownload;
import com.melvalia.cutie.bean.DataCollectionBean;
import com.melvalia.cutie.bean.StickerDetailBean;
import com.melvalia.cutie.db.StickerCollectDao;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.dragsortlist.DragSortListView;
import com.melvalia.cutie.view.MessageView;
import com.melvalia.library.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalTiezhiFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Each entry is the download root plus File.separator plus the pack name, e.g. a name "cat"
	 * gives "<tiezhiDownLoadpath>/cat".
	 */
	private List<String> prefixUrls; // 下载贴纸目录路径
	private List<DataCollectionBean> dataCollectionBeans; // 收藏
	/**
	 * Pack names in download-record order; each name is both the pack's folder name and the file
	 * prefix of its images.
	 */
	private List<String> prefixList; // 网络下载prefix

	private List<DB_StickerCollect> db_stickerCollects;
	private List<DB_StickerDownload> db_stickerDownloads;

	private DragSortListView add_tiezhi_listview;
	private LocalTieZhiAdapter adapter;
	private ImageView btn_sticker_manage;
	/**
	 * True while manage mode is on: taps are ignored, and drops and removes are only applied in
	 * this mode.
	 */
	private boolean isEdit = false;
	private String flag;
	private StickerListActivity activity;

	private MessageView messageView;

	@Override
	protected void initialize() {
		activity = (StickerListActivity) getActivity();
		Bundle bundle = getArguments();
		if (bundle != null) {
			flag = bundle.getString("flag", "flag");
		}

		// initView appends to these two lists, so they must exist before it runs.
		prefixUrls = new ArrayList<String>();
		prefixList = new ArrayList<String>();

		IntentFilter intent_tiezhi = new IntentFilter("com.melvalia.cutie.TIEZHI_COLLECT");
		// Both receivers are registered on the fragment's context here and unregistered in
		// onDestroy.
		context.registerReceiver(receiver_collect, intent_tiezhi);
		IntentFilter tiezhilist_downloaded = new IntentFilter("com.melvalia.cutie.TIEZHI_DOWNLOADED");
		context.registerReceiver(receiver_downloaded, tiezhilist_downloaded);

		initLayout(R.layout.activity_add_localtiezhi);
	}

	/**
	 * Rebuilds the favorites list from the database when a sticker is collected; an empty isvip
	 * becomes "0". Only the local list is read, so the db_stickerCollects field keeps its earlier
	 * contents.
	 */
	BroadcastReceiver receiver_collect = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "com.melvalia.cutie.TIEZHI_COLLECT": // 收藏贴纸
				StickerCollectDao stickerCollectDao = new StickerCollectDao(getActivity());
				List<DB_StickerCollect> db_stickerCollects = stickerCollectDao.getCollectList();
				dataCollectionBeans = new ArrayList<DataCollectionBean>();
				for (int i = 0; i < db_stickerCollects.size(); i++) {
					DB_StickerCollect temp = db_stickerCollects.get(i);
					DataCollectionBean bean = new DataCollectionBean();
					if (TextUtils.isEmpty(temp.getIsvip())) {
						bean.setIsVip("0");
					} else {
						bean.setIsVip(temp.getIsvip());
					}
					bean.setUrl(temp.getPath());
					dataCollectionBeans.add(bean);
				}
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Rebuilds the names, folder paths and records from the download table. Drop and remove send
	 * this same action, so they update the list through this receiver.
	 */
	BroadcastReceiver receiver_downloaded = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "com.melvalia.cutie.TIEZHI_DOWNLOADED": // 网络下载贴纸
				// Fresh lists are built rather than cleared, so all three are replaced together
				// before the adapter is notified.
				prefixList = new ArrayList<String>();
				prefixUrls = new ArrayList<String>();
				StickerDownloadDao stickerDownloadDao = new StickerDownloadDao(context);
				db_stickerDownloads = stickerDownloadDao.getDownloadList(); // 读取下载记录
				String prefix;
				String url;
				for (DB_StickerDownload temp : db_stickerDownloads) {
					prefix = temp.getName();
					prefixList.add(prefix);
					url = AppConfig.tiezhiDownLoadpath + File.separator + prefix;
					prefixUrls.add(url);
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		add_tiezhi_listview = (DragSortListView) findView(R.id.add_tiezhi_listview);
		add_tiezhi_listview.setOnItemClickListener(this);
		btn_sticker_manage = (ImageView) findView(R.id.btn_sticker_manage);
		btn_sticker_manage.setOnClickListener(this);

		messageView = (MessageView) findView(R.id.messageView);

		// Same favorites conversion as receiver_collect: an empty isvip defaults to "0".
		dataCollectionBeans = new ArrayList<DataCollectionBean>();
		db_stickerCollects = new StickerCollectDao(getActivity()).getCollectList();
		for (int i = 0; i < db_stickerCollects.size(); i++) {
			DB_StickerCollect temp = db_stickerCollects.get(i);
			DataCollectionBean bean = new DataCollectionBean();
			if (TextUtils.isEmpty(temp.getIsvip())) {
				bean.setIsVip("0");
			} else {
				bean.setIsVip(temp.getIsvip());
			}
			bean.setUrl(temp.getPath());
			dataCollectionBeans.add(bean);
		}

		// 读取下载记录
		db_stickerDownloads = new StickerDownloadDao(context).getDownloadList();
		String prefix;
		String url;
		for (DB_StickerDownload temp : db_stickerDownloads) {
			prefix = temp.getName();
			prefixList.add(prefix);
			url = AppConfig.tiezhiDownLoadpath + File.separator + prefix;
			prefixUrls.add(url);
		}

		adapter = new LocalTieZhiAdapter(activity);
		add_tiezhi_listview.setAdapter(adapter);

		// Dragging and swipe-removal are handled by onDrop and onRemove, which act only while
		// isEdit is true.
		add_tiezhi_listview.setDropListener(onDrop);
		add_tiezhi_listview.setRemoveListener(onRemove);
	}

	/**
	 * Adapter over the fragment's shared lists: row 0 is favorites and row n reads index n - 1 of
	 * the download lists.
	 */
	class LocalTieZhiAdapter extends BaseAdapter {
		private boolean sticker_edit;
		private Context mContext = null;
		private LayoutInflater mInflater;
		/**
		 * Image loading here goes through Glide; these options are built but getView does not use
		 * them.
		 */
		private final DisplayImageOptions options;

		public LocalTieZhiAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.img_placeholder).cacheInMemory(false).cacheOnDisk(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		public boolean isSticker_edit() {
			return sticker_edit;
		}

		public void setSticker_edit(boolean sticker_edit) {
			this.sticker_edit = sticker_edit;
			notifyDataSetChanged();
		}

		public void remove(int position) {
			prefixUrls.remove(position - 1);
			notifyDataSetChanged();
		}

		public void insert(String item, int position) {
			prefixUrls.add(position - 1, item);
			notifyDataSetChanged();
		}

		public int getCount() {
			// The extra row is favorites, e.g. three downloaded packs give four rows.
			return prefixUrls.size() + 1;
		}

		public Object getItem(int position) {
			if (position == 0) {
				return dataCollectionBeans.get(position).getUrl();
			} else {
				return prefixUrls.get(position - 1);
			}
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.activity_add_localtiezhi_item, null);
				holder.img1 = (ImageView) convertView.findViewById(R.id.content_image1);
				holder.img2 = (ImageView) convertView.findViewById(R.id.content_image2);
				holder.img3 = (ImageView) convertView.findViewById(R.id.content_image3);
				holder.img4 = (ImageView) convertView.findViewById(R.id.content_image4);
				holder.triangle_normal = (ImageView) convertView.findViewById(R.id.triangle_imageview);
				holder.online_tiezhi_name = (TextView) convertView.findViewById(R.id.tiezhi_name);
				holder.click_remove = (ImageView) convertView.findViewById(R.id.click_remove);
				holder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// In manage mode only download rows show the remove and drag controls; the favorites
			// row always shows the plain indicator, so it cannot be dragged or removed.
			if (isSticker_edit()) {
				if (position == 0) {
					holder.triangle_normal.setVisibility(View.VISIBLE);
					holder.click_remove.setVisibility(View.GONE);
					holder.drag_handle.setVisibility(View.GONE);
				} else {
					holder.triangle_normal.setVisibility(View.GONE);
					holder.click_remove.setVisibility(View.VISIBLE);
					holder.drag_handle.setVisibility(View.VISIBLE);
				}
			} else {
				holder.triangle_normal.setVisibility(View.VISIBLE);
				holder.click_remove.setVisibility(View.GONE);
				holder.drag_handle.setVisibility(View.GONE);
			}
			if (position == 0) {
				holder.online_tiezhi_name.setText(R.string.FavoritePressTitle);
				// Images are cleared first because recycled views may still hold a pack's images;
				// a missing favorite then loads an empty string instead.
				holder.img1.setImageResource(0);
				holder.img2.setImageResource(0);
				holder.img3.setImageResource(0);
				holder.img4.setImageResource(0);
				Glide.with(context).load(dataCollectionBeans.size() > 0 ? dataCollectionBeans.get(0).getUrl() : "").into(holder.img1);
				Glide.with(context).load(dataCollectionBeans.size() > 1 ? dataCollectionBeans.get(1).getUrl() : "").into(holder.img2);
				Glide.with(context).load(dataCollectionBeans.size() > 2 ? dataCollectionBeans.get(2).getUrl() : "").into(holder.img3);
				Glide.with(context).load(dataCollectionBeans.size() > 3 ? dataCollectionBeans.get(3).getUrl() : "").into(holder.img4);
			} else {
				holder.online_tiezhi_name.setText(db_stickerDownloads.get(position - 1).getSticker_name());
				Glide.with(context).load("file://" + prefixUrls.get(position - 1) + File.separator + prefixList.get(position - 1) + "0.png")
						.into(holder.img1);
				Glide.with(context).load("file://" + prefixUrls.get(position - 1) + File.separator + prefixList.get(position - 1) + "1.png")
						.into(holder.img2);
				Glide.with(context).load("file://" + prefixUrls.get(position - 1) + File.separator + prefixList.get(position - 1) + "2.png")
						.into(holder.img3);
				Glide.with(context).load("file://" + prefixUrls.get(position - 1) + File.separator + prefixList.get(position - 1) + "3.png")
						.into(holder.img4);
			}

			return convertView;
		}
	}

	public final class ViewHolder {
		public ImageView img1;
		public ImageView img2;
		public ImageView img3;
		public ImageView img4;
		public ImageView triangle_normal;
		public TextView online_tiezhi_name;
		private ImageView click_remove;
		private ImageView drag_handle;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The global flag is true only while this fragment is resumed.
		AppConfig.isEditStickers = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		AppConfig.isEditStickers = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver_collect);
		context.unregisterReceiver(receiver_downloaded);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (!isEdit) {
			StickerDetailBean stickerDetailBean = new StickerDetailBean();
			stickerDetailBean.setSticker_index(position);
			stickerDetailBean.setOnline(false);
			if (!StringUtils.isEmpty(flag)) {
				if (flag.equals("STICKEREMOJI")) {
				}
			}
			if (position == 0) {
				stickerDetailBean.setSticker_index(0);
				stickerDetailBean.setSticker_name(getResources().getString(R.string.FavoritePressTitle));
				stickerDetailBean.setDataCollectionBeans(dataCollectionBeans);
			} else {
				File tempFile = new File(prefixUrls.get(position - 1));
				File[] downLoadedfiles = tempFile.listFiles();
				List<DataCollectionBean> dataCollectionBeans = new ArrayList<DataCollectionBean>();
				// If the folder is missing or empty, the detail keeps only index = position and
				// online = false, with no name or images.
				if (downLoadedfiles != null && downLoadedfiles.length > 0) {
					for (File temp : downLoadedfiles) {
						DataCollectionBean bean = new DataCollectionBean();
						bean.setUrl("file://" + temp.getAbsolutePath());
						String isVip = db_stickerDownloads.get(position - 1).getIsVip();
						if (TextUtils.isEmpty(isVip)) {
							bean.setIsVip("0");
						} else {
							bean.setIsVip(db_stickerDownloads.get(position - 1).getIsVip());
						}
						dataCollectionBeans.add(bean);
					}
					// The detail index is the pack's index in the download lists, not the list
					// row.
					stickerDetailBean.setSticker_index(position - 1);
					stickerDetailBean.setDataCollectionBeans(dataCollectionBeans);
					stickerDetailBean.setSticker_prefix(prefixList.get(position - 1));
					stickerDetailBean.setSticker_name(db_stickerDownloads.get(position - 1).getSticker_name());

					stickerDetailBean.setCopyright(db_stickerDownloads.get(position - 1).getCopyright()); // 作者
					stickerDetailBean.setWebsite(db_stickerDownloads.get(position - 1).getWebsite()); // 网站

					String isvip = db_stickerDownloads.get(position - 1).getIsVip();
					if (TextUtils.isEmpty(isvip)) {
						stickerDetailBean.setIs_vip_sticker(false);
					} else {
						// Only the exact string "1" marks a VIP pack.
						stickerDetailBean.setIs_vip_sticker(isvip.equals("1") ? true : false);
					}
				}
			}
			activity.startStickerDetail(stickerDetailBean);
		}
	}

	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {
			if (!isEdit)
				return;
			// Indices are list rows, so from - 1 and to - 1 select entries in prefixList; dropping
			// onto row 0 is ignored. The two packs' weights are swapped in the database and the
			// list is rebuilt by the broadcast.
			if (from != to && to != 0) { // 0位置表示最喜欢不参与拖动排序
				String prefix1 = prefixList.get(from - 1);
				String prefix2 = prefixList.get(to - 1);
				new StickerDownloadDao(context).swicthWight(prefix1, prefix2); // 切换本地贴纸权重
				Intent intent = new Intent("com.melvalia.cutie.TIEZHI_DOWNLOADED");
				context.sendBroadcast(intent);
			}
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			if (isEdit) {
				// which is a list row, so which - 1 selects the pack name; the list refreshes only
				// after the TIEZHI_DOWNLOADED broadcast is received.
				new StickerDownloadDao(context).removeSticker(prefixList.get(which - 1));
				Intent intent = new Intent("com.melvalia.cutie.TIEZHI_DOWNLOADED");
				context.sendBroadcast(intent);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sticker_manage:
			// Each press flips isEdit, swaps the button image and redraws the rows with or without
			// the edit controls.
			if (isEdit) {
				btn_sticker_manage.setImageResource(R.drawable.btn_sticker_manage_n);
				isEdit = false;
				adapter.setSticker_edit(isEdit);
			} else {
				btn_sticker_manage.setImageResource(R.drawable.btn_sticker_manage_s);
				isEdit = true;
				adapter.setSticker_edit(isEdit);
			}
			break;
		default:
			break;
		}

	}

}
