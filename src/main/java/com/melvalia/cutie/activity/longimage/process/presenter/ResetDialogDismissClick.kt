/*
 * A click handler that only dismisses the given ResetDialog; the clicked view is ignored.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View

class ResetDialogDismissClick(private val dialog: ProcessLongImgPresenter.ResetDialog):View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
