/*
 * Hosts the long-image editor: initialize sets the layout, and everything else is left to the
 * presenter.
 */
package com.melvalia.cutie.activity.longimage.process

import android.os.Bundle
import com.melvalia.cutie.R
import com.melvalia.cutie.activity.longimage.process.presenter.FinishClickListener
import com.melvalia.cutie.activity.longimage.process.presenter.ProcessLongImgPresenter
import com.melvalia.cutie.base.BaseActivity

/**
 * 长图编辑: the photos of "data" stitched side by side ("ori" 0) or from top to bottom (1).
 */
class ProcessLongImgActivity : BaseActivity() {

    /**
     * Built on first use, which is the init call in onCreate.
     */
    val presenter by lazy { ProcessLongImgPresenter(this) }

    override fun initialize() {
        setContentView(R.layout.activity_process_long_img)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.init()
    }

    override fun onBackPressed() {
        // The back key takes the same FinishClickListener path as the title's back button, and
        // passes no view.
        FinishClickListener(presenter).onClick(null)
    }
}
