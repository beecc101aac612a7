package com.syvinor.shake.ui.permissions

import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.syvinor.shake.internal.ServiceRegistry

/**
 * Asks the user for screen capture and hands the answer to the recording controller: request
 * code 0 fills its projection result and starts the recording, request code 1 fills the fallback
 * result and, when capture was granted, starts the recording flow. It finishes as soon as the answer is in.
 */
internal class RequestPermissionActivity : AppCompatActivity() {

    private var requestCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0)

        if (savedInstanceState == null) {
            val projectionManager =
                getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            @Suppress("DEPRECATION")
            startActivityForResult(projectionManager.createScreenCaptureIntent(), requestCode)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)

        val recordingController = ServiceRegistry.getScreenRecorder()
        if (recordingController != null) {
            if (requestCode == REQUEST_START) {
                recordingController.projectionResult.setResult(resultCode, data)
                recordingController.start(false)
            } else {
                recordingController.fallbackResult.setResult(resultCode, data)
                // A refusal must not lead straight into another request.
                if (recordingController.fallbackResult.hasData()) {
                    recordingController.startRecordingFlow(false)
                }
            }
        }
        finish()
    }

    companion object {
        private const val EXTRA_REQUEST_CODE = "requestCode"
        private const val REQUEST_START = 0

        @JvmStatic
        fun createIntent(context: Context, requestCode: Int): Intent {
            return Intent(context, RequestPermissionActivity::class.java)
                .putExtra(EXTRA_REQUEST_CODE, requestCode)
        }
    }
}
