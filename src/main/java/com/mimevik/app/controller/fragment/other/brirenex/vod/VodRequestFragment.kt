/*
 * Drives the request variant of the VOD upgrade form: a two-column grid of selectable offers plus
 * a terms checkbox with linked text. Offers and the terms text/link pair both arrive as LiveData
 * on the shared view model, but only when it is a BrireNexMainVODViewModel. Tapping an offer marks
 * only that offer as selected and reports it through onOptionSelected. Toggling the checkbox
 * reaches onTancCsChanges through TermsCheckedChangeListener. Observers are registered in
 * onViewCreated before the base call. The lookups in setupRequestViews and setupTermsAndConditions
 * go through the activity, so those views must be attached there.
 */
package com.mimevik.app.controller.fragment.other.brirenex.vod

import com.mimevik.app.controller.dialog.TermsLinkAction
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import android.text.SpannableString
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.VodOfferAdapter
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexRequestBaseFragment
import com.mimevik.app.model.viewModel.VODOfferViewModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.UiUtils

class VodRequestFragment : BrireNexRequestBaseFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.UPGRADE_FORM_REQUEST_VOD

    /**
     * This is lazy so the click listener can refer to offerAdapter itself. It is built with true,
     * where the call screen's adapter uses false and no listener.
     */
    val offerAdapter: VodOfferAdapter by lazy { VodOfferAdapter(
        listOf(),
        true,
        object : VodOfferAdapter.OnOfferClickListener {
            override fun onOfferClick(offer: VODOfferViewModel, position: Int) {
                // Only the tapped offer stays selected
                offerAdapter.offers = offerAdapter.offers.mapIndexed { index, it ->
                    it.selected = index == position
                    it
                }
                // A full rebind redraws every cell, so the previously selected offer is also shown
                // as unselected.
                offerAdapter.notifyDataSetChanged()

                (tabLayoutViewModel as? BrireNexMainVODViewModel)?.onOptionSelected(offer)
            }
        }
    ) }


    /**
     * The pair's first value is the full label text and its second is an optional link URL. A null
     * pair hides the whole terms container. A null link leaves the label as plain text with no
     * clickable span.
     */
    fun setupTermsAndConditions(termsAndConditions: Pair<String, String?>?) {
        activity?.let {
            termsAndConditions?.run {

                // This resource string is passed to setClickableSpan as the portion of the full
                // label that should respond to taps.
                val learnMoreString = it.getString(R.string.terms_and_conditions)
                val fullString = first
                val link = second

                val tvCheckBoxText = it.findViewById<TextView>(R.id.tvCheckBoxText)
                if (tvCheckBoxText != null) {
                    val spannableString = SpannableString(fullString)
                    link?.let { linkUrl ->

                        UiUtils.setClickableSpan(
                            spannableString,
                            learnMoreString,
                            it.findViewById(R.id.tvCheckBoxText),
                            TermsLinkAction(it, linkUrl)
                        )
                    }

                    tvCheckBoxText.text = spannableString
                }


            } ?: run {
                it.findViewById<LinearLayout>(R.id.termsContainer)?.visibility = View.GONE
            }
        }
    }


    override fun setupRequestViews() {
        // The listener keeps a reference to this fragment and reads tabLayoutViewModel again on
        // every change.
        view?.findViewById<CheckBox>(R.id.checkbox)
            ?.setOnCheckedChangeListener(
                TermsCheckedChangeListener(this)
            )
        activity?.apply {

            findViewById<RecyclerView>(R.id.vodOptions)?.layoutManager =
                GridLayoutManager(this, 2)

            findViewById<RecyclerView>(R.id.vodOptions)?.adapter = offerAdapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_upgrade_form_vod_request_pager, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        observeFormState()

        (tabLayoutViewModel as? BrireNexMainVODViewModel)?.apply {

            vodOffers.observe(
                viewLifecycleOwner, Observer { vodOffers ->
                    offerAdapter.offers = vodOffers
                }
            )


            tAndCBundle.observe(
                viewLifecycleOwner, Observer { setupTermsAndConditions(it) }
            )
        }

        // Both observers exist before the base class's onViewCreated runs.
        super.onViewCreated(view, savedInstanceState)
    }
}
