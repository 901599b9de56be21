/*
 * A Runnable that writes progress as a whole percent, truncated by toInt, so 57.9 shows as "57%".
 */
package com.melvalia.cutie.activity.longimage.process.presenter

class SaveDialogProgressUpdate(private val dialog: ProcessLongImgPresenter.SaveDialog,private val progress: Float):Runnable {
    override fun run() {
        dialog.tv_processlongimage_save_progress.text = "${progress.toInt()}%"
    }

}
