/*
 * Hosts the upgrade request screen as two tabs: a request form at position 0 and a call page at
 * any other position. The vod argument picks the VOD or regular variant of both pages and of the
 * view model. Arguments are read in onCreate before onCreateView uses isVod to pick the model
 * class, so that order matters. onCreateView wires error toasts, the membership block and
 * navigation to the thanks screen, stores the model and calls observeViewModel. onViewCreated sets
 * the call tab icon, the back button, the upgrade dialog and insets.
 */
package com.mimevik.app.controller.fragment.other.brirenex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.checkout.CheckoutNavigationObserver
import com.mimevik.app.controller.dialog.WhyBecomeAMemberDialog
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel
import com.mimevik.app.controller.fragment.other.brirenex.vod.BrireNexMainVODViewModel
import com.mimevik.app.controller.fragment.other.brirenex.vod.VodCallFragment
import com.mimevik.app.controller.fragment.other.brirenex.vod.VodRequestFragment
import com.mimevik.app.ui.FullWidthScrollableTabLayout
import com.mimevik.app.ui.MembershipStatusView
import com.mimevik.app.ui.MembershipUpgradeButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.setOnSafeClickListener as setClickAction
import com.mimevik.app.util.setInsetsListener
import com.mimevik.app.util.volley.VolleySingleton
import app.brirenex.BrireNexCallFragment
import app.brirenex.BrireNexRequestFragment

class BrireNexMainFragment : TabLayoutFragment<ParentBrireNexViewModel>() {

    private val analyticsScreen = Analytics.Screen.UPGRADE_FORM_MAIN
    override val analyticsName get() = analyticsScreen

    /**
     * Null when no arguments were given. Only true selects the VOD variants; null and false both
     * select the regular ones.
     */
    private var isVod: Boolean? = null
    /**
     * Read by the request page and passed to submitRequest; null when no class id was supplied.
     */
    var classId: Int? = null

    override var viewModel: ParentBrireNexViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // -42 marks a missing class id
        arguments?.getInt("class_id", -42)?.takeIf { it != -42 }?.let { classId = it }
        // getBoolean defaults to false, so with arguments present but no vod key isVod becomes
        // false. Without any arguments it stays null.
        arguments?.getBoolean("vod", false)?.let { isVod = it }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without an activity or application no model is created, viewModel stays null, and only
        // the layout is inflated.
        activity?.application?.let {
            // The provider is scoped to this fragment, so recreating the view on the same fragment
            // instance reuses the same model. The factory receives the application, the shared
            // Volley request queue and the resources.
            val model = ViewModelProvider(
                this, LokaliseAwareViewModelFactory(
                    it,
                    VolleySingleton.getInstance(it).requestQueue, resources)
            )[if (isVod == true) BrireNexMainVODViewModel::class.java else BrireNexMainViewModel::class.java]

            // A null error shows nothing; any other value is shown as a long toast through its
            // toString.
            model.submitRequestError.observe(viewLifecycleOwner) { error ->
                if (error != null) {
                    Toast.makeText(requireContext(), error.toString(), Toast.LENGTH_LONG).show()
                }
            }

            // requireView() works here because LiveData delivers only once the view lifecycle is
            // started, after inflation. A null membership hides the block; the status view and
            // the upgrade button are filled for the membership.
            model.membership.observe(viewLifecycleOwner) { value ->
                requireView().findViewById<LinearLayout>(R.id.membershipView)?.visibility =
                    if (value != null) View.VISIBLE else View.GONE
                requireView().findViewById<MembershipStatusView>(R.id.membershipStatusView)?.setupWith(value)
                requireView().findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)?.let { MembershipUpgradeButton.bindStatus(it, value) }
            }

            // The thanks screen takes the form's place in the app's fragment history.
            model.navigateToThanksScreen.observe(viewLifecycleOwner, CheckoutNavigationObserver(5, this, model))
            // The model is stored only after its observers are registered, and observeViewModel
            // runs with viewModel already set.
            viewModel = model
            observeViewModel()
        }

        return inflater.inflate(R.layout.fragment_upgrade_form_main, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context?.let { ctx ->
            requireView().findViewById<FullWidthScrollableTabLayout>(R.id.tabLayout)?.getTabAt(1)?.apply {
                icon = ContextCompat.getDrawable(ctx, R.drawable.icon_call)
            }
        }
        // Shown at creation; the membership observer, which delivers later, hides the block again
        // if the membership is null.
        requireView().findViewById<LinearLayout>(R.id.membershipView)?.visibility =
            View.VISIBLE
        requireView().findViewById<ImageButton>(R.id.backButton)?.setClickAction {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
        requireView().findViewById<MembershipUpgradeButton>(R.id.membershipUpgradeButton)
            ?.listener = object : MembershipUpgradeButton.OnUpgradeClickListener {
            override fun onUpgradeClick() {
                activity?.apply {
                    // The lambda given to the dialog calls trackScreen for this fragment.
                    WhyBecomeAMemberDialog(
                        this
                    ) {
                        trackScreen()
                    }.show()
                }
            }
        }
        requireView().findViewById<LinearLayout>(com.mimevik.app.celebrityfitness.R.id.container)?.setInsetsListener(true)
    }

    /**
     * Example: position 1 with isVod null yields BrireNexCallFragment, while position 0 with isVod
     * true yields VodRequestFragment.
     */
    override fun createPageFragment(position: Int) =
        if (position == 0) if (isVod == true) VodRequestFragment() else BrireNexRequestFragment() else if (isVod == true) VodCallFragment() else BrireNexCallFragment()

    companion object Factory {
        // Null parameters are left out of the bundle. A missing classId is read back as null
        // through the -42 default, and a missing isVod is read back as false.
        fun newInstance(
            classId: Int? = null,
            isVod: Boolean? = null
        ): BrireNexMainFragment =
            BrireNexMainFragment().apply {
                arguments = Bundle().apply {
                    classId?.apply { putInt("class_id", this) }
                    isVod?.apply { putBoolean("vod", this) }
                }
            }
    }
}
