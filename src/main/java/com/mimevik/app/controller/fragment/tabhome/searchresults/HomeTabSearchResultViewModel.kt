/*
 * Keeps the search-results filter state (topic, location, instructor, time and advanced filters)
 * and derives the labels, colors, typefaces, drawables and visibilities of the filter bar from it.
 * Selector and clear methods change a filter object in place, set the live data again, and call
 * resetAllTabs so the results pager reloads. Most of them do this only when the selection really
 * changed. The init block builds each derived value with mapLiveData or MergeableLiveData.merge,
 * and each update re-reads current state through peekValue, so fields must be assigned in the
 * order shown. Two observeForever registrations, on the country code and on the timezone, are
 * removed in onCleared. The companion object holds pure mapping helpers and live-data updaters
 * that repeat the init-block rules.
 */
package com.mimevik.app.controller.fragment.tabhome.searchresults

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.tablayout.TabLayoutViewModel
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.model.GooglePlace
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicGroupModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.ViewSettingsModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.google.android.libraries.places.api.model.Place
import java.util.Calendar
import java.util.TimeZone
import androidx.lifecycle.map as mapLiveData

/**
 * The suppression covers the Resources.getDrawable calls that pass the application theme directly,
 * in init and in the companion helpers.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class HomeTabSearchResultViewModel(
  application: Application,
  requestQueue: com.android.volley.RequestQueue,
  r: Resources
) : TabLayoutViewModel(application, requestQueue, r) {

  // data
  data class TopicFilter(var topic: TopicModel? = null, var subTopic: SubTopicModel? = null) {
    /**
     * True when a topic or a sub topic is chosen; the selectors never leave both set at once,
     * because each of them clears the other.
     */
    fun hasSelection(): Boolean {
      return topic != null || subTopic != null
    }
  }

  /**
   * Three exclusive location modes set by the selectors: one club, all clubs, or a searched
   * address. All three empty means current location, which both onSelectCurrentLocation and
   * onClearLocation produce.
   */
  data class LocationFilter(
    var club: ClubModel? = null,
    var allClubs: Boolean = false,
    var address: GooglePlace? = null
  ) {
    /**
     * All-clubs mode counts as a selection even though club and address are both null.
     */
    fun hasSelection(): Boolean {
      return club != null || address != null || allClubs
    }
  }

  /**
   * maxPrice and maxClassPrice start equal, so the price filter is not counted until they differ;
   * observeCountryCode later overwrites maxClassPrice, maxPrice and priceInterval from the country
   * setting.
   */
  data class AdvancedFilters(
    var minPrice: Float = 0f,
    var maxPrice: Float = 1000000f,
    var maxDistance: Float = 50f,
    var restrictBrand: Boolean = false,
    var onlyCapacity: Boolean = false,
    var onlyAvailable: Boolean = false,
    var maxClassPrice: Float = 1000000f,
    var priceInterval: Float = 1f
  )

  // live
  private val _user: PeekableLiveData<UserModel>
  /**
   * Drives the timezone lookup, the price ceiling through countryObserver, the availability
   * visibility and the all-clubs label.
   */
  private val _countryCode: PeekableLiveData<String>
  /**
   * Topic groups as stored for the country, before the all group is inserted.
   */
  private val _sourceTopicGroups: PeekableLiveData<List<TopicGroupModel>>
  /**
   * Source groups with the all group at index 0; the tab titles and the tab layout visibility are
   * built from this list.
   */
  private val _topicGroups: PeekableLiveData<List<TopicGroupModel>>
  val topicGroups: PeekableLiveData<List<TopicGroupModel>>
  /**
   * One title per entry of topicGroups, in the same order.
   */
  override val _tabs: MergeableLiveData<List<String>>
  /**
   * Holds a single TopicFilter instance for the life of the view model; selectors change it and
   * set it again instead of creating a new one.
   */
  private val _topicFilter: PostableLiveData<TopicFilter>
  /**
   * Same single-instance rule as the topic filter.
   */
  private val _locationFilter: PostableLiveData<LocationFilter>
  /**
   * Null means no time is chosen, and the time label then shows the current time in the country
   * timezone.
   */
  private val _timeFilter: PostableLiveData<Calendar?>
  /**
   * Null means any trainer.
   */
  private val _instructorFilter: PostableLiveData<InstructorModel?>
  /**
   * updateAdvancedFilters replaces the whole object, while observeCountryCode changes the current
   * instance in place.
   */
  private val _advancedFilters: PostableLiveData<AdvancedFilters>
  val advancedFilters: PeekableLiveData<AdvancedFilters>
  /**
   * VISIBLE only when the membership country of the user equals the current country code; it also
   * decides whether onlyAvailable is counted.
   */
  val availabilityFilterVisibility: MergeableLiveData<Int>
  /**
   * GONE when a club or all clubs is chosen and VISIBLE for an address or current location; it
   * also decides whether maxDistance is counted.
   */
  val distanceAdvancedFilterVisibility: PeekableLiveData<Int>
  /**
   * A value pushed through updateConfigChanged makes every source merged with configChanged fetch
   * its drawables and colors again.
   */
  private val _configChanged: PostableLiveData<Boolean>
  val configChanged: PeekableLiveData<Boolean>
  override val _tabLayoutVisibility: MergeableLiveData<Int>
  /**
   * Kept as fields so that onCleared removes the same instances that init registered with
   * observeForever.
   */
  private val timezoneObserver: Observer<String?>
  private val countryObserver: Observer<String?>
  /**
   * Timezone ID from the country timezone setting, or null when there is no country code or the
   * setting is blank.
   */
  private val _currentTimezone: MergeableLiveData<String?>
  /**
   * Number of advanced filters that are off their neutral value and whose control is currently
   * applicable.
   */
  private val _advancedFilterCount: MergeableLiveData<Int>
  /**
   * The filter button shows either the count or the icon: the count text and its visibility appear
   * for counts above 0, and the icon appears only at 0.
   */
  val filterButtonCountText: LiveData<String>
  val filterButtonCountVisibility: LiveData<Int>
  val filterButtonIconVisibility: LiveData<Int>
  val topicFilter: PeekableLiveData<TopicFilter>
  val classRefineBackground: MergeableLiveData<Drawable>
  val classRefineHintTextColor: LiveData<Int>
  val subTopicFilterTextColor: LiveData<Int>
  val subTopicFilterTypeface: LiveData<Int>
  val subTopicFilterText: LiveData<String>
  val topicFilterText: LiveData<String>
  val subTopicFilterTextVisibility: LiveData<Int>
  val topicContainerVisibility: LiveData<Int>
  val clearTopicButtonVisibility: LiveData<Int>
  val locationFilter: PeekableLiveData<LocationFilter>
  val locationClubIconVisibility: LiveData<Int>
  val locationClubIconIcon: LiveData<Drawable?>
  val locationRefineBackground: MergeableLiveData<Drawable>
  val locationRefineHintTextColor: LiveData<Int>
  val locationFilterTextColor: MergeableLiveData<Int>
  val locationFilterTypeface: LiveData<Int>
  val locationFilterText: LiveData<String?>
  val clearLocationButtonVisibility: LiveData<Int>
  val instructorFilter: PeekableLiveData<InstructorModel?>
  val instructorRefineBackground: MergeableLiveData<Drawable>
  val instructorRefineHintTextColor: LiveData<Int>
  val instructorFilterTextColor: LiveData<Int>
  val instructorFilterTypeface: LiveData<Int>
  val instructorFilterText: LiveData<String>
  val clearInstructorButtonVisibility: LiveData<Int>
  val timeFilter: PeekableLiveData<Calendar?>
  val timeRefineBackground: MergeableLiveData<Drawable>
  val timeRefineHintTextColor: LiveData<Int>
  val timeFilterTextColor: LiveData<Int>
  val timeFilterTypeface: LiveData<Int>
  val timeFilterText: LiveData<String>
  val clearTimeButtonVisibility: LiveData<Int>
  /**
   * Active or inactive text and hint colors for the four search fields, keyed by field name.
   */
  val refineBackground: MergeableLiveData<Map<String, ViewSettingsModel>>

  // buttons
  fun onClearTopic() {
    // Clearing the topic behaves exactly like choosing all classes, including doing nothing when
    // nothing is selected.
    onSelectAllClasses()
  }
  fun onClearLocation() {
    val filter = _locationFilter.peekValue() ?: return

    // The tabs reload only when some location mode was active, so a clear that changes nothing
    // does not reload the pager.
    if (filter.club != null || filter.address != null || filter.allClubs) {
      filter.club = null
      filter.address = null
      filter.allClubs = false
      // Changing the fields notifies no one; setting the same instance again is what pushes the
      // change to observers.
      _locationFilter.value = filter

      resetAllTabs()
    }
  }
  fun onClearInstructor() {
    // Uses an equality check, so clearing an instructor that is already empty does not reload
    // anything.
    if (_instructorFilter.peekValue() != null) {
      _instructorFilter.value = null

      resetAllTabs()
    }
  }
  fun onClearTime() {
    if (_timeFilter.peekValue() != null) {
      _timeFilter.value = null

      resetAllTabs()
    }
  }

  // selectors general
  fun onSelectTopic(topic: TopicModel) {
    val filter = _topicFilter.peekValue() ?: return

    // Example: with topic A chosen and no sub topic, choosing A again fails both checks and
    // nothing reloads; choosing B, or choosing A while a sub topic is set, replaces the selection.
    if (filter.subTopic != null || filter.topic != topic) {
      // Topic and sub topic are exclusive, so choosing a topic drops the sub topic.
      filter.subTopic = null
      filter.topic = topic
      _topicFilter.value = filter

      resetAllTabs()
    }
  }
  fun onSelectSubTopic(subTopic: SubTopicModel) {
    val filter = _topicFilter.peekValue() ?: return

    // Mirrors onSelectTopic: a sub topic replaces any chosen topic.
    if (filter.subTopic != subTopic || filter.topic != null) {
      filter.subTopic = subTopic
      filter.topic = null
      _topicFilter.value = filter

      resetAllTabs()
    }
  }
  /**
   * Unlike most selectors, this one always sets the time and resets the tabs, even when the same
   * time is picked again.
   */
  fun onSelectTime(time: Calendar) {
    kotlin.jvm.internal.k_2.b1(
        getApplication<Application>(),
        "app_event_search_select_time",
        Bundle()
    )

    _timeFilter.value = time

    resetAllTabs()
  }
  fun onSelectClub(club: ClubModel) {
    val filter = _locationFilter.peekValue() ?: return

    // Choosing a club clears the address and all-clubs mode; choosing the same club again with
    // nothing else set does nothing.
    if (filter.club != club || filter.address != null || filter.allClubs) {
      filter.club = club
      filter.address = null
      filter.allClubs = false
      _locationFilter.value = filter

      resetAllTabs()
    }
  }
  /**
   * Leads to the same state as onClearLocation (no club, no address, all clubs off), which the
   * location text shows as current location.
   */
  fun onSelectCurrentLocation() {
    val filter = _locationFilter.peekValue() ?: return

    if (filter.club != null || filter.address != null || filter.allClubs) {
      filter.club = null
      filter.address = null
      filter.allClubs = false
      _locationFilter.value = filter

      resetAllTabs()
    }
  }
  fun onSelectInstructor(instructor: InstructorModel) {
    if (_instructorFilter.peekValue() != instructor) {
      _instructorFilter.value = instructor

      resetAllTabs()
    }
  }

  // selectors advanced
  fun onSelectAllClasses() {
    val filter = _topicFilter.peekValue() ?: return

    if (filter.subTopic != null || filter.topic != null) {
      filter.topic = null
      filter.subTopic = null
      _topicFilter.value = filter

      resetAllTabs()
    }
  }
  fun onSelectAllClubs() {
    val filter = _locationFilter.peekValue() ?: return

    // Tests !allClubs, so this reloads when all-clubs mode was off even if no club or address was
    // set.
    if (filter.club != null || filter.address != null || !filter.allClubs) {
      filter.club = null
      filter.address = null
      filter.allClubs = true
      _locationFilter.value = filter

      resetAllTabs()
    }
  }
  /**
   * Turns a Places result into a GooglePlace; a place without coordinates passes a null latitude
   * and longitude.
   */
  fun onSelectGooglePlace(place: Place) {
    onSelectGooglePlace(GooglePlace(place.address, place.latLng?.latitude, place.latLng?.longitude))
  }
  fun onSelectGooglePlace(googlePlace: GooglePlace) {
    val filter = _locationFilter.peekValue() ?: return

    // Uses != on GooglePlace, so whether picking the same address again reloads depends on how
    // that type defines equality.
    if (filter.club != null || filter.address != googlePlace || filter.allClubs) {
      filter.club = null
      filter.address = googlePlace
      filter.allClubs = false
      _locationFilter.value = filter

      resetAllTabs()
    }
  }
  /**
   * Sets the topic, location, instructor and time filters from a past class in one step: the
   * program of the class as the sub topic, its club, its first instructor or none, and no time.
   * Advanced filters are not touched. Reads .value!!, so both filters must already hold values,
   * which init ensures; the tabs always reload.
   */
  fun onRebookClass(classModel: ClassModel) {
    val topicFilter = _topicFilter.value!!
    topicFilter.topic = null
    topicFilter.subTopic = classModel.program
    _topicFilter.value = topicFilter
    val locationFilter = _locationFilter.value!!
    locationFilter.club = classModel.club(getApplication())
    locationFilter.address = null
    locationFilter.allClubs = false
    _locationFilter.value = locationFilter
    _instructorFilter.value = classModel.instructors?.firstOrNull()
    _timeFilter.value = null

    resetAllTabs()
  }

  // getters advanced
  fun newTimezonedCalendar(): Calendar {
    // Returns a calendar in the country timezone when one is known and the device default
    // otherwise; any exception during the lookup also falls back to the default.
    return try {
      val timezone = _currentTimezone.value
      if (timezone == null) {
        Calendar.getInstance()
      } else {
        // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so that case yields
        // GMT rather than the device default.
        Calendar.getInstance(TimeZone.getTimeZone(timezone)) ?: Calendar.getInstance()
      }
    } catch (exception: Exception) {
      Calendar.getInstance()
    }
  }

  // setters advanced
  fun updateAdvancedFilters(filters: AdvancedFilters) {
    // Replaces the filters object; any later country change alters whichever instance is current
    // at that point.
    _advancedFilters.value = filters

    resetAllTabs()
  }
  /**
   * Does not reset the tabs; only the drawable and color sources merged with configChanged react.
   */
  fun updateConfigChanged(changed: Boolean) {
    _configChanged.value = changed
  }

  // init
  init {
    // Each source below reads fields assigned above it, so moving an assignment can leave a source
    // reading an uninitialized field.
    _user = LiveStorageDispatcher.userStorage.getUserLiveData(application)
    _countryCode = LiveStorageDispatcher.userStorage.getCountryCodeLiveData(application)
    _sourceTopicGroups = LiveStorageDispatcher.countryDataStorage.topicGroups.getLiveData(application)
    // The all group is put in front of the stored group list each time the stored groups emit.
    _topicGroups =
        androidx.activity.r.y1(
            _sourceTopicGroups.mapLiveData { topicGroups ->
              HomeTabSearchResultViewModel.mapTopicGroups(this, topicGroups)
            })

    topicGroups = _topicGroups
    // Example: groups [all, Yoga, one without a name] give the titles [the all label, Yoga, the
    // unknown string].
    _tabs = MergeableLiveData<List<String>>().apply {
      merge(topicGroups) { topicGroups ->
        value = topicGroups.map { topicGroup ->
          topicGroup.name ?: r.getString(R.string.unknown)
        }
      }
    }

    // Each filter starts with a value so the peekValue guards in the selectors pass from the first
    // call.
    _topicFilter = PostableLiveData<TopicFilter>().apply { value = TopicFilter() }
    _locationFilter = PostableLiveData<LocationFilter>().apply { value = LocationFilter() }
    _timeFilter = PostableLiveData<Calendar?>().apply { value = null }
    _instructorFilter = PostableLiveData<InstructorModel?>().apply { value = null }
    _advancedFilters = PostableLiveData<AdvancedFilters>().apply { value = AdvancedFilters() }
    advancedFilters = _advancedFilters

    availabilityFilterVisibility =
      MergeableLiveData<Int>().apply {
        // Example: a membership country code equal to the current code gives VISIBLE, while a user
        // without a membership, or no country code yet, gives GONE.
        fun update() {
          val userCode = _user.peekValue()?.membership?.countryCode
          val countryCode = _countryCode.peekValue()

          value = if (userCode != null &&
              countryCode != null &&
              userCode == countryCode) {
            View.VISIBLE
          } else {
            View.GONE
          }
        }
        // Recomputes when either the user or the country code changes; update peeks both, so the
        // emitted value is not needed.
        merge(_user) { _: UserModel? -> update() }
        merge(_countryCode) { update() }
      }

    distanceAdvancedFilterVisibility =
      androidx.activity.r.y1(
        _locationFilter
          .mapLiveData {
            locationFilter ->
            val club = locationFilter.club
            val allClubs = locationFilter.allClubs
            return@mapLiveData if (club != null || allClubs) {
              View.GONE
            } else {
              View.VISIBLE
            }
          })
    _configChanged = PostableLiveData()
    configChanged = _configChanged

    _tabLayoutVisibility =
      MergeableLiveData<Int>().apply {
        fun update() {
          // Sets no value until both the topic filter and the groups exist.
          val topicFilter = _topicFilter.peekValue() ?: return

          val subTopicOrTopicSelected =
            (topicFilter.subTopic != null || topicFilter.topic != null)

          val topicGroups = _topicGroups.peekValue() ?: return
          // Example: two stored groups plus the inserted all group make 3, so the tabs show while
          // no topic or sub topic is chosen; one stored group makes 2 and still shows; none makes
          // 1 and hides them.
          val moreThanOneTopicGroup = (topicGroups.size > 1)

          value = if (subTopicOrTopicSelected || !moreThanOneTopicGroup) {
            View.GONE
          } else {
            View.VISIBLE
          }
        }
        merge(topicGroups) { update() }
        merge(_topicFilter) { update() }
      }

    // keeps _currentTimezone active so its sources are observed
    timezoneObserver = Observer<String?> { }
    // Applies the class price ceiling of the country again each time the country code changes.
    countryObserver = Observer<String?> { countryCode -> observeCountryCode(countryCode) }
    // Registered after _advancedFilters is assigned, because observeForever delivers any value
    // already held right away and observeCountryCode reads that field.
    _countryCode.observeForever(countryObserver)
    _currentTimezone =
      MergeableLiveData<String?>().apply {
        fun update() {
          // Without a membership brand, the brand string of the app is used for the setting
          // lookup.
          val brandCode =
            _user.peekValue()?.membership?.brandCode ?: resources.getString(R.string.brand)
          val countryCode = _countryCode.peekValue()

          // With no country there is no timezone, so the calendar and the time text fall back to
          // the device default.
          if (countryCode == null) {
            value = null
            return
          }

          val timezone =
            SettingManager.getSettingValue(
                application, SettingManager.SETTINGS.COUNTRY_TIMEZONE,
              brandCode,
              countryCode,
              null,
            )

          // A blank setting becomes null, which newTimezonedCalendar treats as no timezone.
          value = timezone.ifBlank { null }
        }
        merge(_user) { _: UserModel? -> update() }
        merge(_countryCode) { update() }
        observeForever(timezoneObserver)
      }

    _advancedFilterCount =
      MergeableLiveData<Int>().apply {
        // Returns early until the filters and both visibilities have values, so no count is
        // published before then.
        fun update() {
            val advancedFilters = _advancedFilters.peekValue() ?: return
            val distanceVisibility = distanceAdvancedFilterVisibility.peekValue() ?: return
            val availabilityVisibility = availabilityFilterVisibility.peekValue() ?: return

            var count = 0

            // Distance counts only when it differs from the default of a fresh AdvancedFilters and
            // the distance control is shown. Example: maxDistance 30 with an address chosen counts
            // 1; the same 30 with a club chosen counts 0.
            if (advancedFilters.maxDistance !=
                AdvancedFilters().maxDistance &&
                distanceVisibility == View.VISIBLE
            ) {
              count++
            }

            // Price counts once for either bound. Example: after a ceiling of 200, minPrice 0 with
            // maxPrice 150 counts 1, while maxPrice 200 counts 0.
            if (advancedFilters.minPrice != 0f ||
                advancedFilters.maxPrice != advancedFilters.maxClassPrice
            ) {
              count++
            }

            if (advancedFilters.restrictBrand) {
              count++
            }

            if (advancedFilters.onlyCapacity) {
              count++
            }

            // onlyAvailable counts only while the availability control is shown.
            if (advancedFilters.onlyAvailable &&
                availabilityVisibility == View.VISIBLE) {
              count++
            }

            // Example: distance 30 while visible plus restrictBrand true, with everything else
            // neutral, gives 2, so the button shows "2" and hides its icon.
            value = count
          }
        merge(advancedFilters) { update() }
        merge(distanceAdvancedFilterVisibility) { update() }
        merge(availabilityFilterVisibility) { update() }
      }
    filterButtonCountText =
      _advancedFilterCount
          .mapLiveData { advancedFilterCount -> mapResultCountToText(advancedFilterCount) }
    filterButtonCountVisibility =
      _advancedFilterCount
          .mapLiveData { teamFilterCount -> mapResultCountToVisibility(teamFilterCount) }
    filterButtonIconVisibility =
      _advancedFilterCount
          .mapLiveData {
              advancedFilterCount ->
            return@mapLiveData if (advancedFilterCount == 0) {
              View.VISIBLE
            } else {
              View.GONE
            }
          }

    topicFilter = _topicFilter

    // Merging configChanged lets the drawable be fetched again when the view reports a
    // configuration change; the selection alone decides between filled and empty.
    classRefineBackground =
      MergeableLiveData<Drawable>().apply {
        fun update() {
          val topicFilter = _topicFilter.peekValue()
          value = classRefineDrawable(topicFilter, r, application)
        }
        merge(configChanged) { update() }
        merge(topicFilter) { update() }
      }
    classRefineHintTextColor =
      topicFilter
          .mapLiveData {
              topicFilter ->
            HomeTabSearchResultViewModel.classRefineHintTextColor(r, topicFilter)
          }
    subTopicFilterTextColor =
      topicFilter
          .mapLiveData { topicFilter -> Companion.subTopicFilterTextColor(r, topicFilter) }
    subTopicFilterTypeface =
      topicFilter
          .mapLiveData { topicFilter -> mapTopicFilterToSelection(topicFilter) }
    subTopicFilterText =
      topicFilter
          .mapLiveData {
              topicFilter ->
            HomeTabSearchResultViewModel.subTopicFilterText(this, topicFilter)
          }
    // With only a sub topic chosen this gives the unknown string, but topicContainerVisibility
    // hides the container in that case; with nothing chosen the text is empty.
    topicFilterText =
      topicFilter
          .mapLiveData {
              topicFilter ->
            return@mapLiveData if (topicFilter.hasSelection()) {
              topicFilter.topic?.name() ?: (resources.getString(R.string.unknown))
            } else {
              ""
            }
          }
    // Hides the sub topic line only when a topic is chosen; with nothing chosen it stays visible
    // and shows the any-class text.
    subTopicFilterTextVisibility =
      topicFilter
          .mapLiveData {
              topicFilter ->
            return@mapLiveData if (topicFilter.hasSelection() && topicFilter.subTopic == null) {
              View.GONE
            } else {
              View.VISIBLE
            }
          }
    topicContainerVisibility =
      topicFilter
          .mapLiveData(Companion::topicContainerVisibility)
    clearTopicButtonVisibility =
      topicFilter
          .mapLiveData { topicFilter -> Companion.clearTopicButtonVisibility(topicFilter) }

    locationFilter = _locationFilter
    locationClubIconVisibility =
      locationFilter
          .mapLiveData(Companion::locationClubIconVisibility)
    locationClubIconIcon =
      locationFilter
          .mapLiveData {
              locationFilter ->
            locationFilter.club?.iconDrawable(getApplication<Application>())
          }
    locationRefineBackground =
      MergeableLiveData<Drawable>().apply {
        fun update() {
          value = locationRefineDrawable(_locationFilter.peekValue(), r, application)
        }
        merge(configChanged) { update() }
        merge(locationFilter) { update() }
      }
    locationRefineHintTextColor =
      locationFilter
          .mapLiveData {
              filter ->
            HomeTabSearchResultViewModel.locationRefineHintTextColor(r, filter)
          }
    // Built with merge instead of map so that the club-specific color is also recomputed on a
    // configuration change.
    locationFilterTextColor =
      MergeableLiveData<Int>().apply {
        fun update() {
          value = locationFilterTextColorOf(_locationFilter.peekValue(), r, application)
        }
        merge(locationFilter) { update() }
        merge(configChanged) { update() }
      }
    locationFilterTypeface =
      locationFilter
          .mapLiveData { locationFilter -> mapLocationFilterToSelection(locationFilter) }
    locationFilterText =
      locationFilter
          .mapLiveData {
              locationFilter ->
            HomeTabSearchResultViewModel.locationFilterText(this, application, r, locationFilter)
          }
    clearLocationButtonVisibility =
      locationFilter
          .mapLiveData { locationFilter -> Companion.clearLocationButtonVisibility(locationFilter) }

    instructorFilter = _instructorFilter
    // Follows the same filled-or-empty rule as refineDrawable, written inline: filled while an
    // instructor is set.
    instructorRefineBackground =
      MergeableLiveData<Drawable>().apply {
        fun update() {
          value = if (_instructorFilter.peekValue() != null) {
            r.getDrawable(
                R.drawable.radius_search_field_filled,
                application.theme)
          } else {
            r.getDrawable(
                R.drawable.radius_search_field_empty,
                application.theme)
          }
        }
        merge(configChanged) { update() }
        merge(instructorFilter) { update() }
      }
    instructorRefineHintTextColor =
      instructorFilter
          .mapLiveData { filter -> Companion.instructorRefineHintTextColor(r, filter) }
    instructorFilterTextColor =
      instructorFilter
          .mapLiveData { filter ->
            return@mapLiveData if (filter != null) {
              r.getColor(R.color.searchFieldTextColor)
            } else {
              r.getColor(R.color.white)
            }
          }
    // Bold while an instructor is chosen; the lambda parameter holds the InstructorModel? value
    // from instructorFilter.
    instructorFilterTypeface =
      instructorFilter
          .mapLiveData { locationFilter ->
            return@mapLiveData if (locationFilter != null) {
              Typeface.BOLD
            } else {
              Typeface.NORMAL
            }
          }
    instructorFilterText =
      instructorFilter
          .mapLiveData {
              instructorFilter ->
            HomeTabSearchResultViewModel.instructorFilterText(this, instructorFilter)
          }
    clearInstructorButtonVisibility =
      instructorFilter
          .mapLiveData(Companion::clearInstructorButtonVisibility)

    timeFilter = _timeFilter
    timeRefineBackground =
      MergeableLiveData<Drawable>().apply {
        fun update() {
          value = timeRefineDrawable(_timeFilter.peekValue(), r, application)
        }
        merge(configChanged) { update() }
        merge(timeFilter) { update() }
      }
    timeRefineHintTextColor =
      timeFilter
          .mapLiveData { filter -> Companion.timeRefineHintTextColor(r, filter) }
    timeFilterTextColor =
      timeFilter
          .mapLiveData { filter -> Companion.timeFilterTextColor(r, filter) }
    timeFilterTypeface =
      timeFilter
          .mapLiveData(Companion::timeFilterTypeface)
    // Recomputed only when timeFilter emits, so with no time set the shown current time does not
    // advance by itself.
    timeFilterText =
      timeFilter
          .mapLiveData { newTime -> Companion.timeFilterText(this, application, newTime) }
    clearTimeButtonVisibility =
      timeFilter
          .mapLiveData { time -> mapDateToVisibility(time) }

    refineBackground =
      MergeableLiveData<Map<String, ViewSettingsModel>>().apply {
        // Rebuilds the whole map when any of the four filters or configChanged emits.
        fun update() = updateRefineBackground(r, this)
        merge(configChanged) { update() }
        merge(topicFilter) { update() }
        merge(locationFilter) { update() }
        merge(instructorFilter) { update() }
        merge(timeFilter) { update() }
      }
  }

  /**
   * Builds both color pairs once and picks one per field, and returns without an update while the
   * topic or location filter has no value. Instructor and time are active when non-null, while
   * topic and location use hasSelection, so all-clubs mode makes the location field active.
   */
  private fun updateRefineBackground(r: Resources, liveData: MergeableLiveData<Map<String, ViewSettingsModel>>) {
              fun getSearchFieldSettings(inactive: Boolean): ViewSettingsModel {
                val textColor =
                  if (inactive) {
                    r.getColor(R.color.white)
                  } else {
                    r.getColor(R.color.searchFieldTextColor)
                  }
                val hintTextColor =
                  if (inactive) {
                    r.getColor(R.color.fortyWhite)
                  } else {
                    r.getColor(R.color.textPrimary)
                  }
                return ViewSettingsModel(textColor, hintTextColor)
              }

              val searchFieldSettingsActive = getSearchFieldSettings(false)
              val searchFieldSettingsInactive = getSearchFieldSettings(true)

              val topic =
                  _topicFilter.peekValue() ?: return
              val location =
                  _locationFilter.peekValue() ?: return
              val trainer = _instructorFilter.peekValue()
              val time = _timeFilter.peekValue()

              liveData.value = mapOf(
                "topicSearchFieldSettings" to
                    (if (topic.hasSelection()) {
                      searchFieldSettingsActive
                    } else {
                      searchFieldSettingsInactive
                    }),
                "locationSearchFieldSettings" to
                    (if (location.hasSelection()) {
                      searchFieldSettingsActive
                    } else {
                      searchFieldSettingsInactive
                    }),
                "instructorSearchFieldSettings" to
                    if (trainer != null) {
                      searchFieldSettingsActive
                    } else {
                      searchFieldSettingsInactive
                    },
                "timeSearchFieldSettings" to
                    if (time != null) {
                      searchFieldSettingsActive
                    } else {
                      searchFieldSettingsInactive
                    },
              )
  }

  override val pageTitle: String = ""
  /**
   * _reloadPagerFragments comes from TabLayoutViewModel; the selectors, updateAdvancedFilters and
   * onRebookClass call this after changing a filter.
   */
  private fun resetAllTabs() {
    _reloadPagerFragments.value = true
  }

  /**
   * Removes both observeForever registrations; the storage-backed live data would otherwise keep
   * referencing this view model after it is cleared.
   */
  override fun onCleared() {
    super.onCleared()
    _countryCode.removeObserver(countryObserver)
    _currentTimezone.removeObserver(timezoneObserver)
  }

  /**
   * Runs on each country code emission and reads MAX_CLASS_PRICE for that country with no brand.
   * It sets both the ceiling and the chosen maximum to that value, so any maximum the user chose
   * is reset. Example: "200" gives maxClassPrice 200, maxPrice 200 and priceInterval 10; a value
   * that does not parse keeps the current maxPrice, such as 1000000 with an interval of 50000.
   */
  fun observeCountryCode(countryCode: String?) {
    val advancedFilters = _advancedFilters.peekValue() ?: return
    val settingMaxClassPrice =
        SettingManager.getSettingValue(
            getApplication<Application>(), SettingManager.SETTINGS.MAX_CLASS_PRICE, null, countryCode, null)
    val settingMaxClassPriceFloat =
        (settingMaxClassPrice.toDoubleOrNull() ?: advancedFilters.maxPrice.toDouble()).toFloat()
    advancedFilters.maxClassPrice = settingMaxClassPriceFloat
    advancedFilters.maxPrice = settingMaxClassPriceFloat
    advancedFilters.priceInterval = settingMaxClassPriceFloat / 20f

    // Setting the same instance again makes the count recompute, and because maxPrice now equals
    // maxClassPrice the price is not counted.
    _advancedFilters.value = advancedFilters
  }

  companion object {
    /**
     * Decimal text of the count, for example 3 becomes "3".
     */
    @JvmStatic
    fun mapResultCountToText(advancedFilterCount: Int): String = "$advancedFilterCount"

    /** The count shows only when it is above 0. */
    @JvmStatic
    fun mapResultCountToVisibility(advancedFilterCount: Int): Int =
      if (advancedFilterCount > 0) View.VISIBLE else View.GONE

    @JvmStatic
    fun mapTopicFilterToSelection(topicFilter: TopicFilter): Int =
      if (topicFilter.hasSelection()) Typeface.BOLD else Typeface.NORMAL

    @JvmStatic
    fun clearTopicButtonVisibility(topicFilter: TopicFilter): Int =
      if (topicFilter.hasSelection()) View.VISIBLE else View.GONE

    @JvmStatic
    fun mapLocationFilterToSelection(locationFilter: LocationFilter): Int =
      if (locationFilter.hasSelection()) Typeface.BOLD else Typeface.NORMAL

    @JvmStatic
    fun clearLocationButtonVisibility(locationFilter: LocationFilter): Int =
      if (locationFilter.hasSelection()) View.VISIBLE else View.GONE

    @JvmStatic
    fun instructorRefineHintTextColor(r: Resources, filter: InstructorModel?): Int =
      if (filter != null) r.getColor(R.color.textPrimary) else r.getColor(R.color.fortyWhite)

    @JvmStatic
    fun mapDateToVisibility(time: Calendar?): Int = if (time == null) View.GONE else View.VISIBLE

    /** The search fields' settings when the time filter changes. */
    @JvmStatic
    fun onDateChanged(r: Resources, viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<Map<String, ViewSettingsModel>>, time: Calendar?) =
      viewModel.updateRefineBackground(r, liveData)

    @JvmStatic
    fun subTopicFilterTextColor(r: Resources, topicFilter: TopicFilter): Int =
      if (topicFilter.hasSelection()) {
        r.getColor(R.color.searchFieldTextColor)
      } else {
        r.getColor(R.color.white)
      }

    /**
     * VISIBLE only when a topic is chosen; a sub topic alone keeps the container hidden.
     */
    @JvmStatic
    fun topicContainerVisibility(topicFilter: TopicFilter): Int =
      if (topicFilter.hasSelection() && topicFilter.topic != null) {
        View.VISIBLE
      } else {
        View.GONE
      }

    @JvmStatic
    fun locationClubIconVisibility(locationFilter: LocationFilter): Int =
      if (locationFilter.club != null) {
        View.VISIBLE
      } else {
        View.GONE
      }

    @JvmStatic
    fun clearInstructorButtonVisibility(instructorFilter: InstructorModel?): Int =
      if (instructorFilter == null) {
        View.GONE
      } else {
        View.VISIBLE
      }

    @JvmStatic
    fun timeRefineHintTextColor(r: Resources, filter: Calendar?): Int =
      if (filter != null) {
        r.getColor(R.color.textPrimary)
      } else {
        r.getColor(R.color.fortyWhite)
      }

    @JvmStatic
    fun timeFilterTextColor(r: Resources, filter: Calendar?): Int =
      if (filter != null) {
        r.getColor(R.color.searchFieldTextColor)
      } else {
        r.getColor(R.color.white)
      }

    @JvmStatic
    fun timeFilterTypeface(filter: Calendar?): Int =
      if (filter != null) {
        Typeface.BOLD
      } else {
        Typeface.NORMAL
      }

    @JvmStatic
    fun timeFilterText(viewModel: HomeTabSearchResultViewModel, application: Application, newTime: Calendar?): String {
      // if a new time is selected, then present date based on that user selected time
      // otherwise, present date based on the users' given timezone
      val calendar =
          newTime
              ?: viewModel.newTimezonedCalendar()
      // Year and week are compared on a calendar in the device zone at the same instant, while the
      // formatting below passes the country timezone.
      val calendarTimeInMillis = calendar.timeInMillis
      val timezone = viewModel._currentTimezone.peekValue()
      val calendarActualTime = Calendar.getInstance()
      calendarActualTime.timeInMillis = calendarTimeInMillis
      val actual = Calendar.getInstance()
      actual.timeInMillis = System.currentTimeMillis()

      // Same year and week of year as now; example: a time later this week picks the pattern "E".
      fun shouldUseDay(): Boolean {
        return calendarActualTime.get(Calendar.YEAR) == actual.get(Calendar.YEAR) &&
            calendarActualTime.get(Calendar.WEEK_OF_YEAR) == actual.get(Calendar.WEEK_OF_YEAR)
      }

      fun shouldUseMonth(): Boolean {
        return androidx.activity.r.g1(calendarActualTime, actual)
      }

      // Uses the pattern "E" within this week, "MMM dd" when shouldUseMonth holds, and "y MMM dd"
      // with the year otherwise.
      val dateString =
        if (shouldUseDay()) {
          androidx.activity.r.A1(calendarTimeInMillis, "E", timezone, application)
        } else if (shouldUseMonth()) {
          androidx.activity.r.A1(calendarTimeInMillis, "MMM dd", timezone, application)
        } else {
          androidx.activity.r.A1(calendarTimeInMillis, "y MMM dd", timezone, application)
        }
      val timeString =
          androidx.activity.r.o1(application, viewModel._currentTimezone.peekValue(), calendar.timeInMillis)
      // The from_date resource combines the date part and the time part.
      return viewModel.resources.getString(R.string.from_date, dateString, timeString)
    }

    /**
     * The companion updaters write into a MergeableLiveData<*> through an unchecked cast, so the
     * element type is not verified here and a wrong type only fails where the value is read. They
     * re-read state from the view model instead of using their trailing argument, so the result
     * matches a full recompute.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateInstructorRefineBackground(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, changed: Boolean?) {
      (liveData as MergeableLiveData<Drawable>).value =
          refineDrawable(viewModel._instructorFilter.peekValue() != null, resources, application)
    }

    @JvmStatic
    fun updateRefineBackgroundOnInstructor(resources: Resources, viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, instructor: InstructorModel?) =
      updateInstructorRefineBackground(viewModel, liveData, resources, viewModel.getApplication(), null)

    @JvmStatic
    fun updateRefineBackgroundOnLocation(resources: Resources, viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, filter: LocationFilter?) =
      updateLocationRefineBackground(viewModel, liveData, resources, viewModel.getApplication(), null)

    /** Same rule as availabilityFilterVisibility: shown only when the membership's country is the current one. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateAvailabilityFilterVisibilityOnUser(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, user: UserModel?) {
      val userCode = viewModel._user.peekValue()?.membership?.countryCode
      val countryCode = viewModel._countryCode.peekValue()
      (liveData as MergeableLiveData<Int>).value =
          if (userCode != null && countryCode != null && userCode == countryCode) View.VISIBLE else View.GONE
    }

    /** A change of the distance or availability control's visibility recounts the advanced filters. */
    @JvmStatic
    fun onResultCountChanged(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, visibility: Int?) =
      updateAdvancedFilterCount(viewModel, liveData)

    @JvmStatic
    fun updateAdvancedFilterCountOnFilters(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, filters: AdvancedFilters?) =
      updateAdvancedFilterCount(viewModel, liveData)

    /** Same count as _advancedFilterCount. */
    @Suppress("UNCHECKED_CAST")
    private fun updateAdvancedFilterCount(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>) {
      // Returns without a value under the same conditions as the count in init.
      val advancedFilters = viewModel._advancedFilters.peekValue() ?: return
      val distanceVisibility = viewModel.distanceAdvancedFilterVisibility.peekValue() ?: return
      val availabilityVisibility = viewModel.availabilityFilterVisibility.peekValue() ?: return
      var count = 0
      if (advancedFilters.maxDistance != AdvancedFilters().maxDistance && distanceVisibility == View.VISIBLE) count++
      if (advancedFilters.minPrice != 0f || advancedFilters.maxPrice != advancedFilters.maxClassPrice) count++
      if (advancedFilters.restrictBrand) count++
      if (advancedFilters.onlyCapacity) count++
      if (advancedFilters.onlyAvailable && availabilityVisibility == View.VISIBLE) count++
      (liveData as MergeableLiveData<Int>).value = count
    }

    /** Same rule as _currentTimezone: the country's timezone setting, or null. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun observeCurrentTimezone(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, application: Application, countryCode: String?) {
      val brandCode = viewModel._user.peekValue()?.membership?.brandCode ?: viewModel.resources.getString(R.string.brand)
      // A null country sets null without any settings lookup.
      val country = viewModel._countryCode.peekValue()
      (liveData as MergeableLiveData<String?>).value = country?.let {
        SettingManager.getSettingValue(application, SettingManager.SETTINGS.COUNTRY_TIMEZONE, brandCode, it, null).ifBlank { null }
      }
    }

    @JvmStatic
    fun instructorFilterTextColor(resources: Resources, instructor: InstructorModel?): Int =
      if (instructor != null) resources.getColor(R.color.searchFieldTextColor) else resources.getColor(R.color.white)

    @JvmStatic
    fun locationClubIconIcon(viewModel: HomeTabSearchResultViewModel, filter: LocationFilter): Drawable? =
      filter.club?.iconDrawable(viewModel.getApplication<Application>())

    @JvmStatic
    fun onInteger(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, visibility: Int?) =
      updateAdvancedFilterCount(viewModel, liveData)

    /**
     * Applies the availability rule from the current user and country, whatever code is passed in.
     */
    @JvmStatic
    fun onSourceChanged(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, countryCode: String?) =
      updateAvailabilityFilterVisibilityOnUser(viewModel, liveData, null)

    /** Same labels as _tabs: each group's name, or the unknown string. */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateTabs(liveData: MergeableLiveData<*>, r: Resources, topicGroups: List<*>?) {
      (liveData as MergeableLiveData<List<String>>).value =
          (topicGroups as List<TopicGroupModel>).map { it.name ?: r.getString(R.string.unknown) }
    }

    @JvmStatic
    fun updateTabLayoutVisibility(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, filter: TopicFilter?) =
      updateTabLayoutVisibility(viewModel, liveData)

    @JvmStatic
    fun updateTabLayoutVisibilityOnList(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, topicGroups: List<*>?) =
      updateTabLayoutVisibility(viewModel, liveData)

    /** Same rule as _tabLayoutVisibility. */
    @Suppress("UNCHECKED_CAST")
    private fun updateTabLayoutVisibility(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>) {
      // Same outcome as the init rule, because size <= 1 is the negation of size > 1.
      val topicFilter = viewModel._topicFilter.peekValue() ?: return
      val topicGroups = viewModel._topicGroups.peekValue() ?: return
      (liveData as MergeableLiveData<Int>).value =
          if (topicFilter.subTopic != null || topicFilter.topic != null || topicGroups.size <= 1) View.GONE else View.VISIBLE
    }

    /**
     * A null count is not 0, so it gives GONE.
     */
    @JvmStatic
    fun filterButtonIconVisibility(advancedFilterCount: Int?): Int =
      if (advancedFilterCount == 0) View.VISIBLE else View.GONE

    @JvmStatic
    fun instructorFilterTypeface(instructor: InstructorModel?): Int =
      if (instructor != null) Typeface.BOLD else Typeface.NORMAL

    @JvmStatic
    fun classRefineHintTextColor(r: Resources, topicFilter: TopicFilter): Int =
      if (topicFilter.hasSelection()) r.getColor(R.color.textPrimary) else r.getColor(R.color.fortyWhite)

    @JvmStatic
    fun locationRefineHintTextColor(r: Resources, filter: LocationFilter): Int =
      if (filter.hasSelection()) r.getColor(R.color.textPrimary) else r.getColor(R.color.fortyWhite)

    @JvmStatic
    fun locationFilterText(viewModel: HomeTabSearchResultViewModel, application: Application, r: Resources, locationFilter: LocationFilter): String? {
      val club = locationFilter.club
      val address = locationFilter.address
      // Checked in the order all clubs, club, address, then the current-location string, so
      // all-clubs mode wins even when a club is also set.
      return if (locationFilter.allClubs) {
        val all_clubs = r.getString(R.string.all_clubs)
        // A country code that maps to no country gives an empty country name.
        val country =
            CountryModel.countryFromCode(
                application, viewModel._countryCode.value)
                ?.name ?: ""
        // all-clubs label combined with the country name
        kotlin.jvm.internal.k_2.i0(r, country, null, all_clubs, 4)
      } else if (club != null) {
        club.name() ?: (r.getString(R.string.unknown))
      } else if (address != null) {
        address.address
      } else {
        r.getString(R.string.current_location)
      }
    }

    /** The source groups with an "all" group without topics inserted at index 0. */
    @JvmStatic
    fun mapTopicGroups(viewModel: HomeTabSearchResultViewModel, topicGroups: List<TopicGroupModel>): List<TopicGroupModel> =
      topicGroups.toMutableList().apply {
        // toMutableList makes a new list, so the stored groups stay unchanged; with no stored
        // groups the result holds only the all group.
        add(
            0,
            TopicGroupModel(
                name =
                    viewModel.resources.getString(R.string.app_search_results_topic_group_all),
                topicIds = emptyList(),
            ))
      }

    /**
     * With a topic chosen but no sub topic this returns the unknown string, which
     * subTopicFilterTextVisibility hides.
     */
    @JvmStatic
    fun subTopicFilterText(viewModel: HomeTabSearchResultViewModel, topicFilter: TopicFilter): String =
      if (topicFilter.hasSelection()) {
        topicFilter.subTopic?.name() ?: (viewModel.resources.getString(R.string.unknown))
      } else {
        viewModel.resources.getString(R.string.any_class)
      }

    @JvmStatic
    fun instructorFilterText(viewModel: HomeTabSearchResultViewModel, instructor: InstructorModel?): String =
      instructor?.name() ?: viewModel.resources.getString(R.string.any_trainer)

    /** timezoneObserver's callback: it only keeps _currentTimezone observed, the value needs no handling. */
    @JvmStatic
    fun observeTimezone(timezone: String?) {
    }

    @JvmStatic
    fun updateCurrentTimezoneOnUser(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, application: Application, user: UserModel?) =
      observeCurrentTimezone(viewModel, liveData, application, null)

    @JvmStatic
    fun updateInstructorRefineBackgroundOnInstructor(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, instructor: InstructorModel?) =
      updateInstructorRefineBackground(viewModel, liveData, resources, application, null)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateRefineBackgroundOnFlag(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, changed: Boolean?) {
      (liveData as MergeableLiveData<Drawable>).value =
          classRefineDrawable(viewModel._topicFilter.peekValue(), resources, application)
    }

    @JvmStatic
    fun updateClassRefineBackgroundOnTopic(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, filter: TopicFilter?) =
      updateRefineBackgroundOnFlag(viewModel, liveData, resources, application, null)

    @JvmStatic
    fun updateRefineBackgroundOnConfig(resources: Resources, viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, changed: Boolean?) =
      updateRefineBackgroundOnFlag(viewModel, liveData, resources, viewModel.getApplication(), changed)

    @JvmStatic
    fun updateRefineBackgroundOnTopic(resources: Resources, viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, filter: TopicFilter?) =
      updateRefineBackgroundOnFlag(viewModel, liveData, resources, viewModel.getApplication(), null)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateLocationRefineBackground(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, changed: Boolean?) {
      (liveData as MergeableLiveData<Drawable>).value =
          locationRefineDrawable(viewModel._locationFilter.peekValue(), resources, application)
    }

    @JvmStatic
    fun updateLocationRefineBackgroundOnLocation(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, filter: LocationFilter?) =
      updateLocationRefineBackground(viewModel, liveData, resources, application, null)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateLocationFilterTextColor(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, filter: LocationFilter?) {
      (liveData as MergeableLiveData<Int>).value =
          locationFilterTextColorOf(viewModel._locationFilter.peekValue(), resources, application)
    }

    @JvmStatic
    fun updateLocationFilterTextColorOnConfig(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, changed: Boolean?) =
      updateLocationFilterTextColor(viewModel, liveData, resources, application, null)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun updateTimeRefineBackground(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, changed: Boolean?) {
      (liveData as MergeableLiveData<Drawable>).value =
          timeRefineDrawable(viewModel._timeFilter.peekValue(), resources, application)
    }

    @JvmStatic
    fun updateTimeRefineBackgroundOnCalendar(viewModel: HomeTabSearchResultViewModel, liveData: MergeableLiveData<*>, resources: Resources, application: Application, time: Calendar?) =
      updateTimeRefineBackground(viewModel, liveData, resources, application, null)

    /** A search field's background: filled while its filter has a selection, empty otherwise. */
    private fun refineDrawable(selected: Boolean, r: Resources, application: Application): Drawable =
      r.getDrawable(
          if (selected) R.drawable.radius_search_field_filled else R.drawable.radius_search_field_empty,
          application.theme)

    /**
     * A null filter counts as no selection and gives the empty drawable.
     */
    private fun classRefineDrawable(topicFilter: TopicFilter?, r: Resources, application: Application): Drawable =
      refineDrawable(topicFilter != null && topicFilter.hasSelection(), r, application)

    private fun locationRefineDrawable(locationFilter: LocationFilter?, r: Resources, application: Application): Drawable =
      refineDrawable(locationFilter != null && locationFilter.hasSelection(), r, application)

    private fun timeRefineDrawable(time: Calendar?, r: Resources, application: Application): Drawable =
      refineDrawable(time != null, r, application)

    /**
     * White when nothing is selected. Otherwise the search-field color is used, and when a club is
     * chosen that color is passed as a default to the club's textColor, so address and all-clubs
     * modes keep the default.
     */
    private fun locationFilterTextColorOf(filter: LocationFilter?, r: Resources, application: Application): Int =
      if (filter == null || !filter.hasSelection()) {
        r.getColor(R.color.white)
      } else {
        var color = r.getColor(R.color.searchFieldTextColor)
        val club = filter.club
        if (club != null) {
          color = club.textColor(application, r, color)
        }
        color
      }
  }
}
