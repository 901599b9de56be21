package com.melvalia.cutie.dragsortlist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可拖动排序、可删除行的列表：drag-sort-listview（com.mobeta.android.dslv），拖动柄和删除按钮由布局的
 * drag_handle_id、click_remove_id 指定
 */
public class DragSortListView extends com.mobeta.android.dslv.DragSortListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
