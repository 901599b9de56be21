/*
 * Loads a paged list of GIF sticker packs from the URL passed in the "URL" argument and shows them
 * in a vertical RecyclerView. initData fetches the first page of 20 and, if the server returns a
 * cursor, installs a load-more listener. That listener calls onLoadMore, which fetches the next
 * page with the cursor and appends it. Each successful page replaces the shared cursor field, and
 * an empty cursor ends paging. Tapping a row hands its entry to the hosting
 * StickerGIFListActivity.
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
import com.melvalia.cutie.bean.DataStickerGIF;
import com.melvalia.cutie.http.JsonHttpHelper;
import com.melvalia.cutie.http.callback.JsonCallback;
import com.melvalia.library.utils.AdapterUtils;
import com.melvalia.library.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class FragmentStickerGIFList extends BaseFragment {


    private String url;
    private RecyclerView mRecyclerView;
    private String cursor;
    private FragmentStickerGIFList.Adapter adapter;
    /**
     * Starts as the empty list given to the adapter, then is replaced by the first page's list in
     * initData.
     */
    private List<DataStickerGIF.EntitiesBean> entities;

    public FragmentStickerGIFList() {
        entities = new ArrayList<>();
    }

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_sticker_giflist);
        // Arguments must be set with a "URL" key before the fragment starts; a missing bundle
        // throws here, and a missing key leaves url null, so initData skips the request.
        url = getArguments().getString("URL");
    }


    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findView(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        //添加点击监听
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            // The entry is read from the adapter's own data, so positions also cover rows appended
            // by onLoadMore; the host must be a StickerGIFListActivity.
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((StickerGIFListActivity) activity).startStickerDetail(FragmentStickerGIFList.this.adapter.getData().get(position));
            }
        });
        // The adapter starts empty and is filled only when the first response arrives.
        adapter = new FragmentStickerGIFList.Adapter(R.layout.activity_stickergif_item, entities);
        mRecyclerView.setAdapter(adapter);

    }

    @Override
    protected void initData() {
        super.initData();
        LogUtils.i("gif_gson===" + url);
        // With a null or empty URL no request is sent and the list stays empty.
        if (!TextUtils.isEmpty(url)) {
            JsonHttpHelper.getInstance().get()
                    .url(url)
                    .addParams("limit", "20")
                    .tag(this)
                    .build()
                    .execute(new JsonCallback<DataStickerGIF>() {
                        @Override
                        public void onAuthorizationError(int errorCode) {
                            // Only an authorization error gets handling, a re-login; failures and
                            // errors on the first page leave the list empty and show nothing.
                            JsonHttpHelper.getInstance().reLogin(errorCode);
                        }

                        @Override
                        public void onFailure(Request request, Exception e) {

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onResponse(DataStickerGIF response, String body) {
                            LogUtils.i("gif_body" + body);
                            // Rows are shown only when both the status and result flags are true;
                            // otherwise the response is ignored.
                            if (response.isStatus() && response.isResult()) {
                                cursor = (String) response.getCursor();
                                // Paging is enabled only when the first page returns a non-empty
                                // cursor; without one the list stays at the first page.
                                if (!TextUtils.isEmpty(cursor)) {
                                    adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                        @Override
                                        public void onLoadMoreRequested() {
                                            // The fetch runs 200 ms after the adapter asks for
                                            // more, on the RecyclerView's message queue.
                                            mRecyclerView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    onLoadMore();
                                                }
                                            }, 200);
                                        }
                                    }, mRecyclerView);
                                }
                                // The field is pointed at the response's list and the adapter is
                                // given that same list, replacing the empty starting list.
                                entities = response.getEntities();
                                adapter.setNewData(entities);
                            }
                        }
                    });
        }
    }

    /**
     * Sends the same request as initData plus the current cursor; with no cursor left, it tells
     * the adapter that all rows are loaded.
     */
    private void onLoadMore() {
        if (!TextUtils.isEmpty(cursor)) {
            JsonHttpHelper.getInstance().get()
                    .url(url)
                    .addParams("limit", "20")
                    .addParams("cursor", cursor)
                    .tag(this)
                    .build()
                    .execute(new JsonCallback<DataStickerGIF>() {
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
                        public void onResponse(DataStickerGIF response, String body) {
                            LogUtils.i("gif_body" + body);
                            if (response.isStatus() && response.isResult()) {
                                // The cursor is updated before the rows are appended, so the next
                                // load-more uses this page's cursor, and an empty one ends paging
                                // on the next call.
                                cursor = (String) response.getCursor();
                                // Appends the page to the adapter's rows, then marks this load
                                // finished so the adapter can ask for the next page.
                                adapter.addData(response.getEntities());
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
     * Binds each pack row: the name_sc name, the description and the cover image loaded from its
     * URL.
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
