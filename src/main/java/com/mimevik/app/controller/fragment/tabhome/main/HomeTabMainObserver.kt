/*
 * Updates the home tab from LiveData values, and the constructor's type code chooses how each
 * value is read. Type 0 treats the value as a VolleyError and reports it. Type 1 treats it as a
 * ClubModel and fills the quick-search club card. Any other type treats it as a visibility for the
 * latest-news container.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.fragment.tabhome.main.ClubQuickSearchAction as QuickSearchClubClickAction
import com.mimevik.app.controller.fragment.tabhome.main.LocationSearchAction as QuickSearchClubEmptyClickAction
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.ui.ClubView
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

class HomeTabMainObserver(
    private val fragment: HomeTabMainFragment,

    private val type: Int
) : Observer<Any?> {

    override fun onChanged(it: Any?) {
        val fragment = fragment

        when (type) {
            0 -> {
                val result = it as VolleyError?

                with(fragment) {
                    val activity: FragmentActivity? = activity

                    // The error is reported only when the fragment has an activity and the value
                    // is non-null; otherwise it is dropped silently.
                    if (activity != null && result != null) VolleyUtil.handleError(activity, result, activity.getString(R.string.error_while_fetching_class_categories), false, false, object : TypeToken<Any>() {}.type)
                }
            }
            1 -> {
                val result = it as ClubModel?

                with(fragment) {
                    // A non-null club is shown and the card is passed to k_2.S0 with a
                    // QuickSearchClubClickAction for it; null pairs the card with
                    // QuickSearchClubEmptyClickAction instead.
                    if (result != null) {
                        view?.findViewById<ClubView>(R.id.quickSearchClubView)?.club = result

                        view?.findViewById<TextView>(R.id.nextClassIn)?.let { nextClassIn -> UiUtils.matchWidths(nextClassIn, view?.findViewById<TextView>(R.id.nextClassBy)) }

                        view?.findViewById<CardView>(R.id.chooseClubLayout)?.let { kotlin.jvm.internal.k_2.S0(it, QuickSearchClubClickAction(this, result)) }
                    }
                    else view?.findViewById<CardView>(R.id.chooseClubLayout)?.let { kotlin.jvm.internal.k_2.S0(it, QuickSearchClubEmptyClickAction(this)) }
                }
            }
            else -> {
                // The value must be a non-null Int such as View.GONE, because null throws at the
                // !! below.
                val result = it as Int?

                fragment.view?.findViewById<LinearLayout>(R.id.latestNewsContainer)?.visibility = result!!
            }
        }
    }

}
