/*
 * Finds the dialog's et_dialog_processlongimage edit text by id, repeating the lookup each time it
 * is invoked; the declared return type fixes findViewById's type.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.support.v7.widget.AppCompatEditText

import com.melvalia.cutie.R

class EditTextDialogEditTextLookup(private val dialog: ProcessLongImgPresenter.EditTextDialog):()->AppCompatEditText {
    override fun invoke():AppCompatEditText = dialog.findViewById(R.id.et_dialog_processlongimage)

}
