/*
 * Base class for screen presenters tied to one Activity. Subclasses must implement init, and
 * initView wires the optional back view to the activity's back handling. The other hooks
 * (permissions result, resume, opening screens) do nothing or just delegate to the activity unless
 * overridden.
 */
package com.melvalia.cutie.base.presenter

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.melvalia.cutie.R

abstract class BasePresenter(val activity: Activity) {

    /**
     * Looked up lazily on first access, so the activity's layout must already be set before
     * setTitle runs; otherwise the non-null lookup fails.
     */
    val title_text: TextView by lazy { activity.findViewById<TextView>(R.id.title_text) }
    val title_back: View? by lazy { activity.findViewById<View?>(R.id.title_back) }

    open fun setTitle(title: String) {
        title_text.text = title
    }

    open fun back() {
        // Does nothing on layouts without a title_back view, because that lookup is nullable.
        title_back?.setOnClickListener { activity.onBackPressed() }
    }

    /**
     * 必须实现的内容
     */
    abstract fun init()

    /**
     * 初始化控件
     */
    open fun initView() {
        back()
    }

    open fun onRequestPermissionsResult(requestCode:Int, permissions:Array<String>, grantResults: IntArray) {}

    open fun resume() {}

    open fun openActivity(intent: Intent) {
        activity.startActivity(intent)
    }
}
