/*
 * Shows a tab layout whose pages are booked daily pass lists, backed by a view model from a
 * factory that takes the application, the Volley request queue and the resources. The view model
 * is created and observed in onCreateView, before the layout is inflated. The done button gets its
 * click listener only once the view exists, in onViewCreated.
 */
package v7

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.clicks.DispatchingClickListener
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.tabhome.mypasses.HomeTabMyPassesViewModel
import com.mimevik.app.controller.fragment.tabhome.mypasses.pager.HomeTabBookedDailyPassesListPagerFragment
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton

/**
 * The member's daily passes (upcoming, past, cancelled), shown after a daily pass is bought
 * (HomeTabChoosePassFragment on RESULT_OK); its button goes back through the activity's back
 * dispatcher (DispatchingClickListener kind 3).
 */
class BackPressFragment : TabLayoutFragment<HomeTabMyPassesViewModel>() {

    override val analyticsName = Analytics.Screen.DAILY_PASS_BOOKED_MAIN

    override var viewModel: HomeTabMyPassesViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // With no activity or application, viewModel stays null and nothing is observed, though
        // the layout is still inflated.
        activity?.application?.let { application ->
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(application, VolleySingleton.getInstance(application).requestQueue, resources)
            )[HomeTabMyPassesViewModel::class.java]
            observeViewModel()
        }
        return inflater.inflate(R.layout.fragment_daily_pass_purchased, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // If the layout has no doneButton, no listener is set; otherwise clicks go to
        // DispatchingClickListener with kind 3 and this fragment.
        view.findViewById<AnimatedButton>(R.id.doneButton)?.setOnClickListener(DispatchingClickListener(3, this))
    }

    /**
     * Each page gets its position under the key "index", so the first page reads index 0 and the
     * third reads 2.
     */
    override fun createPageFragment(position: Int): Fragment =
        HomeTabBookedDailyPassesListPagerFragment().apply { arguments = Bundle().apply { putInt("index", position) } }
}
