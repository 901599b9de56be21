/*
 * A click handler that only dismisses the given ChooseHDDialog, whatever view was clicked.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View

class ChooseHDDialogDismissClick(private val dialog: ProcessLongImgPresenter.ChooseHDDialog):View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
