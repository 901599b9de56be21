package com.melvalia.cutie.activity.longimage.process.presenter

class MockupClickAction(private val listener: MockupClickListener):()->Unit {
    override fun invoke() {
        // Runs on the UI thread because performClick works on views.
        listener.presenter.activity.runOnUiThread {
            // mark the click as programmatic while it runs
            listener.isClicking = true
            listener.mockupChildView.performClick()
            // performClick runs the listener synchronously, so the flag is true only during that
            // call.
            listener.isClicking=false
        }
    }
}
