package helpers

import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions

class ComparatorHelper {
    companion object {
        /**
         * Crop options with no preset image, edited in place by [builder] before they are returned.
         */
        fun toFunctionN(builder: (Any?) -> Any?): CropImageContractOptions =
            CropImageContractOptions(null, CropImageOptions()).also { builder(it) }
    }
}
