/*
 * Saves scrollParent through the presenter with the value 5, whether or not the user is VIP.
 */
package com.melvalia.cutie.activity.longimage.process.presenter

class NormalClickAction(private val listener: HdDialogClickListener):()->Unit {
    override fun invoke() {
        listener.presenter.save(listener.scrollParent,5)
    }
}
