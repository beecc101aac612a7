/*
 * Shows the call variant of the video-on-demand upgrade form. It inflates the call pager layout,
 * sets the support text, and shows the offers in a two-column grid. The offers come from the
 * shared view model's vodOffers LiveData, but only when that model is a BrireNexMainVODViewModel;
 * any other model leaves the grid empty. A single adapter, held by the fragment, receives each new
 * list. The call screen passes no click listener, so offers here cannot be selected.
 */
package com.mimevik.app.controller.fragment.other.brirenex.vod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.VodOfferAdapter
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexCallBaseFragment
import com.mimevik.app.util.Analytics

class VodCallFragment : BrireNexCallBaseFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.UPGRADE_FORM_CALL_VOD
    /**
     * This belongs to the fragment rather than its view, so it survives view recreation. It starts
     * with an empty list and is refilled by the observer in onViewCreated.
     */
    val vodOfferAdapter: VodOfferAdapter = VodOfferAdapter(listOf(), false, null)


    override fun setupCallViews() {
        view?.findViewById<TextView>(R.id.supportText)?.text =
            getString(R.string.upgrade_form_vod_call_support_text)
        view?.findViewById<RecyclerView>(R.id.vodOptionsCall)?.visibility = View.VISIBLE

        // The grid is looked up through the activity, not this fragment's view, so this only takes
        // effect while vodOptionsCall is attached to the activity; if the view is missing, the
        // step is skipped.
        activity?.apply {
            findViewById<RecyclerView>(R.id.vodOptionsCall)?.layoutManager =
                GridLayoutManager(this, 2)
            findViewById<RecyclerView>(R.id.vodOptionsCall)?.adapter = vodOfferAdapter
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_upgrade_form_call_pager, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        observeCallViewModel()


        (tabLayoutViewModel as? BrireNexMainVODViewModel)?.apply {

            vodOffers.observe(
                viewLifecycleOwner, Observer { vodOffers ->
                    vodOfferAdapter.offers = vodOffers
                }
            )
        }

        // The observer is registered before the base class's onViewCreated runs, so it is already
        // in place for whatever that method sets up.
        super.onViewCreated(view, savedInstanceState)
    }
}
