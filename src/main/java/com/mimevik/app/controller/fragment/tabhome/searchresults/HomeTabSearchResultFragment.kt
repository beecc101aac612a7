/*
 * Shows search results as tab pages, one page per topic group, with refine rows and clear buttons
 * for topic, location, time and instructor. Launch arguments are held in onCreate and applied once
 * to a fragment-scoped HomeTabSearchResultViewModel the first time the view is created. After
 * that, its LiveData values are bound to observer objects and the clickable views get their
 * listeners. SearchAdapter callbacks either store a selection in the view model and then go back
 * through the activity's back dispatcher, or send a favorite toggle to FavoriteManager using the
 * HomeActivity request queue.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.SearchAdapter
import com.mimevik.app.controller.dialog.AdvancedFiltersDialog
import com.mimevik.app.controller.dialog.ClickActionListener
import com.mimevik.app.controller.fragment.other.FragmentClickListener
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutFragment
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.manager.FavoriteManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.GooglePlace
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import app.clicks.DispatchingClickListener
import app.ui.handlers.MultiActionClickListener

/**
 * SearchActions is the callback interface the search adapter uses to report user picks back to
 * this fragment.
 */
class HomeTabSearchResultFragment : TabLayoutFragment<HomeTabSearchResultViewModel>(), SearchAdapter.SearchActions {
    companion object {
        const val DEFAULT_INDEX = 0

        @JvmStatic
        fun showFiltersDialog(fragment: HomeTabSearchResultFragment) {
            // A fragment not attached to an activity has nothing to host the dialog, so the call
            // returns without showing anything.
            val activity = fragment.activity ?: return

            // The fragment is passed to the dialog, and the trailing lambda records the screen
            // view again whenever the dialog invokes it.
            val dialog = AdvancedFiltersDialog(activity, fragment) {
                fragment.trackScreen()
            }

            dialog.show()
        }
    }
    
    /**
     * Stays null until onCreateView creates the view model, so every callback below reaches it
     * through safe calls.
     */
    override var viewModel: HomeTabSearchResultViewModel? = null
    
    /**
     * Starts as a no-op, so running it before onCreate assigns it does nothing.
     */
    private var retrieveArgumentsAction: (HomeTabSearchResultViewModel) -> Unit = {
        
    }
    
    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.SEARCH_RESULTS
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // Only captures the argument handling here; it runs later from onCreateView, once the view
        // model exists. Selections are applied in this order, so with both "topic" and "allClubs"
        // set, onSelectTopic runs first and onSelectAllClubs last. Bundle.getBoolean gives false
        // for a missing key, so "allClubs" is acted on only when it is stored as true.
        retrieveArgumentsAction = { viewModel ->
            arguments?.let { UiUtils.getSerializableCompat(it, "topic", TopicModel::class.java)?.let(viewModel::onSelectTopic) }
            arguments?.let { UiUtils.getSerializableCompat(it, "subTopic", SubTopicModel::class.java)?.let(viewModel::onSelectSubTopic) }
            arguments?.let { UiUtils.getSerializableCompat(it, "location", ClubModel::class.java)?.let(viewModel::onSelectClub) }
            arguments?.let { UiUtils.getSerializableCompat(it, "instructor", InstructorModel::class.java)?.let(viewModel::onSelectInstructor) }
            arguments?.let { UiUtils.getSerializableCompat(it, "address", GooglePlace::class.java)?.let(viewModel::onSelectGooglePlace) }
            arguments?.getBoolean("allClubs")?.takeIf { it }?.let { viewModel.onSelectAllClubs() }
            
            // Arguments are applied only once; later view creations skip them
            arguments = null
            retrieveArgumentsAction = { }
        }
        
        super.onCreate(savedInstanceState)
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        activity?.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue

            val factory = LokaliseAwareViewModelFactory(application, requestQueue, resources)
            // Scoped to this fragment rather than the activity, so the same view model instance is
            // returned each time the view is recreated.
            val viewModel =
                ViewModelProvider(this, factory)[HomeTabSearchResultViewModel::class.java]
            
            // Must run before the observers are registered, so that the first values they receive
            // already reflect the launch arguments.
            retrieveArgumentsAction(viewModel)
            
            // Each observer gets this fragment and an integer, and no class-and-integer pair is
            // used twice in this block. The class names do not match the LiveData they receive, so
            // identify a binding by its pair rather than by its name.
            viewModel.classRefineBackground.observe(viewLifecycleOwner, SearchFieldObserver(this, 0))
            viewModel.classRefineHintTextColor.observe(viewLifecycleOwner, SettingsColorObserver(this, 0))
            viewModel.subTopicFilterTextColor.observe(viewLifecycleOwner, TimeRefineObserver(this, 1))
            viewModel.subTopicFilterTypeface.observe(viewLifecycleOwner, SubTopicObserver(this, 1))
            viewModel.subTopicFilterText.observe(viewLifecycleOwner, SearchFieldObserver(this, 2))
            viewModel.topicFilterText.observe(viewLifecycleOwner, ClubIconTopicTextObserver(this, 2))
            viewModel.subTopicFilterTextVisibility.observe(viewLifecycleOwner, LocationRefineObserver(this, 2))
            viewModel.topicContainerVisibility.observe(viewLifecycleOwner, TopicContainerObserver(this, 2))
            viewModel.clearTopicButtonVisibility.observe(viewLifecycleOwner, LocationTextStyleObserver(this, 2))
            viewModel.locationClubIconIcon.observe(viewLifecycleOwner, InstructorTextObserver(this, 2))
            viewModel.locationClubIconVisibility.observe(viewLifecycleOwner, ClubIconTopicTextObserver(this, 0))
            viewModel.locationRefineBackground.observe(viewLifecycleOwner, LocationRefineObserver(this, 0))
            viewModel.locationRefineHintTextColor.observe(viewLifecycleOwner, TopicContainerObserver(this, 0))
            viewModel.locationFilterTextColor.observe(viewLifecycleOwner, LocationTextStyleObserver(this, 0))
            viewModel.locationFilterTypeface.observe(viewLifecycleOwner, InstructorTextObserver(this, 0))
            viewModel.locationFilterText.observe(viewLifecycleOwner, LocationTextObserver(this, 0))
            viewModel.clearLocationButtonVisibility.observe(viewLifecycleOwner, LocationClearButtonObserver(this, 0))
            viewModel.timeRefineBackground.observe(viewLifecycleOwner, TimeRefineObserver(this, 0))
            viewModel.timeRefineHintTextColor.observe(viewLifecycleOwner, TimeRefineHintObserver(this, 0))
            viewModel.timeFilterTextColor.observe(viewLifecycleOwner, FilterObserver(this, 0))
            viewModel.timeFilterTypeface.observe(viewLifecycleOwner, ConfigChangeObserver(this, 0))
            viewModel.timeFilterText.observe(viewLifecycleOwner, SubTopicObserver(this, 0))
            viewModel.clearTimeButtonVisibility.observe(viewLifecycleOwner, SearchFieldObserver(this, 1))
            viewModel.instructorRefineBackground.observe(viewLifecycleOwner, ClubIconTopicTextObserver(this, 1))
            viewModel.instructorRefineHintTextColor.observe(viewLifecycleOwner, LocationRefineObserver(this, 1))
            viewModel.instructorFilterTextColor.observe(viewLifecycleOwner, TopicContainerObserver(this, 1))
            viewModel.instructorFilterTypeface.observe(viewLifecycleOwner, LocationTextStyleObserver(this, 1))
            viewModel.instructorFilterText.observe(viewLifecycleOwner, InstructorTextObserver(this, 1))
            viewModel.clearInstructorButtonVisibility.observe(viewLifecycleOwner, LocationTextObserver(this, 1))
            viewModel.filterButtonCountText.observe(viewLifecycleOwner, LocationClearButtonObserver(this, 1))
            viewModel.filterButtonCountVisibility.observe(viewLifecycleOwner, TimeRefineHintObserver(this, 1))
            viewModel.filterButtonIconVisibility.observe(viewLifecycleOwner, FilterObserver(this, 1))
            viewModel.refineBackground.observe(viewLifecycleOwner, SettingsColorObserver(this, 1))
            
            // Set only after arguments and observers are in place; until then, the adapter
            // callbacks below drop their selections silently.
            this.viewModel = viewModel
            
            observeViewModel()

            // Taken from the activity scope, so it is the instance shared with the activity.
            // Observing with viewLifecycleOwner detaches this observer when the view is destroyed.
            ViewModelProvider(requireActivity())[HomeActivityViewModel::class.java].let { activityViewModel ->
                activityViewModel.configChanged.observe(viewLifecycleOwner, ConfigChangeObserver(this, 1))
            }
        }
        
        // The layout is inflated even when there was no application and none of the binding above
        // ran.
        return inflater.inflate(R.layout.fragment_home_tab_search_result, container, false)
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // Every listener gets an integer and this fragment, and what happens on a click is decided
        // inside those listener classes. The safe calls skip any view id the layout does not
        // contain.
        view.findViewById<ImageButton>(R.id.backButton)?.setOnClickListener(ClickActionListener(5, this))
        view.findViewById<ImageButton>(R.id.clearTopicButton)?.setOnClickListener(com.adyen.checkout.card.o_2(6, this))
        view.findViewById<ImageButton>(R.id.clearInstructorButton)?.setOnClickListener(com.adyen.checkout.card.r(5, this))
        view.findViewById<ImageButton>(R.id.clearTimeButton)?.setOnClickListener(FragmentClickListener(this, 2))
        view.findViewById<ImageButton>(R.id.clearLocationButton)?.setOnClickListener(com.adyen.checkout.dropin.ui.component.i_2(3, this))
        view.findViewById<LinearLayout>(R.id.classRefine)?.setOnClickListener(com.adyen.checkout.dropin.ui.component.ComponentClickListener(2, this))
        view.findViewById<LinearLayout>(R.id.locationRefine)?.setOnClickListener(com.adyen.checkout.dropin.ui.component.DialogClickListener(4, this))
        view.findViewById<LinearLayout>(R.id.instructorRefine)?.setOnClickListener(DispatchingClickListener(4, this))
        view.findViewById<LinearLayout>(R.id.timeRefine)?.setOnClickListener(MultiActionClickListener(5, this))
        view.findViewById<CardView>(R.id.filtersButton)?.setOnClickListener(com.adyen.checkout.dropin.ui.component.a_2(3, this))
    }
    
    /**
     * Selection callbacks follow one pattern: store the pick in the view model, then trigger back
     * navigation. The back step runs even when viewModel is null and the pick is lost.
     */
    override fun onInstructorClicked(instructorModel: InstructorModel) {
        viewModel?.onSelectInstructor(instructorModel)
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    
    override fun onClubFavoriteToggled(club: ClubModel) {
        // Acts only when the host is a HomeActivity, whose request queue is used. The club's
        // current favorite() value is passed along with it.
        activity?.let { it as? HomeActivity }?.let { FavoriteManager.toggleClubFavorite(it, it.getRequestQueue(), club, club.favorite()) }
    }
    
    override fun onClubClicked(model: ClubModel) {
        viewModel?.onSelectClub(model)
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    
    override fun onCurrentLocationSelected() {
        viewModel?.onSelectCurrentLocation()
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    
    override fun onSubTopicClicked(subTopic: SubTopicModel) {
        viewModel?.onSelectSubTopic(subTopic)
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    
    override fun onSubTopicFavoriteToggled(model: SubTopicModel) {
        // Unlike the club toggle, no current favorite state is passed for a sub-topic.
        activity?.let { it as? HomeActivity }?.let { FavoriteManager.toggleSubTopicFavorite(it, it.getRequestQueue(), model) }
    }
    
    override fun onPlaceSelected(place: Place) {
        viewModel?.onSelectGooglePlace(place)
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    
    override fun onPlaceClicked(place: AutocompletePrediction) {
    }
    
    override fun onAnyLocationSelected() {
        viewModel?.onSelectAllClubs()
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
    
    /**
     * Builds a fresh page for each call, giving it the topic group at this position when one
     * exists.
     */
    override fun createPageFragment(position: Int): Fragment {
        val viewModel = viewModel
        // getOrNull keeps an out-of-range position from throwing. For example, position 2 with two
        // groups yields null.
        val group = viewModel?.let { it.topicGroups?.peekValue()?.getOrNull(position) }
        val fragment: Fragment = HomeTabSearchResultPagerFragment()
        val argName = "topicGroup"
        val arguments = Bundle()
        // With no group, the page still gets a Bundle, but an empty one without the "topicGroup"
        // key, so the page has to handle that key being absent.
        if (group != null) {
            arguments.putSerializable(argName, group)
        }
        fragment.arguments = arguments
        return fragment
    }
    }
