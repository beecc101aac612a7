/*
 * Wraps a navigation graph, given as an int argument, in a child NavHostFragment so the More tab
 * can show that graph as one fragment. The same graph id also picks the analytics screen.
 */
package com.mimevik.app.controller.fragment.tabmore

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.fragment.NavHostFragment
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.util.Analytics

/**
 * Hosts a More-tab navigation graph (R.xml.more_tab_feedback_navigation or
 * R.xml.more_tab_penalty_navigation) in a NavHostFragment, so its screens find their NavController.
 */
class MoreTabNavHostFragment : BackableNamedFragment() {

    override val analyticsName: Analytics.Screen
        get() = if (graph == R.xml.more_tab_penalty_navigation) Analytics.Screen.USER_PENALTIES else Analytics.Screen.SEND_FEEDBACK_SELECTION

    /**
     * requireArguments throws when the fragment was built without arguments, so it must be created
     * through newInstance.
     */
    private val graph get() = requireArguments().getInt("graph")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = R.id.moreTabNavHostContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // After recreation the child fragment manager restores the NavHostFragment itself. Adding
        // it again would put a second host in the container.
        if (savedInstanceState == null) {
            val host = NavHostFragment.create(graph)
            // Making the host the primary navigation fragment lets it handle system back within
            // its own graph.
            childFragmentManager.beginTransaction()
                .replace(R.id.moreTabNavHostContainer, host)
                .setPrimaryNavigationFragment(host)
                .commit()
        }
    }

    companion object {
        fun newInstance(graph: Int) = MoreTabNavHostFragment().apply { arguments = Bundle().apply { putInt("graph", graph) } }
    }
}
