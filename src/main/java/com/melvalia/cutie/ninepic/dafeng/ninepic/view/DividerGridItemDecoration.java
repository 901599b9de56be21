package com.melvalia.cutie.ninepic.dafeng.ninepic.view;

import android.support.v7.widget.RecyclerView;

/**
 * The divider of a grid dialog's cells (EffectDialog keeps one; the cells are drawn without it).
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
}
