package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageView
import actions.ClassModelAction

/**
 * Stateless singleton that edits the options it is given in place. The model must be a
 * CropImageContractOptions, or the cast throws ClassCastException.
 */
internal object OvalCropOptions : ClassModelAction<Any?, Any?> {
        override fun invoke(model: Any?): Any {
        val options = model as CropImageContractOptions
        with(options.cropImageOptions) {
            cropShape = CropImageView.CropShape.OVAL
            n = 1
            o = 1
            m = true
            guidelines = CropImageView.Guidelines.ON
        }
        return Unit
        }

}
