/*
 * Reacts to club-list LiveData values on the home tab. Type 0 reports a VolleyError with the clubs
 * message, and any other type applies an Int visibility to the quick-search ClubView.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.ClubView
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.reflect.TypeToken

class QuickSearchClubVisibilityObserver(
    private val fragment: HomeTabMainFragment,

    private val type: Int
) : Observer<Any> {

    override fun onChanged(it: Any?) {
        val fragment = fragment

        when (type) {
            0 -> {
                val result = it as VolleyError?

                with(fragment) {
                    val activity: FragmentActivity? = activity

                    if (activity != null && result != null) VolleyUtil.handleError(activity, result, activity.getString(R.string.error_while_fetching_clubs), false, false, object : TypeToken<Any>() {}.type)
                }
            }
            else -> {
                // A null value fails this cast, and a missing view or ClubView throws at the !!
                // below.
                val result = it as Int

                fragment.view?.findViewById<ClubView>(R.id.quickSearchClubView)!!.visibility = result
            }
        }
    }

}
