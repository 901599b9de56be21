/*
 * Handles both buttons of the confirmation dialog shown by CutTabClickListener. Cancel only closes
 * the dialog, while OK also passes data to photoscroll_long_img.addImage and closes resetDialog.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.app.Dialog

import com.melvalia.cutie.dialog.DialogCommenNoImg

class CutTabClickDialogListener(private val listener: CutTabClickListener):DialogCommenNoImg.OnListner {
    override fun onCancel(dialog: Dialog?) {
        dialog?.dismiss()
    }

    override fun onOK(dialog: Dialog?) {
        dialog?.dismiss()
        listener.presenter.apply {
            photoscroll_long_img.addImage(data)
            resetDialog.dismiss()
            // This must be false before performClick, or the replayed click would hit the
            // isTitleToolPressed guard and show the dialog again.
            isTitleToolPressed=false
            tv_title_cut.performClick()
        }
    }
}
