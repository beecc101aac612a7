/*
 * Builds the model behind the My Passes tab layout: the page title and three tab labels are read
 * from string resources when the model is created.
 */
package com.mimevik.app.controller.fragment.tabhome.mypasses

import android.app.Application
import android.content.res.Resources
import androidx.work.impl.a0_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.android.volley.RequestQueue

class HomeTabMyPassesViewModel(application: Application, requestQueue: RequestQueue, r: Resources) : TabLayoutViewModel(application, requestQueue, r) {

    override val pageTitle: String = r.getString(R.string.my_passes)

    init {
        // The labels go through a0_2.s into _tabs in the order upcoming, past, cancelled.
        _tabs.value = a0_2.s(arrayOf(r.getString(R.string.upcoming),
                r.getString(R.string.past),
                r.getString(R.string.cancelled)))
    }
}
