/*
 * Both overloads load an image into a SimpleDraweeView with a box blur of the given radius run
 * over six iterations. They differ only in how the Uri is built: parsed from a string or taken
 * from a file.
 */
package com.melvalia.cutie.kotlin.ext

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import java.io.File

fun SimpleDraweeView.showUrlBlur(url: String, blurRadius: Int) {

    try {
        val uri = Uri.parse(url)

        val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(IterativeBoxBlurPostProcessor(6, blurRadius))
                .build()

        // Passing the current controller lets Fresco reuse it instead of building a new one.
        val controller = Fresco.newDraweeControllerBuilder()
                .setOldController(this.controller)
                .setImageRequest(request)
                .build()

        // The controller is assigned last, so an exception in any earlier step leaves the view's
        // current image untouched; failures are only printed.
        this.controller = controller
    }catch (e:Exception){
        e.printStackTrace()
    }

}

fun SimpleDraweeView.showUrlBlur(url: File, blurRadius: Int) {

    try {
        val uri = Uri.fromFile(url)

        val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setPostprocessor(IterativeBoxBlurPostProcessor(6, blurRadius))
                .build()

        val controller = Fresco.newDraweeControllerBuilder()
                .setOldController(this.controller)
                .setImageRequest(request)
                .build()

        this.controller = controller
    }catch (e:Exception){
        e.printStackTrace()
    }

}
