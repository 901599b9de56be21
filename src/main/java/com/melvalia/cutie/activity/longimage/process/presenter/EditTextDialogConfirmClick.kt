/*
 * Confirms the watermark text dialog. It builds presenter.content from the typed text, shows that
 * text on photoscroll_long_img with the presenter's currentPrefixPos, hides the keyboard and
 * dismisses the dialog.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View

import com.melvalia.library.utils.SystemUtils

class EditTextDialogConfirmClick(private val dialog: ProcessLongImgPresenter.EditTextDialog):View.OnClickListener {
    override fun onClick(v: View?) {
        val textStr = dialog.et_dialog_processlongimage.text.toString()
        // selectViewPos picks the prefix: 0 gives "© text", 1 gives "@ text", and any other value
        // keeps the text as typed. For example, "abc" with position 1 becomes "@ abc".
        dialog.presenter.content = when (dialog.selectViewPos) {
            0 -> "© $textStr"
            1 -> "@ $textStr"
            else -> textStr
        }
        dialog.presenter.photoscroll_long_img.showWaterMark(dialog.presenter.content, dialog.presenter.currentPrefixPos);
        SystemUtils.hideInputmethod(dialog.et_dialog_processlongimage)
        dialog.dismiss()
    }
}
