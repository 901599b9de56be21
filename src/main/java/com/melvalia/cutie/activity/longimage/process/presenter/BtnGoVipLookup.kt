/*
 * Returns the btn_go_vip view from the activity, with a fresh findViewById on every invocation.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.app.Activity
import android.view.View

import com.melvalia.cutie.R

class BtnGoVipLookup(private val activity: Activity):()->View {
    override fun invoke(): View {
        return activity.findViewById<View>(R.id.btn_go_vip)
    }
}
