/*
 * Shows hdDialog and sets HdClickAction and NormalClickAction as its callbacks, both bound to this
 * listener's presenter and scrollParent.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View
import android.view.ViewGroup

class HdDialogClickListener(val presenter: ProcessLongImgPresenter,val  scrollParent: ViewGroup
) : View.OnClickListener{
    override fun onClick(v: View?) {
        presenter.hdDialog.show()
        presenter.hdDialog.hdClick = HdClickAction(this)
        presenter.hdDialog.normalClick = NormalClickAction(this)
    }
}
