/*
 * Handles clicks for several row kinds through one listener whose type picks the branch. The
 * feedback branch hides the popUpSelection view, then either asks for image read permission or
 * opens the gallery picker, dismissing the passed AlertDialog in each case. Permission requests
 * and picker results go through launchers owned by SendFeedbackFragment.
 */
package com.mimevik.app.controller.adapter

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.model.SubTopicModel

/**
 * Dispatches a click by type: 0 opens a daily pass on a BookableListener, 1 opens a sub-topic
 * through SearchActions, and any other value runs the feedback image picker. The callback and data
 * must match the type, or the casts throw ClassCastException.
 */
internal class SwitchClickListener(
    private val type: Int,
    private val callback: Any?,
    private val data: Any?
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // A null listener makes this click do nothing.
                val viewHolder = callback as BookableAdapter.BookableListener?
                viewHolder?.onDailyPassSelected(data as DailyPassModel)
            }

            // A null callback here throws, since the cast is to a non-null type.
            1 -> {
                (callback as SearchAdapter.SearchActions).onSubTopicClicked(
                    data as SubTopicModel
                )
            }

            else -> {
                val sendFeedbackFragment = callback as SendFeedbackFragment
                val dialog = data as AlertDialog

                sendFeedbackFragment.view?.findViewById<View>(R.id.popUpSelection)?.visibility =
                    View.GONE

                // Android 13 (TIRAMISU) and later split media access, so READ_MEDIA_IMAGES is
                // requested there and READ_EXTERNAL_STORAGE on older versions.
                val permissionType =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        Manifest.permission.READ_MEDIA_IMAGES
                    } else {
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    }

                val intent =
                    Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                intent.type = "image/*"

                // If the fragment has no context the check yields null, which also counts as not
                // granted, so the permission request path runs.
                if (sendFeedbackFragment.context?.let {
                        ContextCompat.checkSelfPermission(
                            it,
                            permissionType
                        )
                    }
                    != PackageManager.PERMISSION_GRANTED
                ) {
                    dialog.dismiss()
                    sendFeedbackFragment.cameraPermissionLauncher.launch(permissionType)
                } else if (intent.resolveActivity(
                        sendFeedbackFragment.requireActivity().packageManager
                    ) != null
                ) {
                    // The picker is launched only when some activity can handle ACTION_PICK for
                    // images; otherwise the dialog just closes.
                    sendFeedbackFragment.pickFileLauncher.launch(intent)
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                }
            }
        }
    }

}
