/*
 * Sets the fragment's skeleton view to GONE when the animation ends; if the skeleton view is null,
 * the safe call skips it.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideViewOnAnimationEnd(val fragment: HomeTabMainFragment) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        fragment.skeletonView?.visibility = View.GONE
    }
}
