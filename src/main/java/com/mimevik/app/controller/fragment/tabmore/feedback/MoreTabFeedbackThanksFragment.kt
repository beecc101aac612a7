/*
 * Shows the confirmation screen after feedback is sent. It inflates the thanks layout, then fills
 * in the toolbar title and a description that embeds the brand name. The back button and the
 * send-feedback button both receive the same block, which finishes the hosting activity.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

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

class MoreTabFeedbackThanksFragment : BackableNamedFragment() {

    override val analyticsName = Analytics.Screen.SEND_FEEDBACK_SENT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_more_tab_feedback_thanks, container, false)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each view lookup uses ?. so a layout missing one of these ids skips that step instead of
        // throwing.
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = getString(R.string.send_feedback)

        view.findViewById<ImageButton>(R.id.backButton)?.let {
            kotlin.jvm.internal.k_2.S0(it) {
                requireActivity().finish()
            }
        }

        // The brand name is passed as a format argument, so this string resource needs a matching
        // placeholder.
        view.findViewById<TextView>(R.id.description)?.text = getString(R.string.thanks_for_your_feedback_description_brand, getString(R.string.brandname))

        view.findViewById<AnimatedButton>(R.id.btnSendFeedback)?.let {
            kotlin.jvm.internal.k_2.S0(it) {
                requireActivity().finish()
            }
        }

    }
}
