/*
 * Returns the activity's img_vip_close view by id, looked up again on every invoke call.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.app.Activity
import android.view.View

import com.melvalia.cutie.R

class ImgVipCloseLookup(private val activity: Activity):()->View {
    override fun invoke() = activity.findViewById<View>(R.id.img_vip_close)
}
