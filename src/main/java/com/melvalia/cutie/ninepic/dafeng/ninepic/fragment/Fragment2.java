/*
 * Offers a three-column grid of solid background colours. Picking one builds a bitmap from a
 * placeholder drawable and that colour, saves it as a JPEG temp file at full quality and passes
 * the file's path to the hosting ChoosePicActivity.
 */
package com.melvalia.cutie.ninepic.dafeng.ninepic.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvalia.cutie.MyApplication;
import com.melvalia.cutie.R;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.ninepic.dafeng.ninepic.activity.ChoosePicActivity;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.Fragment2Adapter;
import com.melvalia.cutie.util.ArrayResource;
import com.melvalia.library.utils.BitmapUtils;

public class Fragment2 extends BaseFragment {
    /**
     * Colour values from ArrayResource; adapter positions index this array directly.
     */
    private int[] chunseBgs;
    private ChoosePicActivity activity;
    private RecyclerView recyclerView;

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_solid);

        // The host must be a ChoosePicActivity, or this cast throws.
        activity = (ChoosePicActivity) getActivity();

        chunseBgs = ArrayResource.getChunSeBgResourceInts();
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

        final Fragment2Adapter adapter = new Fragment2Adapter(activity, chunseBgs);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickLitener(new Fragment2Adapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // getAlphaBitmap receives the decoded placeholder and the colour at the tapped
                // position. The result is written at quality 100 and recycled before the path is
                // handed on, so only the saved file is used afterwards.
                Bitmap tempBitmap = BitmapUtils.getAlphaBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.img_picloading), chunseBgs[position]);
                String path = MyApplication.getInstance().getTempFileName() + ".jpeg";
                BitmapUtils.saveJPGE_After(tempBitmap, path, 100);
                if (!tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                }
                // The second argument is false here, whereas the gallery grid passes true.
                activity.convertImagePath(path, false);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

}
