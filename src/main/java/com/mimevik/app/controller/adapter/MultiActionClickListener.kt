/*
 * Single click listener whose behavior is chosen by actionType: it selects a class, toggles a
 * subtopic favorite, handles a notification prompt, or starts a camera capture for feedback.
 * Target and payload are untyped, so each branch casts them to the types its action needs, and the
 * two dialog branches dismiss the AlertDialog passed as payload on every path.
 */
package com.mimevik.app.controller.adapter

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.controller.fragment.tabmore.feedback.SendFeedbackFragment
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.SubTopicModel

/**
 * actionType decides the casts: 0 is a bookable listener with ClassModel, 1 is SearchActions with
 * SubTopicModel, 2 is HomeTabMainFragment with AlertDialog, and any other value is
 * SendFeedbackFragment with AlertDialog. A mismatched pair throws ClassCastException on click.
 */
data class MultiActionClickListener(private val actionType: Int, private val target: Any?, private val payload: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (actionType) {
            0 -> {
                (target as BookableAdapter.BookableListener?)?.let {
                    val classModel = payload as ClassModel
                    it.onClassSelected(classModel)
                }
            }
            1 -> {
                val subTopic = payload as SubTopicModel
                (target as SearchAdapter.SearchActions).onSubTopicFavoriteToggled(subTopic)
            }
            2 -> {
                (target as HomeTabMainFragment).let { fragment ->
                    val dialog = payload as AlertDialog
                    // requireContext throws if the fragment is not attached when the click
                    // arrives.
                    val c = fragment.requireContext()
                    kotlin.jvm.internal.k_2.b1(c, "app_event_enable_notification", Bundle())
                    // POST_NOTIFICATIONS is requested only on API 33 and later, where it is a
                    // runtime permission; on older versions the click only runs the call above and
                    // closes the dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        fragment.permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    }
                    dialog.dismiss()
                }
            }
            else -> {
                (target as SendFeedbackFragment).let { fragment ->
                    val dialog = payload as AlertDialog
                    fragment.view?.findViewById<View>(R.id.popUpSelection)?.let {
                        it.visibility = View.GONE
                    }
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // A detached fragment has a null context, which counts as not granted and
                    // leads to the permission request.
                    fun checkCameraPermission(): Boolean = fragment.context.let { it != null && ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED }
                    if (!checkCameraPermission()) {
                        dialog.dismiss()
                        fragment.readMediaPermissionLauncher.launch(Manifest.permission.CAMERA)
                    } else {
                        // resolveActivity returns null when no app can handle the capture intent,
                        // and then the dialog is closed without launching anything.
                        takePictureIntent.resolveActivity(fragment.requireActivity().packageManager)?.also {
                            fragment.pickImageLauncher.launch(takePictureIntent)
                            dialog.dismiss()
                        } ?: dialog.dismiss()
                    }
                }
            }
        }
    }
}
