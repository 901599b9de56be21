package com.melvalia.cutie.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.melvalia.cutie.R;
import com.melvalia.cutie.activity.BgSelectActivity;
import com.melvalia.cutie.adapter.NetBgAdapter;
import com.melvalia.cutie.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地背景：应用自带的背景图，点一张把它的资源 id 交给 BgSelectActivity
 */
public class BgSelectLocalFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private static final int[] LOCAL_BGS = {R.drawable.img_bg_local_01, R.drawable.img_bg_local_02, R.drawable.img_bg_local_03};

    @Override
    protected void initialize() {
        initLayout(R.layout.fragment_bg_select_chunse);
    }

    @Override
    protected void initView() {
        GridView grid = (GridView) findView(R.id.bg_chunse_item_imgs);
        List<String> urls = new ArrayList<>();
        // The URI list follows the order of LOCAL_BGS, so a tapped position maps back to the same
        // id; for example, position 1 gives img_bg_local_02.
        for (int id : LOCAL_BGS) {
            urls.add("drawable://" + id);
        }
        grid.setAdapter(new NetBgAdapter(context, urls));
        grid.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((BgSelectActivity) activity).backToPhotoCut(LOCAL_BGS[position], false);
    }
}
