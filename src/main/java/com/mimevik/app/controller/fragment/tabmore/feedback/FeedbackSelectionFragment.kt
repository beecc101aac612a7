/*
 * Shows the feedback category choice and passes the picked category on to the next screen. Each of
 * the three cards, when tapped, first passes the event "app_event_add_feedback_category" with a
 * "feedback_category" label to k_2.b1. It then navigates to moreTab_send_feedback with a
 * FeedbackType stored under "feedbackType", the same key SendFeedbackFragment reads back in
 * onViewCreated. A view model's showLoader values switch the loader on and off while the view
 * lives. The back button goes through the activity's back dispatcher.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ScrollView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2

class FeedbackSelectionFragment : BackableNamedFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.SEND_FEEDBACK_SELECTION

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Initialize the ViewModel and observe live data from it
        activity?.application?.let {
            // The view model is only created when an application is reachable. Any showLoader
            // value above zero shows the loader, and zero or less hides it, e.g. 1 shows and 0
            // hides. With no application the loader is never driven from here.
            ViewModelProvider(this, LokaliseAwareViewModelFactory(it,
                VolleySingleton.getInstance(it).requestQueue, resources)).get(
                MoreTabSendFeedbackSelectionViewModel::class.java).showLoader.observe(viewLifecycleOwner) { show ->
                if (show > 0) startLoadAnimation() else endLoadAnimation()
            }
        }


        // Scope'ed to Activity for easy access from within any fragment
        ViewModelProvider(requireActivity()).get(HomeActivityViewModel::class.java).configChanged.observe(viewLifecycleOwner) { _ -> }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_more_tab_send_feedback_selection, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setting the toolbar title
        view.findViewById<TextView?>(R.id.toolbarTitle)
            ?.text = getString(R.string.send_feedback)

        // Back button
        view.findViewById<ImageButton?>(R.id.backButton)?.setOnClickListener {
            // Going through the dispatcher lets registered back callbacks run the same way as for
            // a system back press.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // Setup card clicks
        view.findViewById<CardView?>(R.id.membership_feedback_card)?.setOnClickListener {
            // The event is passed before navigating; with no attached activity it is skipped, but
            // navigation still happens.
            activity?.let { k_2.b1(it, "app_event_add_feedback_category", Bundle().apply {
                putString("feedback_category", "Membership")
            })}
            // putSerializable needs FeedbackType to stay Serializable, and the receiving screen
            // must read it with the same "feedbackType" key.
            view.findNavController().navigate(R.id.moreTab_send_feedback, Bundle().apply {
                putSerializable(
                    "feedbackType",
                    MoreTabSendFeedbackFragment.Companion.FeedbackType.REFINE_BY_MEMBERSHIP
                )
            })
        }

        // The Booking card sends REFINE_BY_PENALTIES as its FeedbackType, while the event label
        // stays "Booking".
        view.findViewById<CardView?>(R.id.booking_feedback_card)?.setOnClickListener {
            activity?.let { k_2.b1(it, "app_event_add_feedback_category", Bundle().apply {
                putString("feedback_category", "Booking")
            })}
            view.findNavController().navigate(R.id.moreTab_send_feedback, Bundle().apply {
                putSerializable(
                    "feedbackType",
                    MoreTabSendFeedbackFragment.Companion.FeedbackType.REFINE_BY_PENALTIES
                )
            })
        }

        // The three cards differ only in the label string and the enum value they send.
        view.findViewById<CardView?>(R.id.app_feedback_card)?.setOnClickListener {
            activity?.let { k_2.b1(it, "app_event_add_feedback_category", Bundle().apply {
                putString("feedback_category", "App")
            })}
            view.findNavController().navigate(R.id.moreTab_send_feedback, Bundle().apply {
                putSerializable(
                    "feedbackType",
                    MoreTabSendFeedbackFragment.Companion.FeedbackType.REFINE_BY_APP
                )
            })
        }

        // Setup scrollView for edge to edge screen
        view.findViewById<ScrollView?>(R.id.scrollView)?.let { UiUtils.setInsetsListener(it, true) }
    }

    /**
     * When getLoader() returns null this and endLoadAnimation have no effect.
     */
    fun startLoadAnimation() {
        getLoader()?.visibility = View.VISIBLE
    }

    fun endLoadAnimation() {
        getLoader()?.visibility = View.GONE
    }
}
