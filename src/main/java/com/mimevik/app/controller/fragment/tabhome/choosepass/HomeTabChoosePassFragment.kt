/*
 * Shows the daily passes a club offers and lets the user pick one. The club comes from the
 * fragment arguments, and a view model built through LokaliseAwareViewModelFactory loads the
 * passes. LiveData observers then drive a recycler view, a progress bar and a fatal-error path.
 * The observers are registered in onCreateView but only deliver once the view lifecycle starts, so
 * the adapter created in onViewCreated already exists when the first pass list arrives. A result
 * launcher registered in onCreate receives the payment screen's outcome and, on payment success,
 * closes the host activity with that same result.
 */
package com.mimevik.app.controller.fragment.tabhome.choosepass

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ActivityResultDispatcher
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.adapter.DailyPassAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.getSerializableCompat
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton

/**
 * Back-navigable screen whose fields are filled in stages: viewModel in onCreateView, then club,
 * adapter and the load call in onViewCreated. They are nullable because none of them exist before
 * those callbacks run.
 */
class HomeTabChoosePassFragment : BackableNamedFragment() {

    var viewModel: HomeTabChoosePassViewModel? = null

    /**
     * Mutable copy of the latest emitted pass list, also handed to the adapter; it is null until
     * the first emission.
     */
    var dailyPasses: MutableList<DailyPassModel>? = null

    var adapter: DailyPassAdapter? = null

    var club: ClubModel? = null

    var resultLauncher: ActivityResultLauncher<Intent>? = null

    override val analyticsName: Analytics.Screen get() = Analytics.Screen.DAILY_PASS_CHOOSE_PASS

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment reaches STARTED.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult? ->
            if (result?.resultCode == ParentAppCompatActivity.RESULT_DAILY_PASS_PAYMENT_SUCCESS) {
                // Forwards the payment-success code to the host activity before finishing it, so
                // whoever launched that activity receives the same outcome.
                activity?.setResult(ParentAppCompatActivity.RESULT_DAILY_PASS_PAYMENT_SUCCESS)
                activity?.finish()
            }
            // Checkout ends a payment with RESULT_OK: the purchase opens the member's passes.
            result?.let { ActivityResultDispatcher(1, this).onActivityResult(it) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The view model is only built when an activity and application are attached; otherwise it
        // stays null and onViewCreated skips loading. The progress bar follows the view model's
        // request counter. With two requests in flight the count is 2, and the bar stays visible
        // until both finish and the count drops to 0. It then turns INVISIBLE, so the layout keeps
        // its space.
        activity?.let { fragmentActivity ->
            fragmentActivity.application?.let { application ->
                viewModel = ViewModelProvider(
                    this,
                    LokaliseAwareViewModelFactory(
                        application,
                        VolleySingleton.getInstance(application).requestQueue,
                        resources
                    )
                )[HomeTabChoosePassViewModel::class.java].also { model ->
                    model.showLoader.observe(viewLifecycleOwner) { count ->
                        requireView().findViewById<View>(R.id.progressBar)?.visibility =
                            if (count > 0) View.VISIBLE else View.INVISIBLE
                    }
                    // A loading failure ends this screen: the user sees a short toast and the
                    // whole host activity closes.
                    model.loadingDailyPassesError.observe(viewLifecycleOwner) {
                        Toast.makeText(requireContext(), R.string.daily_pass_no_passes, Toast.LENGTH_SHORT).show()
                        activity?.finish()
                    }
                    // A null emission becomes an empty list for the adapter; notifyDataSetChanged
                    // rebinds every row because the whole list is replaced.
                    model.dailyPassDataset.observe(viewLifecycleOwner) { passes ->
                        dailyPasses = passes?.toMutableList()
                        adapter?.passes = dailyPasses.orEmpty()
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
        return inflater.inflate(R.layout.fragment_home_tab_choose_pass, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The club is read first because both the toolbar title and the id sent to loadDailyPasses
        // depend on it.
        arguments?.let {
            it.getSerializableCompat("CLUB", ClubModel::class.java)?.let { club = it }
        }

        // Without a club in the arguments, the title falls back to the unknown string.
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.text = club?.name() ?: getString(R.string.unknown)
        requireView().findViewById<ImageButton>(R.id.backButton)?.let {
            UiUtils.setDebugClickListener(it) { activity?.onBackPressed() }
        }

        // The adapter starts empty and the dailyPassDataset observer fills it; row clicks go to a
        // DailyPassClickAction bound to this fragment.
        adapter = DailyPassAdapter(arrayListOf(), DailyPassClickAction(this))
        requireView().findViewById<RecyclerView>(R.id.passRecyclerView)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.passRecyclerView)?.adapter = adapter


        // Chooses between two disclaimer texts depending on the country code stored for the user.
        context?.let {
            val countryCode = UserStorage.getCountryCode(it)
            val disclaimer = if (countryCode  == "")  it.getString(R.string.daily_pass_disclaimer_sg) else  it.getString(R.string.daily_pass_disclaimer)
            requireView().findViewById<TextView>(R.id.disclaimer)?.text = disclaimer
        }

        // Loading only starts when the host is a ParentAppCompatActivity and the view model
        // exists; without a club, the request uses DEFAULT_ID.
        val activity = (activity as? ParentAppCompatActivity)
        activity?.let { activity ->
            viewModel?.let { model ->
                model.loadDailyPasses(activity,
                club?.id ?: DEFAULT_ID, UserStorage.getCountryCode(activity) ?: "")
            }
        }
    }

    companion object {
        /**
         * Club id sent when the arguments carry no club.
         */
        const val DEFAULT_ID = 0
    }

}
