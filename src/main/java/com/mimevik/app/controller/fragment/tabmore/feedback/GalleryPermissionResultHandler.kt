/*
 * Reacts to the Boolean outcome of a file permission request for SendFeedbackFragment. On true it
 * opens an image pick intent through the fragment's pickFileLauncher; otherwise it shows a short
 * denial toast.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.annotation.SuppressLint
import android.content.Intent
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.result.ActivityResultCallback

import com.mimevik.app.celebrityfitness.R

class GalleryPermissionResultHandler(val fragment: SendFeedbackFragment) :
    ActivityResultCallback<Boolean> {

    @SuppressLint("QueryPermissionsNeeded")
    override fun onActivityResult(result: Boolean) {

        if(result) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
                type = "image/*"
            }
            // This handler only starts the picker, and the selected result goes to the callback
            // registered with the fragment's pickFileLauncher.
            fragment.pickFileLauncher.launch(intent)
        } else {
            Toast.makeText(
                fragment.context,
                R.string.app_file_permission_denied_alert,
                Toast.LENGTH_SHORT).show()
        }
    }

}
