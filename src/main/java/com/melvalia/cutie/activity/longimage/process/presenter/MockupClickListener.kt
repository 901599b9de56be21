package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View

/**
 * Passes a click on to mockupChildView, as if the user had clicked that view.
 */
class MockupClickListener(val presenter: ProcessLongImgPresenter, val mockupChildView: View) : View.OnClickListener {
    var isClicking = false

    override fun onClick(v: View?) {
        if (!isClicking) MockupClickAction(this)()
    }
}
