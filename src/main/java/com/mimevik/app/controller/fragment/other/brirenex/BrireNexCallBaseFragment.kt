/*
 * Base for the call tab page of the upgrade screen. Subclasses supply setupCallViews, which runs
 * once the view exists. The shared view model's btnCallText and supportPhone values then drive the
 * call button's label and the number it dials.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.TabLayoutChildFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.setOnSafeClickListener as setClickAction

abstract class BrireNexCallBaseFragment : TabLayoutChildFragment<ParentBrireNexViewModel, BrireNexMainFragment>() {

    abstract fun setupCallViews()

    /**
     * Each call replaces the button's click action, so the most recent phone value is the one
     * dialed. ACTION_DIAL with a tel: URI opens the dialer with the number filled in, without
     * placing the call.
     */
    fun bindCallButton(phoneNumber: String?) {
        requireView().findViewById<AnimatedButton>(R.id.btnCall)?.setClickAction {
            // Opens the dialer with the support number
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
        }
    }

    /**
     * The observers are tied to viewLifecycleOwner, so this must run after the view exists.
     * Nothing is registered when tabLayoutViewModel is null.
     */
    fun observeCallViewModel() {
        tabLayoutViewModel?.apply {
            // A null value leaves the button text unchanged.
            btnCallText.observe(viewLifecycleOwner) { value ->
                value?.apply {
                    requireView().findViewById<AnimatedButton>(R.id.btnCall)?.text =
                        this@apply
                }
            }
            supportPhone.observe(viewLifecycleOwner) { phoneNumber ->
                bindCallButton(phoneNumber)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the superclass setup, so subclasses can rely on the view being in place.
        setupCallViews()
    }
}
