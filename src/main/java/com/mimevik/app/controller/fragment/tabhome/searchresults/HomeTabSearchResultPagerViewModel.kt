/*
 * A view model for one pager tab of home search results, which loads classes for a single topic
 * group page by page through a Volley search request. The filters come from a parent
 * HomeTabSearchResultViewModel, and plugParent must run before any load, because doLoadDataset
 * returns early while those fields are null. Each response is filtered on the client, appended to
 * the tab's data and published through dataset, where datasetItems sorts and groups it. Error
 * text, the try-again button and the pull-to-refresh lock are driven by _errorMessageText,
 * _tryAgainButtonVisibility and the _timeLeft countdown. Location permission and lookup run before
 * loading whenever no club, address, all-clubs choice or stored location is available.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.location.LocationManager
import android.os.Bundle
import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BookableAdapter
import com.mimevik.app.controller.fragment.other.bookablelistpager.BookableListPagerViewModel
import com.mimevik.app.manager.LocationFailureListener
import com.mimevik.app.manager.LocationStore
import com.mimevik.app.manager.LocationSuccessListener
import com.mimevik.app.manager.PermissionManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.interfaces.Timeable
import com.mimevik.app.model.viewModel.NoSearchResultViewModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.spToPx
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.google.android.gms.location.LocationServices
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Calendar
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt
import storage.StorageProvider

class HomeTabSearchResultPagerViewModel(
		application: Application,
		private val requestQueue: com.android.volley.RequestQueue,
		r: Resources
) : BookableListPagerViewModel(
		application,
		requestQueue,
		r
), LifecycleEventObserver {
	
	/**
	 * These filter sources are shared from the parent and stay null until plugParent assigns them;
	 * they are read with peekValue at request time.
	 */
	private var _advancedFilters: PeekableLiveData<HomeTabSearchResultViewModel.AdvancedFilters>? = null
	private var _availabilityFilterVisibility: PeekableLiveData<Int>? = null
	private var _instructorFilter: PeekableLiveData<InstructorModel?>? = null
	private var _locationFilter: PeekableLiveData<HomeTabSearchResultViewModel.LocationFilter>? = null
	private var _reloadPagerFragments: PeekableLiveData<Boolean>? = null
	private var _timeFilter: PeekableLiveData<Calendar?>? = null
	private var _topicFilter: PeekableLiveData<HomeTabSearchResultViewModel.TopicFilter>? = null
	private var _topicGroup: TopicGroupModel? = null
	/**
	 * The loading strings reuse the same empty list as the no-results strings.
	 */
	override val noResultsStrings: List<Int> = emptyList()
	override val loadingStrings: List<Int> = noResultsStrings
	override val recyclerItemSpacing: Int = spToPx(application, 8)
	override val recyclerPaddingStart: Int = spToPx(application, 16)
	override val recyclerPaddingEnd: Int = spToPx(application, 16)
	override val recyclerPaddingBottom: Int = spToPx(application, 16)
	
	/**
	 * Read in parameters only when the all-clubs location filter is active.
	 */
	private val _countryCode: PeekableLiveData<String>
			= LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
	/**
	 * One request asks for this many classes, and a response of exactly this size is taken to mean
	 * more pages exist.
	 */
	private val pageSize: Int = 25
	/**
	 * Milliseconds left on requestTimer; 0 means no countdown is running and pull to refresh is
	 * allowed.
	 */
	private val _timeLeft = PostableLiveData<Long>().apply { setValue(0L) }
	private val _searchRequestError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
	
	// Blocks pull to refresh until the countdown is over
	val requestTimer: CountDownTimer = object : CountDownTimer(1000L, 500L) {
		// Resets to 0 so pullToRefreshEnabled turns true and the "..." suffix leaves the try-again
		// text.
		override fun onFinish() {
			_timeLeft.setValue(0L)
		}
		
		override fun onTick(millisUntilFinished: Long) {
			_timeLeft.setValue(millisUntilFinished)
		}
	}
	/**
	 * A non-null message makes the error view visible and hides the results, through
	 * errorMessageVisibility and resultsVisibility.
	 */
	private val _errorMessageText = PostableLiveData<String?>().apply { setValue(null) }
	private val _tryAgainButtonVisibility = PostableLiveData<Boolean>().apply { setValue(false) }
	/**
	 * Runs whenever the parent signals a reload, whatever value it carries: it clears the pages
	 * and errors, then fetches the first page again only if this tab is currently resumed.
	 */
	private val reloadObserver: Observer<Boolean> = Observer {
		resetTabInfo()
		
		if (isResumed) {
			doLoadDataset(0)
		}
	}
	/**
	 * Changes only when this object receives lifecycle events through onStateChanged.
	 */
	private var isResumed: Boolean = false
	/**
	 * Replaced in plugParent so that the default fromDate comes from the parent's calendar.
	 */
	private var _newTimezonedCalendar: () -> Calendar = { Calendar.getInstance() }
	
	override val showLoader: PeekableLiveData<Int> = androidx.activity.r.y1(
		_showLoader.map { toFullScreenLoader(it) }
	)
	/**
	 * _showLoader counts requests in flight: each search or location lookup adds 1 and its
	 * completion subtracts 1, so the pagination loader shows the live count.
	 */
	override val showPaginationLoader: PeekableLiveData<Int> = androidx.activity.r.y1(
		_showLoader.map { toPaginationLoader(it) }
	)
	
	val searchRequestError: PeekableLiveData<VolleyError>
			= _searchRequestError
	/**
	 * Lets a pull start only when no countdown is running, for example false at 700 ms left and
	 * true at 0.
	 */
	val pullToRefreshEnabled: LiveData<Boolean> = _timeLeft
		.map { it == 0L }
	/**
	 * Each refresh of _datasetRefresh rebuilds the whole list from the tab's accumulated data.
	 */
	override val dataset: LiveData<List<Timeable>> = _datasetRefresh
		.map { mapFlag(this, application, it) }
	
	/**
	 * Builds the list shown for the tab: it sorts the loaded classes, groups them through
	 * BookableAdapter, sets the empty message when nothing will arrive, and adds a footer after
	 * the final page.
	 */
	private fun datasetItems(application: Application): List<Timeable> {
			val tabInfo: BookableListPagerViewModel.TabInfo? = _tabInfo.peekValue()
			
			if (tabInfo == null) {
				return emptyList<Timeable>()
			}
			val data: MutableList<Timeable> = tabInfo.data
			// Sorts tabInfo.data in place, so later pages are merged into start-time order across
			// everything already loaded.
			sortDataset(0, data)
			var items: List<Timeable> = BookableAdapter.groupTimeables(
				application,
				data,
				recyclerHasHeaders,
				sortBy
			)
			val moreData: Boolean = tabInfo.moreData
			
			// An empty list with more pages pending means a later page may still fill it, so the
			// error is shown only after the last page.
			if (items.isEmpty() && !moreData) {
				showEmptyError()
			}
			
			// Appends an end-of-results row once the last page is loaded
			if (items.isNotEmpty() && !moreData) {
				val withFooter: MutableList<Timeable> = items.toMutableList()
				withFooter.add(NoSearchResultViewModel(
					resources.getString(R.string.search_results_ended)
				).apply(fun NoSearchResultViewModel.() {
					// The footer takes the header position of the first item, or 0 when there is
					// none.
					headerPosition = withFooter.firstOrNull()?.headerPosition ?: 0
				}))
				items = withFooter
			}
			
			return items
		}
	val errorMessageText: PeekableLiveData<String?>
			= _errorMessageText
	val errorMessageVisibility: LiveData<Int>
			= _errorMessageText.map(::toErrorMessageVisibility)
	val tryAgainButtonVisibility: LiveData<Int>
			= _tryAgainButtonVisibility.map { toTryAgainButtonVisibility(it) }
	val tryAgainButtonText: LiveData<String>
			= _timeLeft.map { mapLongValue(this, it) }
	
	override val resultsVisibility: LiveData<Int> = errorMessageVisibility
		.map(::toResultsVisibility)
	
	/**
	 * Maps any value to 8, so the no-results view stays gone; an empty search shows the error
	 * message instead.
	 */
	override val noResultVisibility: LiveData<Int> = resultsVisibility
		.map { 8 }
	
	/**
	 * Keeps every class unless restrictBrand is on; then only classes whose brandCode equals the
	 * brand string, ignoring case, are kept, and an IllegalStateException during the comparison
	 * drops the class.
	 */
	private val restrictBrandFilter: (ClassModel) -> Boolean = { model ->
		_advancedFilters?.peekValue()?.restrictBrand != true
			|| try { model.brandCode.equals(
					resources.getString(R.string.brand),
					ignoreCase = true
			) } catch (e: IllegalStateException) { false }
	}
	/**
	 * The onlyAvailable filter applies only while the parent's availability control has visibility
	 * 0; when it applies, a class is kept if it is included in the membership or already booked.
	 */
	private val onlyAvailableFilter: (ClassModel) -> Boolean = { model ->
		!(_advancedFilters?.peekValue()?.onlyAvailable == true
				&& _availabilityFilterVisibility?.value == 0)
			|| model.includedInMembership == true || model.isBooked()
	}
	/**
	 * With onlyCapacity on, a class is kept if the user still has capacity on it or has already
	 * booked it.
	 */
	private val onlyCapacityFilter: (ClassModel) -> Boolean = { model ->
		_advancedFilters?.peekValue()?.onlyCapacity != true
			|| model.currentCapacityForUser() > 0 || model.isBooked()
	}
	
	/**
	 * Starts the countdown first, so further pulls stay disabled for about a second while the
	 * location is refreshed and the data reloaded.
	 */
	override fun onPullToRefresh(activity: Activity) {
		requestTimer.start()
		refreshLocation(activity) { reloadDataset() }
	}
	
	/**
	 * Builds the search request body from the current filters, for the given page number.
	 */
	private fun parameters(
			page: Int,
			topicGroup: TopicGroupModel,
			topicFilter: HomeTabSearchResultViewModel.TopicFilter,
			locationFilter: HomeTabSearchResultViewModel.LocationFilter,
			timeFilter: Calendar?,
			instructorFilter: InstructorModel?,
			advancedFilters: HomeTabSearchResultViewModel.AdvancedFilters
	): JsonObject {
		val parameters: JsonObject = JsonObject()
		
		if (advancedFilters.restrictBrand) {
			parameters.addProperty("brandCode", resources.getString(R.string.brand))
		}
		
		// All clubs searches by country when a country code is stored; otherwise it sends latitude
		// and longitude 0 with the largest Int distance.
		if (locationFilter.allClubs) {
			val countryCode: String? = _countryCode.peekValue()
			
			if (countryCode != null) {
				parameters.addProperty("countryCode", countryCode)
			} else {
				parameters.addProperty("latitude", 0)
				parameters.addProperty("longitude", 0)
				parameters.addProperty("distance", Int.Companion.MAX_VALUE)
			}
		} else {
			// Location precedence is club id, then a chosen address, then the last stored device
			// location; if none exists, no location keys are sent.
			locationFilter.club?.id?.let {
				parameters.addProperty("clubId", it.toInt())
			} ?: locationFilter.address?.let {
				parameters.addProperty("latitude", it.lat)
				parameters.addProperty("longitude", it.lng)
				parameters.addProperty("distance", advancedFilters.maxDistance.toInt())
			} ?: LocationStore.lastLocation?.let {
				parameters.addProperty("latitude", it.latitude)
				parameters.addProperty("longitude", it.longitude)
				parameters.addProperty("distance", advancedFilters.maxDistance.toInt())
			}
		}
		
		instructorFilter?.let { parameters.addProperty("instructorId", it.id) }
		
		// Starts from every subtopic of the group's topics, then a selected topic and after it a
		// selected subtopic each replace subtopicIds, so the narrowest choice is the one sent.
		var subTopicArray = JsonArray()
		StorageProvider.countryDataStorage.getTopics(getApplication())
			.filter { topicGroup.topicIds.contains(it.id) }
			.forEach { topic ->
				topic.subTopics?.forEach({ subTopicArray.add(it.id) })
			}
		parameters.add("subtopicIds", subTopicArray)
		
		topicFilter.topic?.let { topic ->
			subTopicArray = JsonArray()
			topic.subTopics?.forEach({ subTopicArray.add(it.id) })
			parameters.add("subtopicIds", subTopicArray)
		}
		
		topicFilter.subTopic?.let { subTopic ->
			JsonArray().let { subTopicArray ->
				subTopicArray.add(subTopic.id)
				parameters.add("subtopicIds", subTopicArray)
			}
		}
		
		// Prices snap to the nearest multiple of priceInterval, for example minPrice 23 with
		// interval 10 gives 2.3, which rounds to 2 and is sent as 20, and maxPrice 87 becomes 90.
		parameters.apply({
			addProperty(
				"minPrice",
				ceil(((advancedFilters.minPrice / advancedFilters.priceInterval).roundToInt() * advancedFilters.priceInterval).toDouble())
					.toFloat()
			)
			addProperty(
				"maxPrice",
				floor(((advancedFilters.maxPrice / advancedFilters.priceInterval).roundToInt() * advancedFilters.priceInterval).toDouble())
					.toFloat()
			)
			// The start date is sent in epoch seconds, falling back to the current time from the
			// parent's calendar factory.
			addProperty("fromDate", (timeFilter ?: _newTimezonedCalendar()).timeInMillis / 1000)
			addProperty("pageSize", pageSize)
			addProperty("pageNumber", page)
		})
		return parameters
	}
	
	/**
	 * Loads only if needed once the location is settled, then passes the topic group's name under
	 * the key "value" when the group has one.
	 */
	override fun onResume(activity: Activity) {
		refreshLocation(activity) { loadDatasetIfNecessary() }
		
		_topicGroup?.name?.let { name ->
			val application: ApplicationClass = getApplication()
			val bundle = Bundle()
			bundle.putString("value", name)
			kotlin.jvm.internal.k_2.b1(application, "app_event_search_select_topic_group", bundle)
		}
	}
	
	private fun clearErrors() {
		_errorMessageText.setValue(null)
		_tryAgainButtonVisibility.setValue(false)
	}
	
	/**
	 * Chooses the message from permission and provider state, and always shows try again so the
	 * user can retry after changing settings.
	 */
	private fun showLocationError() {
		val permissions = arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
		val permissionDenied: Boolean =
				ContextCompat.checkSelfPermission(getApplication<Application>(), permissions[0]) != 0
		val locationManager = getApplication<Application>().getSystemService("location") as? LocationManager
		val locationEnabled: Boolean = locationManager != null
				&& (locationManager.isProviderEnabled("gps") || locationManager.isProviderEnabled("network"))
		// With permission granted and a provider on, the device simply has no fix yet; a disabled
		// provider is reported before a denied permission.
		val message: String? = when {
			!permissionDenied && locationEnabled -> resources.getString(R.string.no_location)
			!locationEnabled -> resources.getString(R.string.location_disabled_go_settings_or_select_club)
			permissionDenied -> resources.getString(R.string.location_permission_disabled_go_settings_or_select_club)
			else -> _errorMessageText.getValue()
		}
		
		if (message != null) {
			_errorMessageText.setValue(message)
		}
		_tryAgainButtonVisibility.setValue(true)
	}
	
	private fun showEmptyError() {
		_errorMessageText.setValue(resources.getString(R.string.no_classes_change_filters))
		_tryAgainButtonVisibility.setValue(false)
	}
	
	private fun showSearchUnavailable() {
		_errorMessageText.setValue(resources.getString(R.string.search_unavailable))
		_tryAgainButtonVisibility.setValue(true)
	}
	
	// Asks for the location permission only when no other location source is selected
	private fun refreshLocation(activity: Activity?, callback: () -> Unit) {
		val locationFilter: HomeTabSearchResultViewModel.LocationFilter? = _locationFilter?.peekValue()
		
		// Runs the callback right away when there is no activity, or when the filter already gives
		// a location source; otherwise, including a null filter, it requests the permission first.
		if (activity == null || locationFilter != null && (locationFilter.club != null
						|| locationFilter.address != null || locationFilter.allClubs
						|| LocationStore.lastLocation != null)) {
			callback()
		} else {
			PermissionManager.requestPermission(
					activity,
					arrayOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"),
					resources.getString(R.string.we_need_your_location),
					LocationPermissionCallback(callback, this)
			)
		}
	}
	
	/**
	 * Removes the forever observer, which would otherwise keep this view model referenced by the
	 * parent's LiveData.
	 */
	public override fun onCleared() {
		super.onCleared()
		_reloadPagerFragments?.removeObserver(reloadObserver)
	}
	
	/**
	 * The page requested is tabInfo.pageNumber, not the argument; the method returns quietly while
	 * any required filter is missing or no pages remain.
	 */
	public override fun doLoadDataset(i: Int) {
		val tabInfo: BookableListPagerViewModel.TabInfo? = _tabInfo.peekValue()
		
		if (tabInfo == null) {
			return
		}
		val app: ApplicationClass = getApplication()
		
		if (!tabInfo.moreData) {
			return
		}
		val locationFilter: HomeTabSearchResultViewModel.LocationFilter? = _locationFilter?.peekValue()
		
		if (locationFilter == null) {
			return
		}
		
		// Only a missing location produces a visible error here; the other guards return without
		// any message.
		if (!(locationFilter.club != null || locationFilter.address != null
						|| locationFilter.allClubs || LocationStore.lastLocation != null)) {
			showLocationError()
			return
		}
		val topicGroup: TopicGroupModel? = _topicGroup
		
		if (topicGroup == null) {
			return
		}
		
		val advancedFilters: HomeTabSearchResultViewModel.AdvancedFilters? =
				_advancedFilters?.peekValue()
		
		if (advancedFilters == null) {
			return
		}
		
		val topicFilter: HomeTabSearchResultViewModel.TopicFilter? = _topicFilter?.peekValue()
		
		if (topicFilter == null) {
			return
		}
		val timeFilterLive: PeekableLiveData<Calendar?>? = _timeFilter
		
		if (timeFilterLive == null) {
			return
		}
		val timeFilter: Calendar? = timeFilterLive.getValue()
		val instructorFilterLive: PeekableLiveData<InstructorModel?>? = _instructorFilter
		
		if (instructorFilterLive == null) {
			return
		}
		val instructorFilter: InstructorModel? = instructorFilterLive.getValue()
		val params: JsonObject = parameters(
			tabInfo.pageNumber,
			topicGroup,
			topicFilter,
			locationFilter,
			timeFilter,
			instructorFilter,
			advancedFilters
		)
		clearErrors()
		
		// The increment is matched by the decrement in the success and the error callbacks below.
		_showLoader.setValue(_showLoader.getValue()!! + 1)
		
		requestQueue.add(
			WebServiceManager.getInstance()
				.classes()
				.search(
						app,
						params,
						{ response ->
							val (_, classes) = response
							_showLoader.setValue(_showLoader.getValue()!! - 1)
							
							if (classes != null) {
								// For example, 25 classes means another page may follow, while 24
								// or 0 marks the end.
								val moreData: Boolean = !classes.isEmpty() && classes.size == pageSize
								
								tabInfo.moreData = moreData
								// Filtering happens after moreData is computed, so a page emptied
								// by these filters does not end pagination.
								val filteredClasses: List<ClassModel> = classes.filter(restrictBrandFilter)
									.filter(onlyAvailableFilter)
									.filter(onlyCapacityFilter)
								
								tabInfo.data.addAll(filteredClasses.toMutableList())
								refreshDataset()
								
								// Everything on this page was filtered out, so fetch the next one
								if (filteredClasses.isEmpty() && moreData) {
									loadNextPage()
								}
							}
						},
						{
							// Shows the unavailable message, and try again lets the user retry.
							_showLoader.setValue(_showLoader.getValue()!! - 1)
							_searchRequestError.setValue(it)
							showSearchUnavailable()
						}
				)
				.apply({
					// The tag groups search requests in the queue, and caching is off so results
					// stay current.
					setTag("SEARCH")
					setShouldCache(false)
				})
		)
	}
	
	/**
	 * Only resume and pause matter here; they gate the reloads from reloadObserver and
	 * onLoadingChanged.
	 */
	public override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
		when (event) {
			Lifecycle.Event.ON_RESUME -> isResumed = true
			Lifecycle.Event.ON_PAUSE -> isResumed = false
			else -> {}
		}
	}
	
	/**
	 * Must run before loading: it subscribes to the parent's reload signal and takes its filter
	 * LiveData and calendar factory.
	 */
	fun plugParent(parent: HomeTabSearchResultViewModel, topicGroup: TopicGroupModel) {
		_reloadPagerFragments = parent.reloadPagerFragments?.apply {
			observeForever(reloadObserver)
		}
		
		_topicGroup = topicGroup
		_topicFilter = parent.topicFilter
		_locationFilter = parent.locationFilter
		_timeFilter = parent.timeFilter
		_newTimezonedCalendar = { parent.newTimezonedCalendar() }
		_instructorFilter = parent.instructorFilter
		_advancedFilters = parent.advancedFilters
		_availabilityFilterVisibility = parent.availabilityFilterVisibility
	}
	
	/**
	 * Clears any error along with the paged data, so a reload starts without a stale message.
	 */
	public override fun resetTabInfo() {
		super.resetTabInfo()
		clearErrors()
	}
	
	/**
	 * Lists of 0 or 1 items are left as they are.
	 */
	override fun sortDataset(i: Int, data: MutableList<Timeable>) {
		if (data.size > 1) {
			data.sortWith(HomeTabSearchResultPagerViewModel.StartTimeComparator())
		}
	}
	
	/**
	 * Orders timeables by ascending startTime through compareValues.
	 */
	class StartTimeComparator : Comparator<Timeable> {
		
		override fun compare(left: Timeable, right: Timeable): Int {
			return compareValues(left.startTime(), right.startTime())
		}
	}
	
	/**
	 * Handles the permission result for refreshLocation and then reads the fused provider's last
	 * location before running the pending load callback.
	 */
	class LocationPermissionCallback(
			private val callback: () -> Unit,
			private val model: HomeTabSearchResultPagerViewModel
	) : PermissionManager.PermissionResultListener {
		
		override fun onPermissionGranted() {
			val alreadyHasLocation: Boolean = LocationStore.lastLocation != null
			
			// When a location is already stored, the load runs at once and the fetch below only
			// refreshes it in the background, so the loader stays off.
			if (alreadyHasLocation) {
				callback()
			} else {
				// With no stored location, the load waits for the lookup, and the loader counts it
				// until LocationFetchCallback finishes.
				model._showLoader.setValue(model._showLoader.getValue()!! + 1)
			}
			val application: Context = model.getApplication<ApplicationClass>()
			val fetchCallback = LocationFetchCallback(alreadyHasLocation, model, callback)
			
			try {
				val locationManager = application.getSystemService("location") as? LocationManager
				
				// Without a GPS or network provider the lookup cannot succeed, so it ends at once
				// and the load goes ahead, which then shows the location error.
				if (locationManager == null
						|| !locationManager.isProviderEnabled("gps") && !locationManager.isProviderEnabled("network")) {
					fetchCallback.onLocationUnavailable()
				} else {
					val client = LocationServices.getFusedLocationProviderClient(application)
					val task = client.lastLocation
					task.addOnSuccessListener(LocationSuccessListener(fetchCallback, client))
					task.addOnFailureListener(LocationFailureListener(fetchCallback))
					task.addOnCanceledListener { fetchCallback.onLocationUnavailable() }
				}
			} catch (e: Exception) {
				e.printStackTrace()
				fetchCallback.onLocationUnavailable()
			}
		}
		
		/**
		 * The load still runs; doLoadDataset then shows the location error if no other location
		 * source exists.
		 */
		override fun onPermissionDenied() {
			callback()
		}
		
		/**
		 * Ends a location lookup: it gives back the loader count and runs the load only when the
		 * load was held for it, so the callback runs once in either case.
		 */
		class LocationFetchCallback(
				private val alreadyHasLocation: Boolean,
				private val model: HomeTabSearchResultPagerViewModel,
				private val callback: () -> Unit
		) : LocationStore.LocationCallbackListener {
			
			override fun onLocationUnavailable() {
				if (!alreadyHasLocation) {
					model._showLoader.setValue(model._showLoader.getValue()!! - 1)
					callback()
				}
			}
			
			override fun onSuccess() {
				if (!alreadyHasLocation) {
					model._showLoader.setValue(model._showLoader.getValue()!! - 1)
					callback()
				}
			}
		}
	}
	
	companion object {
		
		/**
		 * Matches the 1000 ms length of requestTimer.
		 */
		const val REQUEST_PERIOD = 1000L

		/** This pager never shows the full-screen loader. */
		@JvmStatic
		fun toFullScreenLoader(loader: Int): Int = if (loader == 0) 0 else 0

		@JvmStatic
		fun toPaginationLoader(loader: Int): Int = if (loader == 0) 0 else loader

		@JvmStatic
		fun toTryAgainButtonVisibility(tryAgain: Boolean): Int = if (tryAgain) 0 else 8

		@JvmStatic
		fun toErrorMessageVisibility(errorMessage: String?): Int = if (errorMessage != null) 0 else 8

		/**
		 * Results show unless the error message is visible: 0 gives 8, while 8 or null gives 0.
		 */
		@JvmStatic
		fun toResultsVisibility(errorMessageVisibility: Int?): Int =
			if (errorMessageVisibility == null || errorMessageVisibility != 0) 0 else 8

		/**
		 * Same as reloadObserver: the value is ignored.
		 */
		@JvmStatic
		fun onLoadingChanged(viewModel: HomeTabSearchResultPagerViewModel, reload: Boolean?) {
			viewModel.resetTabInfo()
			
			if (viewModel.isResumed) {
				viewModel.doLoadDataset(0)
			}
		}

		/**
		 * Same as pullToRefreshEnabled: on once the countdown is over.
		 */
		@JvmStatic
		fun mapFromLong(timeLeft: Long?): Boolean = timeLeft == 0L

		/**
		 * dataset's mapping: the sorted, grouped classes of the loaded pages.
		 */
		@JvmStatic
		fun mapFlag(viewModel: HomeTabSearchResultPagerViewModel, application: Application, refresh: Boolean?): List<Timeable> =
			viewModel.datasetItems(application)

		/**
		 * tryAgainButtonText's mapping.
		 */
		@JvmStatic
		fun mapLongValue(viewModel: HomeTabSearchResultPagerViewModel, timeLeft: Long): String {
			// While a countdown runs the label ends in "...", for example at 500 ms left, and at 0
			// it is the plain try_again text.
			return viewModel.resources.getString(R.string.try_again) + (if (timeLeft > 0) "..." else "")
		}
	}
}
