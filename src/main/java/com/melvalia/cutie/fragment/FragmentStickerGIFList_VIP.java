/*
 * Loads a paged list of VIP GIF sticker packs from the URL passed in the "URL" argument, sending
 * type 2 and a page size of 20. Each server entry is converted into the regular sticker entry
 * type, flagged as VIP, so the same row layout and detail screen can show it. initData fetches and
 * converts the first page and installs a load-more listener only when a cursor comes back.
 * onLoadMore sends that cursor, converts the next page and appends it. The shared cursor field is
 * replaced on each success, and an empty cursor ends paging. Tapping a row passes its converted
 * entry to the hosting StickerGIFListActivity.
 */
package com.melvalia.cutie.fragment;

import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.StickerGIFListActivity;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.bean.DataGIFVIP;
import com.melvalia.cutie.bean.DataStickerGIF;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class FragmentStickerGIFList_VIP extends BaseFragment {


    private RecyclerView mRecyclerView;
    private FragmentStickerGIFList_VIP.Adapter adapter;
    /**
     * Created in initView and handed to the adapter; the first page is added into this same list,
     * and row clicks read from it.
     */
    private List<DataStickerGIF.EntitiesBean> entities;
    private String url;
    private String cursor;
    /**
     * Sent as the page size on every request, turned into a string with limit + "".
     */
    private int limit = 20;

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_sticker_giflist);
        // Arguments must contain the bundle before the fragment starts; a missing "URL" key leaves
        // url null, so initData sends nothing.
        url = getArguments().getString("URL");
    }

    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findView(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        //添加点击监听
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            // The position indexes the entities field, the list given to the adapter at creation
            // and again in initData; the host must be a StickerGIFListActivity.
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((StickerGIFListActivity) activity).startStickerDetail(entities.get(position));
            }
        });
        // The list is created before the adapter so the adapter, the click listener and initData
        // all work on the same object.
        entities = new ArrayList<>();
        adapter = new FragmentStickerGIFList_VIP.Adapter(R.layout.activity_stickergif_item, entities);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        LogUtils.i("gif_vip_gson===" + url);
        // A null or empty URL skips the request and leaves the list empty.
        if (!TextUtils.isEmpty(url)) {
            JsonHttpHelper.getInstance().get()
                    .url(url)
                    .addParams("type", "2")
                    .addParams("limit", limit + "")
                    .tag(this)
                    .build()
                    .execute(new JsonCallback<DataGIFVIP>() {
                        @Override
                        public void onAuthorizationError(int errorCode) {
                            // Only authorization errors are handled, with a re-login; first-page
                            // failures and errors leave the list empty without notice.
                            JsonHttpHelper.getInstance().reLogin(errorCode);
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onResponse(DataGIFVIP response, String body) {
                            LogUtils.i("gif_vip===" + body);
                            // Both flags must be true for anything to be added; any other response
                            // is ignored.
                            if (response.isStatus() && response.isResult()) {
                                cursor = (String) response.getCursor();
                                List<DataGIFVIP.EntitiesBean> entitiesBeans = response.getEntities();
                                // Each VIP entry is copied field by field into a DataStickerGIF
                                // entry, because that is the type the adapter and
                                // startStickerDetail take.
                                for (int i = 0; i < entitiesBeans.size(); i++) {
                                    DataStickerGIF.EntitiesBean entitiesBean = new DataStickerGIF.EntitiesBean();
                                    // The VIP flag is set to 1 on every converted entry, since the
                                    // source type carries no such field here.
                                    entitiesBean.setIs_vip_sticker(1);
                                    entitiesBean.setCopyright(entitiesBeans.get(i).getCopyright());
                                    entitiesBean.setCount(entitiesBeans.get(i).getCount());
                                    entitiesBean.setCover(entitiesBeans.get(i).getCover());
                                    entitiesBean.setDescription(entitiesBeans.get(i).getDescription());
                                    entitiesBean.setIcon(entitiesBeans.get(i).getIcon());
                                    entitiesBean.setName_en(entitiesBeans.get(i).getName_en());
                                    entitiesBean.setName_sc(entitiesBeans.get(i).getName_sc());
                                    entitiesBean.setName_tc(entitiesBeans.get(i).getName_tc());
                                    // The stored prefix is the last path segment, trimmed:
                                    // "a/b/pack " splits into "a", "b", "pack " and gives "pack".
                                    // Because split drops trailing empty strings, "a/b/" gives
                                    // "b", and a prefix without a slash is kept whole.
                                    String[] temp = entitiesBeans.get(i).getPrefix().split("/");
                                    String prefix = temp[temp.length - 1].trim();
                                    entitiesBean.setPrefix(prefix);
                                    // The untouched prefix is kept separately as prefix_url, so
                                    // both the short name and the full path are available later.
                                    entitiesBean.setPrefix_url(entitiesBeans.get(i).getPrefix());
                                    entitiesBean.setSticker_id(entitiesBeans.get(i).getSticker_id());
                                    entitiesBean.setType_id(entitiesBeans.get(i).getType_id());
                                    entitiesBean.setWebsite(entitiesBeans.get(i).getWebsite());
                                    // Entries are added to the existing list rather than replacing
                                    // it, then the adapter is pointed at that same list.
                                    entities.add(entitiesBean);
                                }
                                adapter.setNewData(entities);
                                // The load-more listener is installed after the first page is set,
                                // and only if a cursor came back; otherwise the list stops at the
                                // first page.
                                if (!TextUtils.isEmpty(cursor)) {
                                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            // The next page is fetched 200 ms after the adapter
                                            // asks, posted on the RecyclerView.
                                            mRecyclerView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onLoadMore();
                                                }
                                            }, 200);
                                        }
                                    }, mRecyclerView);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Repeats the initData request with the current cursor added; with an empty cursor it reports
     * the end of the list instead of sending anything.
     */
    private void onLoadMore() {
        if (!TextUtils.isEmpty(cursor)) {
            JsonHttpHelper.getInstance().get()
                    .url(url)
                    .addParams("type", "2")
                    .addParams("limit", limit + "")
                    .addParams("cursor", cursor)
                    .tag(this)
                    .build()
                    .execute(new JsonCallback<DataGIFVIP>() {
                        // A page that fails ends the adapter's loading: the page is asked for
                        // again the next time the last row shows.
                        @Override
                        public void onAuthorizationError(int errorCode) {
                            JsonHttpHelper.getInstance().reLogin(errorCode);
                            adapter.loadMoreFail();
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {
                            adapter.loadMoreFail();
                        }

                        @Override
                        public void onError() {
                            adapter.loadMoreFail();
                        }

                        @Override
                        public void onResponse(DataGIFVIP response, String body) {
                            LogUtils.i("gif_vip===" + body);
                            if (response.isStatus() && response.isResult()) {
                                // The cursor is replaced before the rows are added, so the next
                                // call sends this page's cursor, and an empty value ends paging
                                // there.
                                cursor = (String) response.getCursor();
                                // Each page is converted into a fresh list, then appended through
                                // addData, which keeps rows from earlier pages.
                                List<DataStickerGIF.EntitiesBean> entities_more = new ArrayList<>();
                                List<DataGIFVIP.EntitiesBean> entitiesBeans = response.getEntities();
                                for (int i = 0; i < entitiesBeans.size(); i++) {
                                    // Same conversion as the first page: the VIP flag is set to 1,
                                    // the prefix is reduced to its last trimmed segment, and the
                                    // full prefix is kept as prefix_url.
                                    DataStickerGIF.EntitiesBean entitiesBean = new DataStickerGIF.EntitiesBean();
                                    entitiesBean.setIs_vip_sticker(1);
                                    entitiesBean.setCopyright(entitiesBeans.get(i).getCopyright());
                                    entitiesBean.setCount(entitiesBeans.get(i).getCount());
                                    entitiesBean.setCover(entitiesBeans.get(i).getCover());
                                    entitiesBean.setDescription(entitiesBeans.get(i).getDescription());
                                    entitiesBean.setIcon(entitiesBeans.get(i).getIcon());
                                    entitiesBean.setName_en(entitiesBeans.get(i).getName_en());
                                    entitiesBean.setName_sc(entitiesBeans.get(i).getName_sc());
                                    entitiesBean.setName_tc(entitiesBeans.get(i).getName_tc());
                                    String[] temp = entitiesBeans.get(i).getPrefix().split("/");
                                    String prefix = temp[temp.length - 1].trim();
                                    entitiesBean.setPrefix(prefix);
                                    entitiesBean.setPrefix_url(entitiesBeans.get(i).getPrefix());
                                    entitiesBean.setSticker_id(entitiesBeans.get(i).getSticker_id());
                                    entitiesBean.setType_id(entitiesBeans.get(i).getType_id());
                                    entitiesBean.setWebsite(entitiesBeans.get(i).getWebsite());
                                    entities_more.add(entitiesBean);
                                }
                                adapter.addData(entities_more);
                                // Marks this load as finished so the adapter can ask for the next
                                // page when the last row shows again.
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreFail();
                            }
                        }
                    });
        } else {
            adapter.loadMoreEnd();
        }
    }

    /**
     * Binds each converted pack the same way as the regular list: the name_sc name, the
     * description and the cover image from its URL.
     */
    class Adapter extends BaseQuickAdapter<DataStickerGIF.EntitiesBean, BaseViewHolder> {

        public Adapter(int layoutResId, List<DataStickerGIF.EntitiesBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, DataStickerGIF.EntitiesBean item) {
            helper.setText(R.id.gif_name, item.getName_sc());
            helper.setText(R.id.gif_description, item.getDescription());
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) AdapterUtils.getAdapterView(helper.getConvertView(), R.id.img_preview);
            simpleDraweeView.setImageURI(Uri.parse(item.getCover()));
        }
    }
}
