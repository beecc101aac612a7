/*
 * Shows the confirmation screen after an upgrade request is sent. It inflates the thanks layout,
 * sets the toolbar title and wires up the back and home buttons. The title comes from the
 * fragment's "title" argument when one is supplied, and otherwise from the upgrade request string.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import kotlin.jvm.internal.k_2

class BrireNexThanksFragment : BackableNamedFragment() {
    override val analyticsName: Analytics.Screen = Analytics.Screen.UPGRADE_FORM_THANKS

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_upgrade_form_thanks, container, false)
    }
    override fun onDestroyView() { super.onDestroyView() }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is the default title. It is replaced below only when the arguments hold a non-null
        // "title" string, so a missing bundle or a missing key keeps this value.
        var title = getString(R.string.upgrade_request)
        val args = arguments
        val argTitle = args?.getString("title")
        if (argTitle != null) {
            title = argTitle
        }
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = title
        // Back goes to the activity's own back handling, so it acts like the system back key.
        requireView().findViewById<ImageButton>(R.id.backButton)?.let { button ->
            k_2.S0(button) { requireActivity().onBackPressed() }
        }
        // Home drops the thanks screen and returns to the home tab's start, so the earlier form
        // screens are not revisited.
        requireView().findViewById<AnimatedButton>(R.id.btnHome)?.let { button ->
            k_2.S0(button, ThanksHomeClickListener(this))
        }
    }
}
