/*
 * Reacts to the Boolean outcome of a camera permission request for SendFeedbackFragment. On true
 * it starts an image-capture intent through the fragment's pickImageLauncher; otherwise it shows a
 * short denial toast.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.annotation.SuppressLint
import android.content.Intent
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback

import com.mimevik.app.celebrityfitness.R

class CameraPermissionResultHandler(val fragment: SendFeedbackFragment) :
    ActivityResultCallback<Boolean> {

        @SuppressLint("QueryPermissionsNeeded")
        override fun onActivityResult(result: Boolean) {

            if(result) {
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                    // Adds a camera-facing extra to the capture intent, using the integer given
                    // here as it stands.
                    putExtra("android.intent.extras.CAMERA_FACING",1)
                }
                fragment.pickImageLauncher.launch(intent)
            } else {
                Toast.makeText(
                    fragment.context,
                    R.string.app_camera_permission_denied_alert,
                    Toast.LENGTH_SHORT).show()
            }

    }
}
