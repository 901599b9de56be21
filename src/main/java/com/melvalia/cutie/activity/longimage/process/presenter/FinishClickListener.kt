/*
 * Handles the finish action. With isTitleToolPressed set, it first asks for confirmation through a
 * DialogCommenNoImg wired to FinishDialogListener. Otherwise it finishes the presenter's activity
 * at once.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View

import com.melvalia.cutie.dialog.DialogCommenNoImg

class FinishClickListener(val presenter: ProcessLongImgPresenter) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (presenter.isTitleToolPressed) {
            DialogCommenNoImg(presenter.activity)
                .myShow("确定放弃编辑?","点击确定,你将失去所有编辑进度","取消","确定",FinishDialogListener(this))
        } else
            presenter.activity.finish()
    }

}
