/*
 * Shows a three-column grid of remote background thumbnails. On a tap it downloads the matching
 * full-size image to a temp JPEG and passes the saved path to the hosting ChoosePicActivity.
 * onBefore builds two matching URL lists and initView sets up the grid. initData then attaches the
 * adapter, so it relies on both earlier steps having run.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.http.DownloadHelper;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.ChoosePicActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.Fragment3Adapter;

import java.util.ArrayList;
import java.util.List;

public class Fragment3 extends BaseFragment {

    private RecyclerView recyclerView;
    private List<String> thumbnailUrlList;
    private List<String> normalUrlList;
    /**
     * Number of remote images; indices 0 to 199 fill both lists.
     */
    private int remoteBgCountInteger = 200;
    private ChoosePicActivity activity;

    @Override
    protected void onBefore() {
        super.onBefore();
        activity = (ChoosePicActivity) getActivity();

        //加载原始view列表数据
        thumbnailUrlList = new ArrayList<String>();
        normalUrlList = new ArrayList<String>();
        // Both URLs come from the same index, so position i names the same picture in both lists.
        // The adapter shows the thumbnail list, and a click reads the full-size list at the same
        // position.
        for (int i = 0; i < remoteBgCountInteger; i++) {
            String thumbnailUrl = String.format("http://backgrounds.example/BlendPics/BlendPics%1$d.jpg!thumbnail", i);
            thumbnailUrlList.add(thumbnailUrl);
            String normalUrl = String.format("http://backgrounds.example/BlendPics/BlendPics%1$d.jpg", i);
            normalUrlList.add(normalUrl);
        }
    }

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_command);
    }

    @Override
    protected void initView() {
        findView(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
    }

    @Override
    protected void initData() {
        super.initData();
        // With no thumbnail URLs the method returns early, and the grid gets no adapter.
        if (thumbnailUrlList == null || thumbnailUrlList.size() <= 0) {
            return;
        }

        Fragment3Adapter adapter = new Fragment3Adapter(context, thumbnailUrlList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickLitener(new Fragment3Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                String img_path = MyApplication.getInstance().getTempFileName() + ".jpeg";
                // The result arrives through the listener: only success goes on, using the path
                // the helper reports, and nothing here acts on errors or progress.
                DownloadHelper.getInstance().download(normalUrlList.get(position), img_path,
                        new DownloadHelper.OnDownloadListener() {
                            @Override
                            public void onSuccess(String path) {
                                // As in the solid-colour fragment, the second argument is false
                                // for a chosen background.
                                activity.convertImagePath(path, false);
                            }

                            @Override
                            public void onError(String message) {

                            }

                            @Override
                            public void onProgress(float progress) {

                            }
                        });
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
}
