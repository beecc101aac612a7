/*
 * Fragment built on the send-feedback layout. Click listeners read its view model through vM, and
 * it defines the feedback categories as three boolean filter flags.
 */
package com.mimevik.app.controller.fragment.tabmore.feedback

import com.mimevik.app.celebrityfitness.R

open class MoreTabSendFeedbackFragment : UIFragment(R.layout.fragment_send_feedback)
{
    var vM: MoreTabSendFeedbackViewModel? = null

    companion object
    {
        // Each constant sets at most one of the three filters, and DEFAULT sets none.
        enum class FeedbackType(val membershipFilter: Boolean, val penaltiesFilter: Boolean, val appFilter: Boolean)
        {
            DEFAULT(false, false, false),
            REFINE_BY_MEMBERSHIP(true, false, false),
            REFINE_BY_PENALTIES(false, true, false),
            REFINE_BY_APP(false, false, true),
        }
    }
}
