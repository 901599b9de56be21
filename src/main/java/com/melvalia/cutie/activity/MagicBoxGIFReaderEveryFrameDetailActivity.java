/*
 * Lists the frames in AppConfig.GIFReaderBitmaps in a grid; the every-frame screen must have
 * filled that list first. Tapping a frame shares the list through AppConfig.editgifBitmapList and
 * opens EveryGifFrameActivity at the tapped index.
 */
package com.melvalia.cutie.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvalia.cutie.AppConfig;
import com.melvalia.cutie.R;
import com.melvalia.cutie.adapter.MagicBoxGIFReaderDetailAdapter;
import com.melvalia.cutie.base.BaseActivity;

public class MagicBoxGIFReaderEveryFrameDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private GridView gif_frame_detail_grid;

    @Override
    protected void initialize() {
        setContentView(R.layout.activity_magicbox_gifreader_every_frame_detail);
    }

    @Override
    protected void initView() {
        getTitleBar();
        titleText.setText(R.string.GifEachImageNavTitle);
        // Clears the title action text, as this screen has no title action.
        titleAction.setText("");
        titleBack.setOnClickListener(this);

        gif_frame_detail_grid = (GridView) findViewById(R.id.gif_frame_detail_grid);
        gif_frame_detail_grid.setOnItemClickListener(this);
        // The adapter gets the static list directly, so the grid order is the decode order.
        MagicBoxGIFReaderDetailAdapter adapter = new MagicBoxGIFReaderDetailAdapter(context, AppConfig.GIFReaderBitmaps);

        gif_frame_detail_grid.setAdapter(adapter);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



        // Reference assignment: both static fields now point to the same list object, so changes
        // made through one are seen through the other.
        AppConfig.editgifBitmapList = AppConfig.GIFReaderBitmaps;

        //跳到编辑界面
        Intent intent = new Intent(this, EveryGifFrameActivity.class);
        // The grid position is passed as an index into editgifBitmapList.
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
