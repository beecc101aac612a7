/*
 * Opens an addon detail screen for the topic tapped in the addon list. It does this by starting a
 * new detail fragment from the membership fragment, with the topic passed as an argument.
 */
package com.mimevik.app.controller.fragment.tabmore.membership

import addon.AddonDetailFragment
import android.os.Bundle
import com.mimevik.app.controller.adapter.TopicArrayAdapter
import com.mimevik.app.model.TopicModel

class AddonClickListener(private val fragment: MoreTabMembershipFragment) : TopicArrayAdapter.OnTopicClickListener {

    // opens the addon detail screen for the selected addon
    override fun onTopicSelected(topicModel: TopicModel) {
        fragment.run {
            startFragment(AddonDetailFragment().apply {
                arguments = Bundle().apply {
                    // The topic is passed whole under the "addon" key, so TopicModel must be
                    // Serializable for this put to compile.
                    putSerializable("addon", topicModel)
                }
            })
        }
    }
}
