/*
 * Finds the save dialog's progress TextView, tv_processlongimage_save_progress, by id each time it
 * is invoked.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.widget.TextView

import com.melvalia.cutie.R

class SaveDialogProgressLookup(private val dialog: ProcessLongImgPresenter.SaveDialog):()->TextView  {
    override fun invoke():TextView= dialog.findViewById(R.id.tv_processlongimage_save_progress)
}
