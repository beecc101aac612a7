/*
 * Builds and refreshes a search screen whose list mixes section headers with favorite, recent,
 * full and matching subtopics, clubs and instructors read from CountryDataStorage, plus Google
 * Places autocomplete for location search types. The SearchType read from the fragment arguments
 * decides which sections appear: its SearchDetails differ for an empty and a non-empty query, and
 * its TextDetails supply the string resources. User taps go through searchListener, which hides
 * the keyboard, logs an event when an activity is attached and forwards to the target fragment.
 * Favorite toggles, and local broadcasts received while resumed, call refreshSearch, which
 * rebuilds the adapter items from the stored query.
 */
package com.mimevik.app.controller.fragment.tabhome.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.SearchAdapter
import com.mimevik.app.controller.dialog.ClickActionListener
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.ui.GridSpacingDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.PlacesClient
import keyboard.KeyboardUtils

/**
 * The target fragment is expected to implement SearchAdapter.SearchActions; without one,
 * selections only hide the keyboard and log, and nothing is forwarded.
 */
class HomeTabSearchFragment : BackableNamedFragment() {

    // Custom analytics
    override val analyticsName: Analytics.Screen get() = Analytics.Screen.SEARCH

    //Inits
    var popOnSelect = false
    /**
     * Replaced in onViewCreated by the serialized "searchType" argument; it drives every section
     * and visibility decision, so it must be set before buildItems runs.
     */
    var searchType = SearchType.DEFAULT
    /**
     * Created only in onViewCreated, and only for location search types; it stays null otherwise
     * and is passed as is to the view model calls.
     */
    var placesClient: PlacesClient? = null
    /**
     * Assigned in onCreateView only when the activity's application is available; every use goes
     * through a safe call, so a null model means no Places fetch or detail lookup happens.
     */
    var viewModel: HomeTabSearchViewModel? = null
    /**
     * Built with a no-op listener because searchListener is declared below and is not yet
     * initialized when this initializer runs; the init block swaps in the real listener.
     */
    val adapter = SearchAdapter(NoOpSearchListener())
    /**
     * Main-thread handler; onStop removes every callback and message posted with the
     * "autocomplete_token" token.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Registered for three local broadcast actions in onResume and unregistered in onPause, so
     * download broadcasts only trigger a refresh while the fragment is resumed.
     */
    val dataReceiver = DataRefreshReceiver()

    /**
     * These are the adapter's real callbacks. Selection handlers hide the keyboard and log only
     * when attached to an activity, but they always attempt to forward to the target listener.
     */
    val searchListener = object : SearchAdapter.SearchActions {

        override fun onAnyLocationSelected() {
            // Track UI event
            val activity = activity
            if (null != activity) {
                KeyboardUtils.hideKeyboard(activity)
                kotlin.jvm.internal.k_2.b1(activity, "app_event_search_select_any_location", Bundle())
            }
            getTargetListener()?.onAnyLocationSelected()
        }

        override fun onCurrentLocationSelected() {
            // Track UI event
            val activity = activity
            if (null != activity) {
                KeyboardUtils.hideKeyboard(activity)
                kotlin.jvm.internal.k_2.b1(activity, "app_event_search_select_current_location", Bundle())
            }
            getTargetListener()?.onCurrentLocationSelected()
        }

        override fun onPlaceSelected(place: Place) {
            // Track UI event
            val activity = activity
            if (null != activity) {
                KeyboardUtils.hideKeyboard(activity)
                val bundle = Bundle()
                bundle.putString("value", place.address)
                kotlin.jvm.internal.k_2.b1(activity, "app_event_search_select_address", bundle)
            }
            getTargetListener()?.onPlaceSelected(place)
        }

        override fun onClubClicked(club: ClubModel) {
            // Track UI event
            val activity = activity
            if (null != activity) {
                kotlin.jvm.internal.k_2.d(activity, club)
                KeyboardUtils.hideKeyboard(activity)
                val bundle = Bundle()
                bundle.putString("value", club.name())
                kotlin.jvm.internal.k_2.b1(activity, "app_event_search_select_club", bundle)
            }
            // The selection is forwarded first, and only then, if popOnSelect is true, is this
            // screen popped through the back dispatcher.
            getTargetListener()?.onClubClicked(club)

            if (popOnSelect) activity?.onBackPressedDispatcher?.onBackPressed()
        }

        override fun onSubTopicFavoriteToggled(subTopic: SubTopicModel) {
            // The flag is flipped on the model object itself before forwarding, and the list is
            // then rebuilt from the current query so the favorites section is recomputed.
            subTopic.favorite = !subTopic.favorite()
            getTargetListener()?.onSubTopicFavoriteToggled(subTopic)

            refreshSearch()
        }

        // Clubs use the same sequence as subtopics: toggle in place, forward, then rebuild.
        override fun onClubFavoriteToggled(club: ClubModel) {
            club.favorite = !club.favorite()
            getTargetListener()?.onClubFavoriteToggled(club)

            refreshSearch()
        }

        override fun onSubTopicClicked(subTopic: SubTopicModel) {
            // Track UI event
            val activity = activity
            if (null != activity) {
                kotlin.jvm.internal.k_2.d(activity, subTopic)
                KeyboardUtils.hideKeyboard(activity)
                val bundle = Bundle()
                bundle.putString("value", subTopic.name())
                kotlin.jvm.internal.k_2.b1(activity, "app_event_search_select_subtopic", bundle)
            }
            getTargetListener()?.onSubTopicClicked(subTopic)
        }

        override fun onInstructorClicked(instructor: InstructorModel) {
            // Track UI event
            val activity = activity
            if (null != activity) {
                kotlin.jvm.internal.k_2.d(activity, instructor)
                KeyboardUtils.hideKeyboard(activity)
                val bundle = Bundle()
                bundle.putString("value", instructor.name())
                kotlin.jvm.internal.k_2.b1(activity, "app_event_search_select_instructor", bundle)
            }
            getTargetListener()?.onInstructorClicked(instructor)
        }

        // Predictions are not forwarded directly. The view model resolves the prediction into a
        // Place with placesClient, and the callback reuses onPlaceSelected of this listener object
        // for the keyboard, the logging and the forwarding.
        override fun onPlaceClicked(prediction: AutocompletePrediction) {
            viewModel?.fetchPlaceDetails(placesClient, prediction) { place ->
                this.onPlaceSelected(place)
            }

        }

    }

    /**
     * Current search text; it starts empty and is read by refreshSearch and onFetchDataset.
     */
    var query: String = ""

    /**
     * Runs after all property initializers above, so searchListener exists when it replaces the
     * adapter's no-op listener.
     */
    init {
        adapter.actions = searchListener
        adapter.notifyDataSetChanged()
    }

    /**
     * Inner so it can call refreshSearch on this fragment. The intent is ignored, so each of the
     * three registered actions triggers the same full rebuild.
     */
    inner class DataRefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshSearch()
        }
    }

    /**
     * Placeholder with empty bodies, used only as the adapter's listener during construction.
     */
    class NoOpSearchListener : SearchAdapter.SearchActions {
        override fun onInstructorClicked(instructor: InstructorModel) {}
        override fun onClubClicked(club: ClubModel) {}
        override fun onClubFavoriteToggled(club: ClubModel) {}
        override fun onPlaceClicked(prediction: AutocompletePrediction) {}
        override fun onCurrentLocationSelected() {}
        override fun onSubTopicClicked(subTopic: SubTopicModel) {}
        override fun onSubTopicFavoriteToggled(subTopic: SubTopicModel) {}
        override fun onPlaceSelected(place: Place) {}
        override fun onAnyLocationSelected() {}
    }

    /**
     * The view model is scoped to this fragment and built with the application, the shared Volley
     * request queue and resources; its loader and Places dataset LiveData are observed with the
     * view lifecycle owner before the layout is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.application?.let { app ->
            val requestQueue = VolleySingleton.getInstance(app).requestQueue

            val viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    app,
                    requestQueue,
                    resources
                )
            )[HomeTabSearchViewModel::class.java]

            viewModel.showLoader.observe(viewLifecycleOwner, com.adyen.checkout.qrcode.f(14, this))
            viewModel.placesDataset.observe(viewLifecycleOwner, com.adyen.checkout.dropin.ui.stored.ObserverDispatcher2(11, this))

            // Stored only after its observers are attached; if the application is null, viewModel
            // keeps its previous value.
            this.viewModel = viewModel
        }

        val view = inflater.inflate(R.layout.fragment_home_tab_search, container, false)
        return view
    }

    /**
     * Picks the dark or light "powered by Google" drawable from the current theme. It shows the
     * logo for location types, and shows the use-my-location and all-clubs rows only while text is
     * null or empty and the type enables them. Example: REFINE_BY_LOCATION with "" shows all
     * three, while with "gym" only the logo stays visible.
     */
    fun updateVisibility(text: String?) {
        context?.also {
            val resId = if (UiUtils.isDarkTheme(it))
                com.google.android.libraries.places.R.drawable.places_powered_by_google_dark
            else
                com.google.android.libraries.places.R.drawable.places_powered_by_google_light
            view?.findViewById<ImageView>(R.id.googleLogo)?.setImageResource(resId)
        }


        view?.findViewById<ImageView>(R.id.googleLogo)?.visibility = if (searchType.location) VISIBLE else GONE
        view?.findViewById<LinearLayout>(R.id.useMyLocationContainer)?.visibility = if (text.isNullOrEmpty() && searchType.location) VISIBLE else GONE
        view?.findViewById<LinearLayout>(R.id.useAllClubsContainer)?.visibility = if (text.isNullOrEmpty() && searchType.allClubCta) VISIBLE else GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Unregistering the single receiver removes it for all three filters added in onResume; any
     * exception is printed and ignored so that super.onPause still runs.
     */
    override fun onPause() {
        try {
            context?.also { LocalBroadcastManager.getInstance(it).unregisterReceiver(dataReceiver) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    /**
     * The same receiver instance is registered with three separate filters, one per download
     * action, and exceptions are printed so that super.onResume still runs.
     */
    override fun onResume() {
        try {
            context?.also {
                LocalBroadcastManager.getInstance(it).registerReceiver(
                    dataReceiver,
                    IntentFilter("ParentActivity.clubsDownloaded")
                )
                LocalBroadcastManager.getInstance(it).registerReceiver(
                    dataReceiver,
                    IntentFilter("ParentActivity.topicsDownloaded")
                )
                LocalBroadcastManager.getInstance(it).registerReceiver(
                    dataReceiver,
                    IntentFilter("ParentActivity.instructorsDownloaded")
                )
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Remove pending autocomplete calls from the handler
        handler.removeCallbacksAndMessages("autocomplete_token")
    }

    /**
     * Missing arguments, or a missing "searchType" entry, request a back navigation, but the
     * method keeps going with the current searchType (DEFAULT unless already set), so the views
     * below are still wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.also {
            // The elvis branch yields the existing value, so in that case the assignment leaves
            // searchType unchanged.
            searchType = UiUtils.getSerializableCompat(it, "searchType", SearchType::class.java) ?: let {
                activity?.onBackPressedDispatcher?.onBackPressed()
                searchType
            }
        } ?: let {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        arguments?.also {
            // Reads the boolean stored under the key "false"; newInstance stores false there, so
            // popOnSelect stays false for fragments built by that factory.
            popOnSelect = it.getBoolean("false")
        } ?: let {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        // The initial visibility assumes an empty query.
        updateVisibility("")

        requireView().findViewById<ImageButton?>(R.id.backButton)?.setOnClickListener(ClickActionListener(4, this))
        // The hint comes from the type's TextDetails, e.g. R.string.type_trainer for
        // REFINE_BY_TRAINER.
        requireView().findViewById<EditText?>(R.id.searchBar)?.setHint(getString(searchType.ids.hint))
        requireView().findViewById<EditText?>(R.id.searchBar)?.addTextChangedListener(SearchTextWatcher(this))

        // Tapping the row runs the same handler as an adapter callback, so it also hides the
        // keyboard, logs and forwards.
        requireView().findViewById<LinearLayout?>(R.id.useMyLocationContainer)?.let { layout ->
            kotlin.jvm.internal.k_2.S0(layout) {
                searchListener.onCurrentLocationSelected()
            }
        }

        requireView().findViewById<LinearLayout?>(R.id.useAllClubsContainer)?.let { layout ->
            kotlin.jvm.internal.k_2.S0(layout) {
                searchListener.onAnyLocationSelected()
            }
        }

        requireView().findViewById<LinearLayout?>(R.id.locationListLayout)?.let { UiUtils.setInsetsListener(it, true) }

        // Non-location types never create a Places client, so onFetchDataset and refreshSearch
        // skip Google requests for them.
        if (searchType.location) activity?.also { placesClient = Places.createClient(it) }

        requireView().findViewById<RecyclerView?>(R.id.searchResults)?.let { UiUtils.clearItemDecorations(it) }
        context?.also {
            requireView().findViewById<RecyclerView?>(R.id.searchResults)?.addItemDecoration(
                GridSpacingDecoration(UiUtils.spToPx(it, 8)).apply {
                    bottomOverride = (UiUtils.spToPx(it, 8))
                }
            )
            requireView().findViewById<RecyclerView?>(R.id.searchResults)?.layoutManager = LinearLayoutManager(
                activity,
                LinearLayoutManager.VERTICAL,
                false
            )
            requireView().findViewById<RecyclerView?>(R.id.searchResults)?.adapter = adapter
        }

        // The first render uses the empty-query sections of the chosen type.
        adapter.items = buildItems("")
    }

    /**
     * Google autocomplete for the stored `query`, run only for a non-blank query on a location
     * type.
     */
    fun onFetchDataset(showResults: Boolean) {
        // isNotBlank excludes whitespace-only queries, so "  " triggers no Google request;
        // showResults is passed straight through.
        if (query.isNotBlank() && searchType.location) activity?.also { viewModel?.fetchDatasetGoogle(it, query, placesClient, showResults) }
    }

    /**
     * Rebuilds the local sections for the stored query, requests Google results when applicable,
     * updates the header rows and logs the query text as an event value.
     */
    fun refreshSearch() {
        val items = buildItems(query)
        adapter.items = items

        // Passes isAdded in the position where onFetchDataset passes its caller's showResults
        // flag.
        if (query.isNotBlank() && searchType.location) activity?.also { viewModel?.fetchDatasetGoogle(it, query, placesClient, isAdded) }

        updateVisibility(query)

        // Track UI event
        activity?.also {
            val bundle = Bundle()
            bundle.putString("value", query)
            kotlin.jvm.internal.k_2.b1(it, "app_event_search_filter_by_text", bundle)
        }
    }

    /**
     * Assembles the list in a fixed order: favorites, recent, all, then matches, each non-empty
     * group prefixed by a SearchHeaderViewModel. Each EMPTY details entry has match null and each
     * NOT_EMPTY entry sets only match, so an empty query never shows match groups and a non-empty
     * query shows only them. As side effects it sets the visibility of the disclaimer, the
     * no-result layout and the results list.
     */
    fun buildItems(text: String): ArrayList<Any> {
        val arr = ArrayList<Any>()
        // isEmpty is used here rather than isBlank, so a text of "  " selects notEmpty and goes to
        // matching.
        val details = if (text.isEmpty()) searchType.empty else searchType.notEmpty
        val favoritesList = ArrayList<Any>()
        (activity)?.also { activityNonNull ->
            details.favorites?.also {
                // Favorite subtopics are gathered from every topic's subTopics list, skipping
                // topics whose list is null, then flattened and sorted.
                if (it.topics) {
                    CountryDataStorage.getTopics(activityNonNull).mapNotNull {
                        it.subTopics
                    }.flatten().filter {
                        it.favorite()
                    }.sortedWith(SubTopicNameOrderComparator()).also { favoritesList.addAll(it) }
                }
                // Club favorites keep their storage order; only the subtopic favorites are sorted.
                if (it.clubs) {
                    CountryDataStorage.getClubs(activityNonNull).filter {
                        it.favorite()
                    }.also {
                        favoritesList.addAll(it)
                    }
                }

            }

        }
        // The header goes at index 0, and only when at least one favorite was collected.
        if (favoritesList.isNotEmpty()) favoritesList.add(0, SearchHeaderViewModel(getString(searchType.ids.favorite)))
        arr.addAll(favoritesList)


        val recentList = ArrayList<Any>()
        activity?.also { activityNonNull ->
            details.recent?.also {
                if (it.topics) kotlin.jvm.internal.k_2.X0(activityNonNull)?.also { list -> recentList.addAll(list) }
                if (it.clubs) kotlin.jvm.internal.k_2.J(activityNonNull)?.also { list -> recentList.addAll(list) }
                if (it.instructors) kotlin.jvm.internal.k_2.q0(activityNonNull)?.also { list -> recentList.addAll(list) }
                // The cast treats every collected element as a CountryDataStorage.CountryItem, so
                // that one comparator orders topics, clubs and instructors together; a list of 0
                // or 1 elements skips sorting.
                if (recentList.size > 1) {
                    (recentList as MutableList<CountryDataStorage.CountryItem>).sortWith(CountryStoredAtDescComparator())
                }

            }

        }
        // This is the same list object, not a copy, so the header inserted into recentList on the
        // next line is also part of what addAll appends.
        val recentListTime :List<Any> = recentList
        if (recentListTime.isNotEmpty()) recentList.add(0, SearchHeaderViewModel(getString(searchType.ids.recent)))
        arr.addAll(recentListTime)


        // The disclaimer shows only for types with disclaimer set (only DEFAULT), an empty query,
        // and no recent or favorite items.
        view?.findViewById<LinearLayout?>(R.id.disclaimer)?.visibility =
            if (searchType.disclaimer && text.isEmpty() && recentListTime.isEmpty() && favoritesList.isEmpty()) {
                VISIBLE
            } else {
                GONE
            }

        // The disclaimer visibility just set chooses between allDisclaimer and all; if the view is
        // gone, the check fails and all is used. For DEFAULT_EMPTY both list clubs only.
        val allList = ArrayList<Any>()

        (if (view?.findViewById<View?>(R.id.disclaimer)?.visibility == VISIBLE) {
            details.allDisclaimer
        } else {
            details.all
        })?.also { detailsNonNull ->
            context?.also { context ->
                if (detailsNonNull.topics) {
                    // Unlike the favorites section, this includes non-favorite subtopics and sorts
                    // them with SubTopicNameComparator.
                    CountryDataStorage.getTopics(context).mapNotNull {
                        it.subTopics
                    }.flatten().sortedWith(SubTopicNameComparator()).also { allList.addAll(it) }
                }
                if (detailsNonNull.clubs) {
                    CountryDataStorage.getClubs(context).also {
                        allList.addAll(it)
                    }
                }
                if (detailsNonNull.instructors) {
                    CountryDataStorage.getInstructors(context).also {
                        allList.addAll(it)
                    }
                }
            }
        }

        // The all-section header comes from TextDetails, e.g. R.string.all_clubs for DEFAULT.
        if (allList.isNotEmpty()) allList.add(0, SearchHeaderViewModel(getString(searchType.ids.all)))
        arr.addAll(allList)

        val matchList = ArrayList<Any>()

        // Match groups use fixed headers (classes, clubs, trainers) instead of TextDetails, and
        // each group gets its header inside filterMatches.
        details.match?.also { detailsNonNull ->
            activity?.also { activityNonNull ->

                if (detailsNonNull.topics) {
                    CountryDataStorage.getTopics(activityNonNull).mapNotNull {
                        it.subTopics
                    }.flatten().also {
                        matchList.addAll(filterMatches(text, getString(R.string.classes), it, true))
                    }
                }

                // Clubs pass sortName false, so matched clubs keep their storage order, while
                // subtopics and instructors are sorted by name.
                if (detailsNonNull.clubs) {
                    CountryDataStorage.getClubs(activityNonNull).also {
                        matchList.addAll(filterMatches(text, getString(R.string.clubs), it, false))
                    }
                }
                if (detailsNonNull.instructors) {
                    CountryDataStorage.getInstructors(activityNonNull).also {
                        matchList.addAll(filterMatches(text, getString(R.string.trainers), it, true))
                    }
                }
            }
        }
        arr.addAll(matchList)

        // Location types never toggle the no-result layout here; for the others it appears exactly
        // when every section is empty.
        if (!searchType.location) {
            view?.findViewById<ScrollView?>(R.id.noResultLayout)?.visibility = if (arr.isEmpty()) VISIBLE else GONE
        }

        // The results list is hidden whenever no section produced items.
        view?.findViewById<RecyclerView?>(R.id.searchResults)?.visibility = if (arr.isEmpty()) GONE else VISIBLE

        return arr
    }

    /**
     * Keeps the items whose name contains, ignoring case, any space-separated word of the trimmed
     * text, then optionally sorts them and prefixes a header. Example: "yoga  west" splits into
     * "yoga", "" and "west"; the empty word is contained in every non-null name, so that query
     * matches every named item. A blank text likewise trims to "" and matches all of them.
     */
    fun filterMatches(text: String, header: String, list: List<CountryDataStorage.CountryItem>, sortName :Boolean): ArrayList<Any> {
        val matchList = ArrayList<CountryDataStorage.CountryItem>()
        list.forEach { item ->
            // An item matches when its name contains any word of the query
            if (text.trim().split(" ").any { word ->
                    val name = item.name()
                    // Items with a null name never match, whatever the query.
                    null != name && name.contains(word, true)
                }) {
                matchList.add(item)
            }
        }

        val matchListTime :List<CountryDataStorage.CountryItem> = if (sortName) {
            matchList.sortedWith(CountryNameComparator())
        } else {
            matchList
        }

        val arr = ArrayList<Any>(matchListTime)
        // An empty match set returns an empty list, so no orphan header is added.
        if (arr.isNotEmpty()) {
            arr.add(0, SearchHeaderViewModel(header))
        }
        return arr
    }

    /**
     * Returns the target fragment only when it implements SearchActions; otherwise it returns null
     * and callbacks stop after the local work.
     */
    fun getTargetListener(): SearchAdapter.SearchActions? {
        return targetFragment as? SearchAdapter.SearchActions
    }

    companion object {

        /**
         * Per-type switches: location enables Places, the logo and the use-my-location row;
         * allClubCta enables the all-clubs row; disclaimer enables the disclaimer view; empty and
         * notEmpty choose sections by query state; and ids chooses strings. Only DEFAULT sets
         * disclaimer.
         */
        enum class SearchType(
            val location: Boolean,
            val allClubCta: Boolean,
            val disclaimer: Boolean,
            val empty: SearchDetails,
            val notEmpty: SearchDetails,
            val ids: TextDetails
        ) {
            DEFAULT(true, true, true, SearchDetails.DEFAULT_EMPTY, SearchDetails.DEFAULT_NOT_EMPTY, TextDetails.DEFAULT),
            REFINE_BY_CLASS(false, false, false, SearchDetails.REFINE_BY_CLASS_EMPTY, SearchDetails.REFINE_BY_CLASS_NOT_EMPTY, TextDetails.REFINE_BY_CLASS),
            REFINE_BY_LOCATION(true, true, false, SearchDetails.REFINE_BY_LOCATION_EMPTY, SearchDetails.REFINE_BY_LOCATION_NOT_EMPTY, TextDetails.REFINE_BY_LOCATION),
            REFINE_BY_TRAINER(false, false, false, SearchDetails.REFINE_BY_INSTRUCTOR_EMPTY, SearchDetails.REFINE_BY_INSTRUCTOR_NOT_EMPTY, TextDetails.REFINE_BY_TRAINER)
        }

        /**
         * String resources for the search bar hint and for the headers of the recent, favorites
         * and all sections.
         */
        enum class TextDetails(
            @StringRes val hint: Int,
            @StringRes val recent: Int,
            @StringRes val favorite: Int,
            @StringRes val all: Int
        ) {
            DEFAULT(R.string.type_class_or_club, R.string.recent_searches, R.string.favorites, R.string.all_clubs),
            REFINE_BY_CLASS(R.string.type_class, R.string.recent_class_search, R.string.favorite_classes, R.string.all_classes),
            REFINE_BY_LOCATION(R.string.type_address, R.string.recent_club_search, R.string.favorite_clubs, R.string.all_clubs),
            REFINE_BY_TRAINER(R.string.type_trainer, R.string.recent_trainer_search, R.string.favorite_trainers, R.string.all_trainers)
        }

        /**
         * Each field names the sources that feed one section, and null drops that section;
         * allDisclaimer replaces all while the disclaimer is visible.
         */
        enum class SearchDetails(
            val favorites: SearchSubDetails?,
            val recent: SearchSubDetails?,
            val allDisclaimer: SearchSubDetails?,
            val all: SearchSubDetails?,
            val match: SearchSubDetails?
        ) {
            DEFAULT_EMPTY(
                favorites = SearchSubDetails(topics = true, clubs = true, instructors = true),
                recent = SearchSubDetails(topics = true, clubs = true, instructors = true),
                allDisclaimer = SearchSubDetails(topics = false, clubs = true, instructors = false),
                all = SearchSubDetails(topics = false, clubs = true, instructors = false),
                match = null
            ),
            DEFAULT_NOT_EMPTY(
                favorites = null,
                recent = null,
                allDisclaimer = null,
                all = null,
                match = SearchSubDetails(topics = true, clubs = true, instructors = true)
            ),
            REFINE_BY_CLASS_EMPTY(
                favorites = SearchSubDetails(topics = true, clubs = false, instructors = false),
                recent = SearchSubDetails(topics = true, clubs = false, instructors = false),
                allDisclaimer = null,
                all = SearchSubDetails(topics = true, clubs = false, instructors = false),
                match = null
            ),
            REFINE_BY_CLASS_NOT_EMPTY(
                favorites = null,
                recent = null,
                allDisclaimer = null,
                all = null,
                match = SearchSubDetails(topics = true, clubs = false, instructors = false)
            ),
            REFINE_BY_LOCATION_EMPTY(
                favorites = SearchSubDetails(topics = false, clubs = true, instructors = false),
                recent = SearchSubDetails(topics = false, clubs = true, instructors = false),
                allDisclaimer = null,
                all = SearchSubDetails(topics = false, clubs = true, instructors = false),
                match = null
            ),
            REFINE_BY_LOCATION_NOT_EMPTY(
                favorites = null,
                recent = null,
                allDisclaimer = null,
                all = null,
                match = SearchSubDetails(topics = false, clubs = true, instructors = false)
            ),
            /**
             * favorites is null, so trainer searches show no favorites section.
             */
            REFINE_BY_INSTRUCTOR_EMPTY(
                favorites = null,
                recent = SearchSubDetails(topics = false, clubs = false, instructors = true),
                allDisclaimer = null,
                all = SearchSubDetails(topics = false, clubs = false, instructors = true),
                match = null
            ),
            REFINE_BY_INSTRUCTOR_NOT_EMPTY(
                favorites = null,
                recent = null,
                allDisclaimer = null,
                all = null,
                match = SearchSubDetails(topics = false, clubs = false, instructors = true)
            )
        }

        /**
         * Flags for topic subtopics, clubs and instructors, all false by default.
         */
        data class SearchSubDetails(val topics: Boolean = false, val clubs: Boolean = false, val instructors: Boolean = false)

        // Factory
        fun newInstance(
            type: SearchType,
            parent: HomeTabMainFragment
        ): HomeTabSearchFragment {
            /**
             * The arguments carry the serialized type and false under the "false" key, which
             * onViewCreated reads back into popOnSelect. The parent becomes the target fragment
             * with request code 1, and getTargetListener later casts it.
             */
            val bundle = Bundle().apply {
                putSerializable("searchType", type)
                putBoolean("false", false)
            }
            return HomeTabSearchFragment().apply {
                arguments = bundle
                setTargetFragment(parent, 1)
            }
        }
    }


}
