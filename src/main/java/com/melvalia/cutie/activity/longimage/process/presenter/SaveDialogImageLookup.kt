/*
 * Finds the save dialog's SimpleDraweeView with id sdv_dialog_processlongimage_save, running the
 * findViewById lookup again on each invocation.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import com.facebook.drawee.view.SimpleDraweeView

import com.melvalia.cutie.R

class SaveDialogImageLookup(private val dialog: ProcessLongImgPresenter.SaveDialog):()->SimpleDraweeView {
    override fun invoke():SimpleDraweeView = dialog.findViewById(R.id.sdv_dialog_processlongimage_save)
}
