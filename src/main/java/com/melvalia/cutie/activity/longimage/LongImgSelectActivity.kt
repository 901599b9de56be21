/*
 * Shows the long-image layout and hands startup and permission results to a presenter that
 * receives this activity, created lazily on first use.
 */
package com.melvalia.cutie.activity.longimage

import android.os.Bundle
import com.melvalia.cutie.R
import com.melvalia.cutie.activity.longimage.presenter.LongImgSelectPresenter
import com.melvalia.cutie.base.BaseActivity

class LongImgSelectActivity : BaseActivity() {

    /**
     * Built on first access, which in this class is the init call in onCreate.
     */
    val presenter by lazy { LongImgSelectPresenter(this) }

    override fun initialize() {
        setContentView(R.layout.activity_long_img)
    }

    override fun initView() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate has finished.
        presenter.init()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards every permission result unchanged to the presenter.
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
