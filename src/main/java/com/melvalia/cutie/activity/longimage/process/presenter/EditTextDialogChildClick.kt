/*
 * A click handler that calls equalViewSelect(false) on childView and then marks childView
 * selected, whichever view was clicked.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View

import com.melvalia.cutie.kotlin.ext.equalViewSelect

class EditTextDialogChildClick(private val childView: View):View.OnClickListener {
    override fun onClick(v: View?) {
        childView.equalViewSelect(false)
        childView.isSelected = true
    }
}
