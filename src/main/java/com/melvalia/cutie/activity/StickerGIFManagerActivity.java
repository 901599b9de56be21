/*
 * Shows the downloaded GIF sticker packs in a drag-sortable list where packs can be reordered or
 * removed. initData loads the packs from StickerDownloadDao and builds two parallel lists, one of
 * pack names and one of pack folder paths under AppConfig.tiezhiDownLoadpath. A drop or a removal
 * writes to the DAO and then sends the TIEZHI_DOWNLOADED broadcast, and the receiver reloads both
 * lists from the DAO and refreshes the adapter, so the database order is what the list shows. The
 * adapter reads the DAO records and both lists by the same position, so they must stay
 * index-aligned.
 */
package com.melvalia.cutie.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;
import com.melvalia.cutie.db.DB_StickerGIFDownload;
import com.melvalia.cutie.db.StickerDownloadDao;
import com.melvalia.cutie.dragsortlist.DragSortListView;
import com.melvalia.cutie.util.FileUtil;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.ToastFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGIFManagerActivity extends BaseActivity implements View.OnClickListener {

    private DragSortListView gif_listview;
    private ImageView btn_sticker_manage;
    private LocalTieZhiAdapter adapter;
    /**
     * Gates the drop and remove listeners; when false, drags and swipes change nothing in the
     * database.
     */
    private boolean isEdit = false;
    private List<DB_StickerGIFDownload> db_stickerDownloads;
    /**
     * Pack names in the order the DAO returned them; index i refers to the same pack as
     * db_stickerDownloads and prefixUrls.
     */
    private List<String> prefixList;
    /**
     * Folder of each pack: for a pack named "cat" this is tiezhiDownLoadpath + "/cat".
     */
    private List<String> prefixUrls;

    @Override
    protected void initialize() {
        setContentView(R.layout.sticker_gif_manage);


        prefixUrls = new ArrayList<String>();
        prefixList = new ArrayList<String>();

        //接收下载完成消息
        IntentFilter tiezhilist_downloaded = new IntentFilter(
                "com.melvalia.cutie.TIEZHI_DOWNLOADED");
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        context.registerReceiver(receiver_downloaded, tiezhilist_downloaded);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleBack.setOnClickListener(this);
        titleText.setText(getResources().getString(R.string.StickersOfDownloaded));
        titleAction.setVisibility(View.GONE);

        gif_listview = (DragSortListView) findViewById(R.id.gif_listview);

        btn_sticker_manage = (ImageView) findViewById(R.id.btn_sticker_manage);
        btn_sticker_manage.setOnClickListener(this);
        // Edit mode starts on and its toggle button is hidden, so drops and removals take effect
        // from the start.
        isEdit=true;
        btn_sticker_manage.setVisibility(View.GONE);

    }

    @Override
    protected void initData() {
        super.initData();

        // The DAO's return order becomes the list order, and the drop listener relies on it.
        db_stickerDownloads = new StickerDownloadDao(context).getGIFDownloadList();
        for (DB_StickerGIFDownload dbStickerGIFDownload : db_stickerDownloads) {

            String prefix = dbStickerGIFDownload.getName();
            prefixList.add(prefix);

            String url = AppConfig.tiezhiDownLoadpath + File.separator
                    + prefix;
            prefixUrls.add(url);
        }

        // The adapter is created even for an empty list: a download finishing while this screen is
        // open reloads the list through it.
        adapter = new LocalTieZhiAdapter(activity);
        gif_listview.setAdapter(adapter);

        gif_listview.setDropListener(onDrop);
        gif_listview.setRemoveListener(onRemove);

        // Keeps the adapter's flag in step with the activity's.
        adapter.setSticker_edit(isEdit);

        // Only a toast is shown for an empty list; the empty adapter stays attached so a later
        // broadcast can fill it.
        if(db_stickerDownloads==null||db_stickerDownloads.size()==0)
        {
            ToastFactory.showLongToast(context,getResources().getString(R.string.no_gif_stickers));
        }
    }

    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (isEdit) {
                // Dropping an item back on its own place writes nothing.
                if (from != to) {
                    String sticker1 = prefixList.get(from);
                    String sticker2 = prefixList.get(to);
                    // Swaps the stored weights of the two packs, e.g. dragging 0 onto 2 exchanges
                    // the packs at 0 and 2; the lists are not touched here, and the new order
                    // appears when the broadcast below reloads them.
                    new StickerDownloadDao(context).swicthGIFWight(sticker1, sticker2);

                    Intent intent = new Intent("com.melvalia.cutie.TIEZHI_DOWNLOADED");

                    context.sendBroadcast(intent);
                }
            }
        }
    };

    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(final int which) {
            if (isEdit) {
                final String prefix = prefixList.get(which);
                // The database row goes first so the reload triggered below no longer lists this
                // pack.
                new StickerDownloadDao(context).removeGIFSticker(prefix);

                // The folder is deleted off the UI thread, and the broadcast is sent without
                // waiting for it to finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                       // Same path as the pack's entry in prefixUrls.
                       FileUtil.getFileUtil().deleteDirectory(AppConfig.tiezhiDownLoadpath + File.separator + prefix);
                    }
                }).start();

                Intent intent = new Intent("com.melvalia.cutie.TIEZHI_DOWNLOADED");

                context.sendBroadcast(intent);
            }
        }
    };

    /**
     * 接收下载广播 更新列表
     **/
    BroadcastReceiver receiver_downloaded = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The filter registered in initialize matches only this action, so the default branch
            // is not reached through it.
            switch (action) {
                case "com.melvalia.cutie.TIEZHI_DOWNLOADED":
                    //接收下载完成 重置列表
                    prefixUrls = new ArrayList<String>();
                    prefixList = new ArrayList<String>();
                    db_stickerDownloads = new StickerDownloadDao(context).getGIFDownloadList();
                    for (DB_StickerGIFDownload dbStickerGIFDownload : db_stickerDownloads) {

                        String prefix = dbStickerGIFDownload.getName();
                        prefixList.add(prefix);

                        String url = AppConfig.tiezhiDownLoadpath + File.separator
                                + prefix;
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initialize.
        context.unregisterReceiver(receiver_downloaded);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_sticker_manage:
                // Guards a click that arrives before initData has created the adapter.
                if (adapter == null) {
                    return;
                } else {
                    if (isEdit) {
                        btn_sticker_manage.setImageResource(R.drawable.btn_sticker_manage_n);
                        isEdit = false;
                        adapter.setSticker_edit(isEdit);
                    } else {
                        btn_sticker_manage.setImageResource(R.drawable.btn_sticker_manage_s);
                        isEdit = true;
                        adapter.setSticker_edit(isEdit);
                    }
                }
                break;
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Has no data of its own: it reads prefixUrls, prefixList and db_stickerDownloads from the
     * activity by position.
     */
    class LocalTieZhiAdapter extends BaseAdapter {
        private Context mContext = null;
        private LayoutInflater mInflater;
        private boolean sticker_edit;
        DraweeController controller;

        public LocalTieZhiAdapter(Context context) {
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        public void setSticker_edit(boolean sticker_edit) {
            this.sticker_edit = sticker_edit;
            // Redraws the rows so they reflect the new flag.
            notifyDataSetChanged();
        }

        public void remove(int position) {
            prefixUrls.remove(position);
            notifyDataSetChanged();
        }

        public void insert(String item, int index) {
            prefixUrls.add(index, item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The three lists are filled in one loop, so prefixUrls' size is also the size of the
            // other two.
            return prefixUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return prefixUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows are identified only by their position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated views are reused through convertView; each call below rebinds the name
                // and image.
                convertView = mInflater.inflate(R.layout.activity_gif_manage_item, null);
            }

            TextView gif_name = AdapterUtils.getAdapterView(convertView,
                    R.id.gif_name);
            // The visible name comes from the DAO record at the same position.
            gif_name.setText(db_stickerDownloads.get(position).getSticker_name());


            SimpleDraweeView simpleDraweeView = AdapterUtils.getAdapterView(convertView,
                    R.id.img_preview);

            simpleDraweeView.setImageURI(Uri.parse("file://"+prefixUrls.get(position)+ File.separator
                    + prefixList.get(position)+".png"));

            return convertView;
        }

    }
}
