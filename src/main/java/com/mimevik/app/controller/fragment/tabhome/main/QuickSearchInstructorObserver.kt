/*
 * Fills the quick-search instructor card from LiveData values, and the constructor's type chooses
 * the branch. Type 0 reports a VolleyError with the search categories message, and any other type
 * reads an InstructorModel.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import com.mimevik.app.controller.fragment.tabhome.main.InstructorQuickSearchAction as QuickSearchInstructorClickAction
import com.mimevik.app.controller.fragment.tabhome.main.TrainerSearchAction as QuickSearchInstructorEmptyClickAction
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.CompactInstructorView
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

class QuickSearchInstructorObserver(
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

                    // Reporting needs both an attached activity and a non-null error; otherwise
                    // the value is dropped.
                    if (activity != null && result != null) VolleyUtil.handleError(activity, result, activity.getString(R.string.error_while_fetching_search_categories), false, false, object : TypeToken<Any>() {}.type)
                }
            }
            else -> {
                val result = it as InstructorModel?

                with(fragment) {
                    // A non-null instructor is shown in the compact view and the card is passed to
                    // k_2.S0 with an action bound to it; null pairs the card with the trainer
                    // search action instead.
                    if (result != null) {
                        view?.findViewById<CompactInstructorView>(R.id.quickSearchInstructorView)?.instructor = result

                        // The widths are matched only when nextClassIn is found in the fragment's
                        // view.
                        view?.findViewById<TextView>(R.id.nextClassIn)?.let { nextClassIn -> UiUtils.matchWidths(nextClassIn, view?.findViewById<TextView>(R.id.nextClassBy)) }

                        view?.findViewById<CardView>(R.id.chooseInstructorLayout)?.let { kotlin.jvm.internal.k_2.S0(it, QuickSearchInstructorClickAction(this, result)) }
                    }
                    else view?.findViewById<CardView>(R.id.chooseInstructorLayout)?.let { kotlin.jvm.internal.k_2.S0(it, QuickSearchInstructorEmptyClickAction(this)) }
                }
            }
        }
    }

}
