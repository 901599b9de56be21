/*
 * Shows the solid background colours in a grid and, on a tap, hands the picked colour int to the
 * hosting BgSelectActivity with the flag true, where the local-picture page passes false with a
 * drawable id. The colour array is loaded in initView and kept in a field so the tap handler can
 * index it by position.
 */
package com.melvalia.cutie.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.BgSelectActivity;
import com.melvalia.cutie.base.BaseFragment;
import com.melvalia.cutie.ninepic.dafeng.ninepic.adapter.BGChunseAdapter;
import com.melvalia.cutie.util.ArrayResource;

/**
 * 纯色背景：点一个颜色，把它交给 BgSelectActivity（没有背景图，只有颜色）
 */
public class BgSelectChunSeFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private int[] colors;

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_bg_select_chunse);
    }

    @Override
    protected void initView() {
        GridView grid = (GridView) findView(R.id.bg_chunse_item_imgs);
        colors = ArrayResource.getChunSeBgResourceInts();
        grid.setAdapter(new BGChunseAdapter(context, colors));
        grid.setOnItemClickListener(this);
    }

    /**
     * The position indexes colors directly, because the adapter was built from the same array.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((BgSelectActivity) activity).backToPhotoCut(colors[position], true);
    }
}
