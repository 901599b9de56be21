/*
 * Answers the finish confirmation dialog. Cancel only dismisses the dialog, while OK finishes the
 * presenter's activity.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.app.Dialog

import com.melvalia.cutie.dialog.DialogCommenNoImg

class FinishDialogListener(private val listener: FinishClickListener) : DialogCommenNoImg.OnListner {
    override fun onCancel(dialog: Dialog?) {
        dialog?.dismiss()
    }

    override fun onOK(dialog: Dialog?) {
        listener.presenter.activity.finish()
    }
}
