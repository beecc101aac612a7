package com.mimevik.app.controller.fragment.tabmore.feedback

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

class CameraResultHandler(val fragment: SendFeedbackFragment) :
    ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {

        // Cancelled or failed captures, and results without an intent, are dropped without any
        // message.
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data

            if (data != null) {

                // ...the code below extracts the Bitmap from the Intent extras...
                val extras = data.extras
                // With no output URI supplied, the camera app returns only a small bitmap under
                // the "data" extra.
                val imageBitmap = extras?.get("data") as? Bitmap ?: return
                val bytes = ByteArrayOutputStream()

                imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)

                // ...the code below writes it to the file system...
                val destination = File(fragment.context?.cacheDir, "temp.jpeg")
                // The name is fixed, so each capture overwrites the previous one. The stream below
                // truncates an existing file.
                destination.createNewFile()
                FileOutputStream(destination).use { fo ->
                    fo.write(bytes.toByteArray())
                    fo.flush()
                }

                // ...the code below converts the file to an Uri...
                val fileUri: Uri = Uri.fromFile(destination)

                // ...the code below makes sure the file is not larger than 2MB...
                val fileSize: Long = fragment.getFileSize(fileUri)
                // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. A file of exactly that size is
                // accepted.
                if (fileSize > 2 * 1024 * 1024 /*MB*/) {

                    Toast.makeText(
                        fragment.context,
                        "File too big",
                        Toast.LENGTH_SHORT).show()

                } else {

                    // Only files within the limit are passed on as the attachment.
                    fragment.viewModel?.attachmentUpdate(fileUri)

                }
            }
        }
    }
}
