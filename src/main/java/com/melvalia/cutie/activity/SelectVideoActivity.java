/*
 * Reads video file paths from MediaStore on a plain worker thread and posts them to a handler on
 * the activity's thread, which fills the grid's adapter; the adapter starts with no data, so the
 * grid is empty until the query ends. A tap reads the path at that position from the adapter's
 * data.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Video picker of the video card: the device's videos, newest first, in a 4-column grid. A tap
 * opens the templates (ShadowSignSelectTemplateActivity) with the video's VIDEO_PATH.
 */
public class SelectVideoActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private Adapter adapter;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the thread that created the activity, so only that thread touches the
            // adapter; msg.obj is the list the query thread built.
            adapter.setNewData((List<String>) msg.obj);
        }
    };

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_select_video_grid);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.select_video_title);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Four tiles a row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new Adapter(R.layout.adapter_select_video_grid_item, null);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(activity, ShadowSignSelectTemplateActivity.class);
                // Qualifying with SelectVideoActivity.this reads the activity's adapter field, not
                // the listener's adapter parameter.
                intent.putExtra("VIDEO_PATH", SelectVideoActivity.this.adapter.getData().get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        new Thread() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<>();
                // Only the DATA column, the file path, is read, newest DATE_ADDED first.
                Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
                // A null cursor leaves the list empty, and the empty list is still posted.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        paths.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                // The list travels as the message's obj, with what set to 0.
                mHandler.obtainMessage(0, paths).sendToTarget();
            }
        }.start();
    }

    class Adapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public Adapter(int layoutResId, List<String> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView imageView = helper.getView(R.id.img_video);
            // Glide decodes a still bitmap from the video file for each tile.
            Glide.with(context).load(Uri.fromFile(new File(item))).asBitmap().into(imageView);
        }
    }
}
