/*
 * A click handler that runs the dialog's normalClick callback if one is set; a null callback makes
 * the click do nothing.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View

class ChooseHDDialogNormalClick(private val dialog: ProcessLongImgPresenter.ChooseHDDialog):View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.normalClick?.invoke()
    }
}
