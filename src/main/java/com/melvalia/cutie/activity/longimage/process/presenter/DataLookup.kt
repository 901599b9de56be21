/*
 * Reads the "data" string-list extra from the activity's intent, giving null when that extra is
 * absent.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

import android.app.Activity

class DataLookup(private val activity: Activity):()->ArrayList<String>? {
    override fun invoke():ArrayList<String>? = activity.intent.getStringArrayListExtra("data")
}
