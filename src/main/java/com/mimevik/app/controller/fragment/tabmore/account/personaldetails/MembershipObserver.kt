/*
 * Observer whose kind selects between two updates. Kind 0 passes a visibility value to
 * FrameSymbolAdapter.applyVisibility for the membership ID layout, and other kinds load the
 * observed value into the avatar ImageView with Glide.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.UiUtils
import app.observers.FrameSymbolAdapter

class MembershipObserver(
    val fragment: PersonalDetailsFragment,
    val kind: Int
) : Observer<Any?> {
    override fun onChanged(v: Any?) {
        // For the avatar, the untyped value goes to Glide.load, is wrapped with a loading spinner,
        // cropped to a circle, cached with DiskCacheStrategy.ALL and shown without animation, and
        // only while an activity exists.
        when (kind) {
            0 -> { val it = v as Int?
            (fragment.`_$_findCachedViewById`(R.id.membershipIdLayout) as LinearLayout?)?.let { layout -> FrameSymbolAdapter.applyVisibility(it, "it", layout) } }
            else -> fragment.activity?.let { activity ->
            (fragment.`_$_findCachedViewById`(R.id.imgAvatar) as ImageView?)?.let { target ->
                UiUtils.withLoadingSpinner(Glide.with(activity).load(v), activity).circleCrop().diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(target)
            }
        }
        }
    }
}
