/*
 * Shows the member's membership cards in a horizontal list inside a pager page of the activity
 * tab, backed by ActivityTabSessionsListPagerViewModel. onCreateView builds the view model through
 * the Lokalise-aware factory, connects its LiveData streams and the card adapter's selection
 * events, and starts loading. onViewCreated then attaches that adapter to the RecyclerView, so it
 * relies on onCreateView having run first. If the host activity is not a ParentAppCompatActivity,
 * or its application is null, no view model or adapter is created and the list stays empty.
 */
package com.mimevik.app.controller.fragment.tabactivity.sessionslist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.canhub.cropper.o_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.MembershipCardAdapter
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerFragment
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.ui.GridSpacingDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import app.observers.SwitchObserver
import app.tabmain.ActivityTabMainFragment
import com.mimevik.app.controller.fragment.tabactivity.main.ActivityTabMainViewModel

class ActivityTabSessionsListPagerFragment : BookableListPagerFragment<ActivityTabMainViewModel, ActivityTabMainFragment, ActivityTabSessionsListPagerViewModel>() {
	/**
	 * Stays null until onCreateView finds a suitable host activity.
	 */
	override var viewModel: ActivityTabSessionsListPagerViewModel? = null
	private var layoutManager: LinearLayoutManager? = null
	var adapter: MembershipCardAdapter? = null

	/**
	 * Screen name reported for analytics on this page.
	 */
	override val analyticsName: Analytics.Screen get() {
		return Analytics.Screen.ACTIVITIES_MAIN
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val activity = activity as? ParentAppCompatActivity
		if (activity != null && activity.application != null) {
			val model = ViewModelProvider(this,
				LokaliseAwareViewModelFactory(
					activity.application,
					VolleySingleton.getInstance(activity.application).requestQueue, resources
				))[ActivityTabSessionsListPagerViewModel::class.java]
			// Registered on the fragment's lifecycle, not the view's, so the model receives
			// fragment lifecycle events.
			lifecycle.addObserver(model)
			// Request failures go to SessionsErrorObserver with id 0, which hands the VolleyError
			// to VolleyUtil.handleError using this activity.
			model.sessionsRequestError.observe(viewLifecycleOwner, SessionsErrorObserver(activity, 0))
			model.membershipWithQrCodeDataset.observe(viewLifecycleOwner, com.adyen.checkout.qrcode.f(10, this))
			model.qrSelectionContainerVisibility.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.stored.ObserverDispatcher2(8, this))
			model.membershipSelectionIndex.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.stored.e_2(8, this))
			// The adapter reads the model's timeLeft and qrReloadEnabled values, and its
			// selectedPositionEvent is fed back into the model below.
			val membershipCardAdapter = MembershipCardAdapter(model.timeLeft, model.qrReloadEnabled)
			membershipCardAdapter.selectedPositionEvent.observe(viewLifecycleOwner, SwitchObserver(7, model))
			adapter = membershipCardAdapter
			// observeViewModel is called only after the viewModel field has been assigned.
			model.reload()
			viewModel = model
			observeViewModel()
		}
		// The layout is inflated even when no model was built, so the fragment still shows a view.
		return inflater.inflate(R.layout.fragment_activity_tab_list_pager, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		activity?.apply {
			// Only the RecyclerView with id membershipWithQrCodeList is configured; if it is
			// missing, the whole block is skipped.
			val membershipWithQrCodeList: RecyclerView? = requireView().findViewById(R.id.membershipWithQrCodeList)
			membershipWithQrCodeList?.run {
				// Existing decorations are removed first so that only the spacing added below
				// applies.
				UiUtils.clearItemDecorations(this)
				// 24 sp is converted to pixels for the base spacing, and the same value is used
				// for the left and right overrides.
				val gridSpacingDecoration = GridSpacingDecoration(UiUtils.spToPx(this@apply, 24))
				gridSpacingDecoration.rightOverride = UiUtils.spToPx(this@apply, 24)
				gridSpacingDecoration.leftOverride = UiUtils.spToPx(this@apply, 24)
				// An index of -1 appends the decoration after any others.
				addItemDecoration(gridSpacingDecoration, -1)
				// Horizontal list that cannot be scrolled by the user
				this@ActivityTabSessionsListPagerFragment.layoutManager =
					object : LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false) {
						override fun canScrollHorizontally(): Boolean {
							return false
						}
					}
				// The manager is kept in the fragment's field and also set on the RecyclerView.
				layoutManager = this@ActivityTabSessionsListPagerFragment.layoutManager
				o_2.u0(this)
				// This is the adapter built in onCreateView, and it is null if that step was
				// skipped.
				adapter = this@ActivityTabSessionsListPagerFragment.adapter
				// With no item animator, data changes rebind cards without change animations.
				itemAnimator = null
			}
		}
	}

	companion object {
		/**
		 * The constant is exposed to Java as a static field, and its value is 0.
		 */
		@JvmField
		val TAB_POSITION = 0
	}
}
