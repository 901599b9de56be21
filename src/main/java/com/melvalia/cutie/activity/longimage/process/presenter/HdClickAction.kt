package com.melvalia.cutie.activity.longimage.process.presenter

import android.view.View
import android.view.ViewGroup

import com.melvalia.cutie.MyApplication

/**
 * Non-VIP users see the parent of img_vip_close, and save is not called.
 */
class HdClickAction(private val listener: HdDialogClickListener):()->Unit {
    override fun invoke() {
        // HD saving is for VIP users only; others get the VIP prompt
        if (MyApplication.getInstance().isVip) listener.presenter.save(listener.scrollParent,90)
        else listener.presenter.img_vip_close.parent.let { it as ViewGroup }.visibility = View.VISIBLE
    }
}
