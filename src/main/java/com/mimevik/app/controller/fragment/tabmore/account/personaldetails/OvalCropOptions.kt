/*
 * Configures the CropImageContractOptions passed in as the model, so the cropper uses an oval
 * shape, a fixed 1:1 aspect ratio and visible guidelines.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import actions.ClassModelAction

internal object OvalCropOptions : ClassModelAction<Any?, Any?> {
        override fun invoke(model: Any?): Any {
        // The argument must be a CropImageContractOptions, and any other value throws
        // ClassCastException.
        val options = model as CropImageContractOptions
        with(options.cropImageOptions) {
            cropShape = CropImageView.CropShape.OVAL
            aspectRatioX = 1
            aspectRatioY = 1
            fixAspectRatio = true
            guidelines = CropImageView.Guidelines.ON
        }
        return Unit
        }

}
