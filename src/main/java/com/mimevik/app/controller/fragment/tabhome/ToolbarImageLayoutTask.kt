/*
 * Lays out and fills the toolbar image of a HomeTabVodUpgradeFragment, using a container height
 * given at construction. When run, it stops for a detached fragment. For a matching brand and
 * CollapsingToolbarLayout params, it places the image below the status bar and toolbar, sizes its
 * height to end above the status tag, and switches to CENTER_INSIDE. The vod_transparent drawable
 * is set whenever the fragment is attached.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.widget.ImageView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.work.impl.a0_2

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.ClassStatusTag
import com.mimevik.app.util.UiUtils
import com.google.android.material.appbar.CollapsingToolbarLayout

/**
 * Fits the toolbar image between the toolbar and the status tag for the "cf" brand,
 * then shows the transparent VOD image.
 */
class ToolbarImageLayoutTask(
    private val fragment: HomeTabVodUpgradeFragment,
    private val activity: FragmentActivity,
    private val containerHeight: Int
) : Runnable {

    override fun run() {

        // Stops early for a detached or removed fragment, before getString and the resource lookups below.
        if (fragment.isDetached || !fragment.isAdded) {
            return
        }

        if (a0_2.r("cf").contains(fragment.getString(R.string.brand)) == true) {

            val layoutParams = fragment.view?.findViewById<ImageView>(R.id.toolbarImage)
                ?.layoutParams as? CollapsingToolbarLayout.LayoutParams

            if (layoutParams != null) {
                var statusBarHeight = 0

                // Looks up the platform status bar height; any failed lookup is caught and counts
                // as 0.
                val resourceId: Int = fragment.resources.getIdentifier(
                    "status_bar_height",
                    "dimen",
                    "android"
                )
                statusBarHeight = try {
                    fragment.resources.getDimensionPixelSize(resourceId)
                } catch (e: Exception) {
                    0
                }

                // Missing views fall back to fixed sizes: 56 dp for the toolbar here, 45 dp for
                // the status tag below.
                val marginTopForToolbar = statusBarHeight + (fragment.view
                    ?.findViewById<Toolbar>(R.id.toolbarLayout)?.height ?: UiUtils.dpNumberToPx(
                    activity,
                    56F
                ))
                val marginTop = marginTopForToolbar + UiUtils.dpToPx(activity, 10F)
                val statusTagHeight = fragment.view?.findViewById<ClassStatusTag>(R.id.statusTag)?.height
                    ?: UiUtils.dpNumberToPx(activity, 45F)
                val marginVodText = statusTagHeight + UiUtils.dpToPx(activity, 40F)
                val imageTagView = fragment.view?.findViewById<ImageView>(R.id.toolbarImage)
                imageTagView?.let { toolbarImage ->
                    layoutParams.setMargins(
                        0,
                        marginTop,
                        0,
                        0
                    )
                    // Example: a 60 px status bar, a 150 px toolbar and 10 dp giving 30 px make
                    // marginTop 240. A 120 px tag plus 40 dp giving 120 px makes 240, so a 1200 px
                    // container leaves a 720 px image.
                    layoutParams.height = containerHeight - (marginVodText + marginTop)
                    toolbarImage.layoutParams = layoutParams
                }

                fragment.view?.findViewById<ImageView>(R.id.toolbarImage)?.scaleType =
                    ImageView.ScaleType.CENTER_INSIDE
            }
        }

        // Runs for every attached fragment, even when the brand check fails.
        fragment.view?.findViewById<ImageView>(R.id.toolbarImage)?.setImageResource(R.drawable.vod_transparent)
    }

}
