/*
 * Click handler that ignores the clicked View and sends every click to the held activity's
 * onBackPressed.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.view.View

import androidx.fragment.app.FragmentActivity

import kotlin.jvm.internal.Lambda

internal class BackClickListener(private val activity: FragmentActivity):
    Lambda<Unit>(1), Function1<View, Unit> {
    override operator fun invoke(view: View) {
        activity.onBackPressed()
    }
}
