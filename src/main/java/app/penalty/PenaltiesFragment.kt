/*
 * Shows the user's penalty status: days left, start and end dates, unattended classes, and whether
 * the penalty rule was revoked. onCreateView builds the view model, subscribes one observer per
 * LiveData field to update its view, starts the first fetch, and keeps the model so
 * pull-to-refresh can fetch again. The observers are tied to the view lifecycle, and LiveData
 * delivers only to started owners, so by then the inflated layout exists and requireView() finds
 * it. The revokedDate check on the emitted settings pair decides whether the revoked card appears.
 */
package app.penalty

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyErrorType
import com.mimevik.app.controller.adapter.UnattendedClassAdapter
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.util.volley.VolleyUtil
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import java.text.SimpleDateFormat
import java.util.Locale

class PenaltiesFragment: BackableNamedFragment() {

    // (country, brand): a penalty rule of zero days is no longer in force there.
    private val Pair<String?, String>.revokedDate: Boolean
        get() = SettingManager.getSettingInt(requireContext(), SettingManager.SETTINGS.PENALTY_DURATION, second, first, null, 7) == 0

    companion object {
        const val DEFAULT_CODE = 0
    }

    override val analyticsName: Analytics.Screen = Analytics.Screen.USER_PENALTIES

    var viewModel: MoreTabPenaltyViewModel? = null
        get() = field
        private set(viewModel) {
            field = viewModel
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without an activity or application, no observer is registered and viewModel stays null,
        // so later refreshes do nothing.
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val factory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
            val model = ViewModelProvider(this, factory)[MoreTabPenaltyViewModel::class.java]
            // Each update error is handed to the shared Volley error handler, tagged with this
            // screen's error type.
            model.updatePenaltyError.observe(viewLifecycleOwner, Observer {
                VolleyUtil.handleError(requireActivity(), it, null, false, false, MoreTabPenaltyErrorType().type)
            })
            // This drives the pull-to-refresh spinner, for both the first load and manual
            // refreshes, while any request is pending.
            model.showLoader.observe(viewLifecycleOwner, Observer { b ->
                requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh).isRefreshing = b > 0
            })
            // Zero shows the penalty details. Any other value swaps them for the no-penalties
            // panel, e.g. 2 hides penaltyMainContainer and shows checkinAwayNoPenaltiesPanel.
            model.unattended.observe(viewLifecycleOwner, Observer { b ->
                requireView().findViewById<View>(R.id.penaltyMainContainer).isVisible = b == 0
                requireView().findViewById<ConstraintLayout>(R.id.checkinAwayNoPenaltiesPanel).isVisible = b != 0
            })
            // The value is an already resolved color.
            model.textColor.observe(viewLifecycleOwner, Observer { resourse ->
                resourse.let { colorId ->
                    requireView().findViewById<View>(R.id.penaltyDaysLeftIcon)
                        .setBackgroundColor(colorId)
                    requireView().findViewById<TextView>(R.id.penaltyDaysLeftValue)
                        .setTextColor(colorId)
                }
            })
            // Any value other than VISIBLE, GONE included, becomes INVISIBLE, so the container and
            // divider keep their layout space.
            model.daysRemainingContainerVisibility.observe(viewLifecycleOwner, Observer { v ->
                requireView().findViewById<ConstraintLayout>(R.id.penaltyDaysLeftContainer).isInvisible = v != View.VISIBLE
                requireView().findViewById<View>(R.id.penaltyDaysLeftDivider).isInvisible = v != View.VISIBLE
            })
            model.penaltyDaysLeft.observe(viewLifecycleOwner, Observer {
                requireView().findViewById<TextView>(R.id.penaltyDaysLeftValue).text = it.toString()
                // Formatting the days-left string with an empty argument and trimming leaves only
                // its words, e.g. "%s days left" gives "days left". The number is shown in its own
                // view.
                requireView().findViewById<TextView>(R.id.penaltyDaysLeftLabel).text = getString(R.string.x_days_left, "").trim()
            })
            model.startOnText.observe(viewLifecycleOwner, Observer { text ->
                requireView().findViewById<TextView>(R.id.penaltyStartSelection).also {
                    it.text = text
                }
            })
            model.endOnText.observe(viewLifecycleOwner, Observer { text ->
                requireView().findViewById<TextView>(R.id.penaltyEndSelection).also {
                    it.text = text
                }
            })
            model.penaltySettings.observe(viewLifecycleOwner, Observer {
                // A duration setting of 0 for this (country, brand) pair shows the revoked card.
                // Any other value hides it, e.g. 7 keeps it hidden.
                if (it.revokedDate) {
                    requireView().findViewById<RelativeLayout>(R.id.revokedCardArea).isInvisible = false
                    requireView().findViewById<TextView>(R.id.tvRevoke).text = getString(R.string.rule_no_longer_active)
                    // The date shown is the device's current day when the settings arrive,
                    // formatted day-month-year in the default locale.
                    requireView().findViewById<TextView>(R.id.dateRevokedTxt).text =
                        "Revoked , ${SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault()).format(
                            System.currentTimeMillis())}"
                } else {
                    requireView().findViewById<RelativeLayout>(R.id.revokedCardArea).isInvisible = true
                }
            })
            model.unattendedTextValue.observe(viewLifecycleOwner, Observer { text ->
                requireView().findViewById<TextView>(R.id.checkinAwayNoPenaltiesPanelStartValue).also {
                    it.text = text
                }
            })
            // Uses the same VISIBLE-or-INVISIBLE mapping as the days-left container.
            model.classesContainerVisibility.observe(viewLifecycleOwner, Observer { v ->
                requireView().findViewById<ConstraintLayout>(R.id.penaltyClassesContainer).isInvisible = v != View.VISIBLE
                requireView().findViewById<View>(R.id.penaltyClassesDivider).isInvisible = v != View.VISIBLE
            })
            // Each emission builds a fresh adapter and replaces the old one, so the whole list
            // redraws from the new classes.
            model.classList.observe(viewLifecycleOwner, Observer {
                UnattendedClassAdapter(application).also { classListAdapter ->
                    classListAdapter.classes = it
                    requireView().findViewById<NonScrollListView>(R.id.classes).adapter = classListAdapter
                }
            })
            // The first fetch starts only after every observer above is registered.
            model.updatePenalty()
            viewModel = model
        }
        // This runs even when no model was created. Each configChanged emission from the
        // activity-scoped model restarts this fragment, but only while it still has a context.
        ViewModelProvider(requireActivity()).apply {
            get(HomeActivityViewModel::class.java).configChanged.observe(viewLifecycleOwner, Observer {
                if (context != null) restartFragment()
            })
        }

        // Inflate the view for this fragment
        return inflater.inflate(R.layout.fragment_more_tab_penalty, container, false)
    }

    /**
     * Each lookup goes through ?.apply, so a layout lacking one of these views skips that wiring.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.toolbarTitle)?.apply {
            text = getString(R.string.penalties)
        }
        requireView().findViewById<ImageButton>(R.id.backButton)?.apply {
            setOnClickListener { requireActivity().onBackPressed() }
        }
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.apply {
            // Reuses the model stored in onCreateView, and does nothing while viewModel is null.
            setOnRefreshListener { viewModel?.updatePenalty() }
        }
        requireView().findViewById<LinearLayout>(R.id.penaltyRulesContainer)?.apply {
            setOnClickListener {
                // Opens the rules screen, which slides in from the right while this one fades out.
                findNavController().navigate(R.id.moreTabPenaltyViewRulesFragment, null,
                    navOptions { anim { enter = R.anim.slide_in_right; exit = android.R.anim.fade_out } })
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
