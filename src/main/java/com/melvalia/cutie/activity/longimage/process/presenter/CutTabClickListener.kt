/*
 * Handles clicks on the cut tab. While isTitleToolPressed is set, it asks for confirmation through
 * DialogCommenNoImg and changes nothing else. Otherwise it selects this tab, deselects the tool
 * tab, shows the cut tab and switches photoscroll_long_img to CUT_ITEM mode.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View

import com.melvalia.cutie.activity.longimage.PhotoScrollView
import com.melvalia.cutie.dialog.DialogCommenNoImg

class CutTabClickListener(
    val presenter: ProcessLongImgPresenter
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (presenter.isTitleToolPressed) {
            DialogCommenNoImg(presenter.activity)
                .myShow("确定放弃编辑?","点击确定,你将失去所有编辑进度","取消","确定",CutTabClickDialogListener(this))
            // the prompt's OK resets the photos and replays this click
            return
        }
        // The clicked view itself becomes selected, so this listener expects to be attached to the
        // cut tab.
        v.isSelected = true
        presenter.tv_title_tool.isSelected = false
        presenter.showCutTab()
        presenter.photoscroll_long_img.setMode(PhotoScrollView.Mode.CUT_ITEM)
    }
}
