/*
 * Finds the dialog's view_process_long_dialog_label layout by id, typed as a LinearLayout through
 * the declared return type.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.widget.LinearLayout

import com.melvalia.cutie.R

class EditTextDialogLabelLookup(private val dialog: ProcessLongImgPresenter.EditTextDialog):()->LinearLayout {
    override fun invoke():LinearLayout = dialog.findViewById(R.id.view_process_long_dialog_label)
}
