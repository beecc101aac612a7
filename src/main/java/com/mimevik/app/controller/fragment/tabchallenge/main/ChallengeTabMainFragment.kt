/*
 * Shows the challenges-and-achievements tab, made of a vertical list of AchievementProgressModel
 * items, a horizontal challenge row and a three-column achievement grid. onCreateView gets the
 * tab's view model and a profile-header view model, then subscribes observers to their LiveData on
 * the view lifecycle. onViewCreated builds the three RecyclerViews with empty adapters, and
 * onResume asks the view model to load data. The adapter fields are shared between that setup and
 * updateEmptyState, which shows or hides the challenge row and sets the list's top inset to match.
 * A back press closes the achievements overlay while it is visible.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.adyen.checkout.card.p
import com.adyen.checkout.dropin.ui.component.o_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.embeddedwebview.ActionObserver
import com.mimevik.app.controller.activity.embeddedwebview.CallbackObserver
import com.mimevik.app.controller.adapter.AchievementAdapter
import com.mimevik.app.controller.adapter.AchievementAdapter2
import com.mimevik.app.controller.adapter.ChallengeAdapter
import com.mimevik.app.controller.dialog.ObserverRouter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderObservers
import com.mimevik.app.manager.NoAccountManager
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.viewModel.MinimalProfileHeaderViewModel
import com.mimevik.app.ui.GridSpacingDecoration
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.removeItemDecorations
import com.mimevik.app.util.spToPx
import com.mimevik.app.util.volley.VolleySingleton
import kotlinx.android.synthetic.main.fragment_challenge_tab_main.*
import storage.StorageProvider
import androidx.transition.TransitionManager as m_2

/**
 * Implements ProfileHeaderObservers so the shared header helpers can bind a profile-header model
 * to this fragment and find its loading bar.
 */
class ChallengeTabMainFragment : BackableNamedFragment(), ProfileHeaderObservers {

    /**
     * Set only when the host activity is a ParentAppCompatActivity with an application. Otherwise
     * it stays null, and every safe call on it is skipped, including the data load in onResume.
     */
    var viewModel: ChallengeTabMainViewModel? = null
    /**
     * Adapter of the vertical dataView list, built from AchievementProgressModel items.
     */
    var challengeAdapter: AchievementAdapter2? = null
    var achievementAdapter: AchievementAdapter? = null
    /**
     * Adapter of the horizontal challenge row. Its item count decides in updateEmptyState whether
     * members see the row.
     */
    var challengeRowAdapter: ChallengeAdapter? = null

    override val analyticsName: Analytics.Screen = Analytics.Screen.CHALLENGES_MAIN
    /**
     * The loader is the one in the visible profile header toolbar.
     */
    override fun getLoader(): LoadingBar? =
        ProfileHeaderObservers.ProfileHeaderHelpers.findLoadingBar(this)
    override val showBackButton: Boolean
        get() = false

    override fun onHomepageMessage(homepageMessage: HomepageMessageTypeEnum) = Unit

    /**
     * Consumes the back press only while the overlay is visible, closing it. Otherwise the press
     * is reported as not handled.
     */
    override fun onBackPressed(): BackResult {
        val overlay = this.overlay
        if (overlay != null && overlay.visibility == View.VISIBLE) {
            hideAchievementsOverlay()
            return BackResult.HANDLED
        }
        return BackResult.NOT_HANDLED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A safe cast: with any other host, no view model or observers are set up, but the layout
        // is still inflated.
        val act = activity as? ParentAppCompatActivity
        act?.application?.let { app ->
            viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    app,
                    VolleySingleton.getInstance(app).requestQueue,
                    resources
                )
            )[ChallengeTabMainViewModel::class.java].apply {
                // Observers are bound to viewLifecycleOwner, so they stop when the view is
                // destroyed and are not stacked when the view is recreated while the fragment
                // lives on.
                showLoader.observe(viewLifecycleOwner, ActionObserver(9, this@ChallengeTabMainFragment))
                requestErrorEvent.observe(viewLifecycleOwner, ObserverRouter(9, act))
                challengeList.observe(viewLifecycleOwner, CallbackObserver(8, this@ChallengeTabMainFragment))
                achievementList.observe(viewLifecycleOwner, o_2(12, this@ChallengeTabMainFragment))
            }
            // A MinimalProfileHeaderViewModel from a provider with the same factory feeds the
            // profile header through the shared helper, which receives this fragment twice.
            ProfileHeaderObservers.ProfileHeaderHelpers.observeViewModel(
                this,
                this,
                ViewModelProvider(this, LokaliseAwareViewModelFactory(
                    app,
                    VolleySingleton.getInstance(app).requestQueue,
                    resources
                ))[MinimalProfileHeaderViewModel::class.java]
            )
        }
        return inflater.inflate(R.layout.fragment_challenge_tab_main, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Data loads only when the no-account redirect call returns false; a true return skips the
        // load.
        if (!NoAccountManager.redirectWithTitleResource(this, R.string.challenges, false)) {
            viewModel?.loadAllData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set the toolbar title
        toolbarTitle?.text = getString(R.string.challenges_and_achievements)

        // Hide the back button
        backButton?.visibility = View.GONE

        // Set the padding for the toolbar title
        toolbarTitle?.let { title ->
            title.setPadding(
                context?.let { it.spToPx(24) } ?: 24,
                title.paddingTop,
                title.paddingRight,
                title.paddingBottom
            )
        }

        // Get the context
        val context = this.context
        // Without a context, none of the three RecyclerViews gets a layout manager or adapter, and
        // the adapter fields are not assigned here.
        if (context != null) {
            // Setup RecyclerView for the main list
            dataView?.removeItemDecorations()
            // Five sp of spacing between list items, with the bottom spacing set explicitly to the
            // same five sp.
            dataView?.addItemDecoration(GridSpacingDecoration(context.spToPx(5)).apply {
                bottomOverride = context.spToPx(5)
            })
            dataView?.layoutManager = LinearLayoutManager(context)

            // Initialize main list adapter
            val challenges = emptyList<AchievementProgressModel>()
            // The list starts from an empty model list, with no "member" flag passed to
            // buildItems.
            challengeAdapter = AchievementAdapter2(
                AchievementAdapter2.buildItems(context, challenges, false),
                ChallengeTabAdapterListener(this@ChallengeTabMainFragment)
            ).also {
                dataView?.adapter = it
            }

            // Setup RecyclerView for achievements
            allAchievements?.layoutManager = GridLayoutManager(context, 3)

            // Initialize achievement adapter
            achievementAdapter = AchievementAdapter(challenges) { _, _ -> }.also {
                // The grid adapter shares the same empty list and gets a click callback that
                // ignores both of its arguments.
                allAchievements?.adapter = it
            }

            // Initialize challenge row adapter
            challengeRowAdapter = ChallengeAdapter(ChallengeDetailsOpener(this@ChallengeTabMainFragment)).also {
                // Setup RecyclerView for challenge row
                challengesRecyclerView?.apply {
                    // Horizontal and not reversed, so challenges run sideways from the start edge.
                    layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                    com.canhub.cropper.o_2.u0(this)
                    adapter = it
                    removeItemDecorations()
                    // Twelve sp of spacing, with left and right overrides set to the same twelve
                    // sp.
                    addItemDecoration(GridSpacingDecoration(context.spToPx(12)).apply {
                        leftOverride = context.spToPx(12)
                        rightOverride = context.spToPx(12)
                    })
                }
            }
        }

        // Set the click listener for the overlay
        overlay?.let { kotlin.jvm.internal.k_2.S0(it) { hideAchievementsOverlay() } }

        pullToRefresh?.setOnRefreshListener(p(2, this))

        // Update the empty state of the views
        isMember().let(::updateEmptyState)
    }

    /**
     * Updates the empty state of the views.
     *
     * @param isMember True if the user is a member, false otherwise.
     */
    fun updateEmptyState(isMember: Boolean) {
        // Without an attached context nothing changes, since the padding needs spToPx.
        val context = context ?: return

        if (isMember) {
            // A null adapter counts as -1, not as empty. For example, when no row adapter was
            // created, a member still gets the row shown and an 80 sp top inset. Only exactly zero
            // items hides the row and removes the inset.
            val emptyState = (challengeRowAdapter?.itemCount ?: -1) == 0
            val paddingTop = if (emptyState) 0 else context.spToPx(80)
            val visibility = if (emptyState) View.GONE else View.VISIBLE

            cosmeticOverlay?.visibility = visibility
            challengeContainer?.visibility = visibility

            dataView?.let {
                it.setPadding(
                    it.paddingLeft,
                    paddingTop,
                    it.paddingRight,
                    it.paddingBottom
                )
            }
        } else {
            // Non-members never see the challenge row or the cosmetic overlay, whatever the
            // adapter holds, and the list gets no top inset.
            challengeContainer?.visibility = View.GONE
            cosmeticOverlay?.visibility = View.GONE

            dataView?.let {
                it.setPadding(
                    it.paddingLeft,
                    0,
                    it.paddingRight,
                    it.paddingBottom
                )
            }
        }
    }

    /**
     * Hides the achievements overlay.
     */
    fun hideAchievementsOverlay() {
        // Called with no key, unlike showAchievementsOverlay, which tracks the see-all screen key.
        trackScreen()
        achievementsLayout?.let {
            // beginDelayedTransition must run before the visibility change below so
            // TransitionManager animates it, fading the overlay and sliding achievementsLayout.
            m_2.beginDelayedTransition(it, androidx.transition.TransitionSet().apply {
                addTransition(androidx.transition.Fade().apply { overlay?.let { o -> addTarget(o) } })
                addTransition(androidx.transition.Slide().apply { addTarget(it) })
            })
            it.visibility = View.GONE
        }

        overlay?.let {
            it.visibility = View.GONE
            // Clickable and focusable are cleared here and set again in showAchievementsOverlay,
            // keeping them in step with the overlay's visibility.
            it.isClickable = false
            it.isFocusable = false
        }
    }

    /**
     * Checks if the user is a member.
     *
     * @return True if the user is a member, false otherwise.
     */
    fun isMember(): Boolean {
        // A null user from storage counts as a non-member.
        return StorageProvider.userStorage.getUser(context)?.isMember() == true
    }

    /**
     * Shows the achievements overlay.
     */
    fun showAchievementsOverlay() {
        // Records the see-all screen when opening. Closing goes back to trackScreen with no key.
        trackScreen(Analytics.Screen.ACHIEVEMENTS_SEE_ALL.key)
        achievementsLayout?.let {
            m_2.beginDelayedTransition(it, androidx.transition.TransitionSet().apply {
                addTransition(androidx.transition.Fade().apply { overlay?.let { o -> addTarget(o) } })
                addTransition(androidx.transition.Slide().apply { addTarget(it) })
            })
            it.visibility = View.VISIBLE
        }

        overlay?.let {
            it.visibility = View.VISIBLE
            // While shown, the clickable overlay takes taps that would otherwise reach the content
            // beneath it.
            it.isClickable = true
            it.isFocusable = true
        }
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
