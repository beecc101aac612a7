/*
 * Runs the home tab, which shows either a native layout or a web page in a WebView. The native
 * layout holds a carousel, a topic grid, marketplace and news rows, quick search and homepage
 * messages. A remote feature flag picks the mode, and only once a country code and a brand are
 * both stored. Three view models created in onCreate feed the native views through LiveData
 * observers registered in onCreateView, and their three loader counts are merged into one loading
 * bar. The page talks back through two JavaScript interfaces: one returns news, marketplace,
 * header-notification and carousel JSON, the other turns page taps into fragments, activities and
 * dialogs. Native taps, page taps and view-model click events share the same dialog and navigation
 * helpers, and dismissal handlers pass the same fixed keys that getHeaderNotificationsJson later
 * reads through local storage.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.navigation.fragment.c_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.canhub.cropper.o_2
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.FireFitTimetableActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.PersonalTrainerActivity
import com.mimevik.app.controller.activity.VODActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.HomeCarouselAdapter
import com.mimevik.app.controller.adapter.HomepageMessageAdapter as HomepageMessagesAdapter
import com.mimevik.app.controller.adapter.MarketplaceAdapter
import com.mimevik.app.controller.adapter.SearchAdapter as QuickSearchAdapter
import com.mimevik.app.controller.adapter.TopicTileAdapter as TopicsAdapter
import com.mimevik.app.controller.dialog.RelocatedOrVodDialog as NewsInfoDialog
import com.mimevik.app.controller.dialog.PenaltyRulesDialog
import com.mimevik.app.controller.dialog.OnlinePtServiceDialog as PtInfoDialog
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.SkipNoAccountFragment
import com.mimevik.app.controller.fragment.tabhome.TopicDetailFragment as TopicFragment
import com.mimevik.app.controller.fragment.tabhome.HomeTabVodUpgradeFragment as VirtualClassesFragment
import com.mimevik.app.controller.fragment.tabhome.search.HomeTabSearchFragment
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsFragment
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipFragment
import com.mimevik.app.controller.viewmodelutil.ViewModelHost
import com.mimevik.app.controller.viewmodelutil.ProfileHeaderObservers
import com.mimevik.app.manager.FavoriteManager as FavoritesManager
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.manager.FragmentPresenter
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.BookingSummaryModel
import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.GooglePlace
import com.mimevik.app.model.HomeCarouselTypeEnum
import com.mimevik.app.model.HomeMarketPlaceTypeEnum
import com.mimevik.app.model.HomepageMessageTypeEnum
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.viewModel.AppDataViewModel
import com.mimevik.app.model.viewModel.FeatureFlagSettingModel
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.ui.AnimatedImageButton
import com.mimevik.app.ui.FlexibleUISkeletonView
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.ui.NonScrollListView
import com.mimevik.app.ui.GridSpacingDecoration as SpacingItemDecoration
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.AppEnv as AppEnvironment
import com.mimevik.app.util.UiUtils as AppUtils
import com.mimevik.app.util.JSInterface
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.NoOpMdCallback as MedalliaLocaleCallback
import com.mimevik.app.util.SurveyPrompter as MedalliaManager
import com.mimevik.app.util.ReactHeaderNotification
import com.mimevik.app.util.livedataktx.MergeableLiveData as MediatorLiveDataKtx
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.mimevik.app.util.storage.live.LiveStorageDispatcher as LiveStorage
import com.mimevik.app.util.volley.VolleySingleton
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.medallia.digital.mobilesdk.MedalliaDigital

import dailypass.DailyPassFragment
import storage.StorageProvider as LocalStorage
import referafriend.ReferAFriendHolder

import java.util.Locale

import kotlin.jvm.internal.k_2

import org.imaginativeworld.whynotimagecarousel.ImageCarousel
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject

/**
 * SearchActions lets HomeTabSearchFragment hand a picked club, instructor, sub-topic or place back
 * to this fragment; viewNextClassIn and viewNextClassBy pass this fragment to newInstance for that
 * purpose.
 */
class HomeTabMainFragment: BackableNamedFragment(), QuickSearchAdapter.SearchActions, ViewModelHost, ProfileHeaderObservers {

    override val analyticsName = Analytics.Screen.HOME_MAIN

    /**
     * These three are assigned together in onCreate, and only when the activity's application is
     * available. Reading any of them before that, for example from refreshAllData or onCreateView,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var homeViewModel: HomeTabMainViewModel
    lateinit var profileHeaderViewModel: ProfileHeaderViewModel
    lateinit var appDataViewModel: AppDataViewModel

    // Marketplace popups are only offered once per fragment instance
    private var canOpenPopup = true

    /**
     * Kept so that onPause can remove the exact instance that was added. Null means no listener is
     * registered, and onResume uses that to decide whether to add a new one.
     */
    private var scrollListener: ViewTreeObserver.OnScrollChangedListener? = null
    /**
     * Written by the topicDataset observer and by the success path of fetchTopics. viewTopic
     * searches it by name, and JSInterface receives whatever list is held at the moment
     * setupWebview runs.
     */
    var topics: List<TopicModel>? = null

    /**
     * Both launchers are registered in onCreate. The permission result updates the
     * notifications-disabled flag directly, while the intent launcher opens system settings and
     * re-checks the permission in onNotificationSettingsResult when the user returns.
     */
    lateinit var permissionLauncher: ActivityResultLauncher<String>
    lateinit var intentLauncher: ActivityResultLauncher<Intent>

    /**
     * Created on first access to value, which happens in onViewCreated after homeViewModel exists.
     * A click goes to the view model, which emits carouselItemClickEvent, and the observer in
     * onCreateView routes that to onCarouselItemClicked.
     */
    val carouselAdapter = lazy { HomeCarouselAdapter(emptyList()) { homeViewModel.carouselItemClickAction(it) } }
    var carouselPosition = 0
    /**
     * Injected through Koin; supplies the two survey descriptors that onSharedState uses to set
     * the survey flags.
     */
    private val medalliaManager: MedalliaManager by inject()

    val mainHandler = Handler(Looper.getMainLooper())
    // The pending news popup run, replaced by each new list
    var sharedState: Runnable? = null

    /**
     * Any result other than 0 from checkSelfPermission counts as denied. Every caller checks first
     * that the API level is 33 or higher, because only from that level does POST_NOTIFICATIONS
     * exist as a runtime permission.
     */
    fun isNotificationPermissionDenied(): Boolean {
        return (ContextCompat.checkSelfPermission(super.requireContext(), "android.permission.POST_NOTIFICATIONS") != 0)
    }

    /**
     * Returns the stored Boolean for the key. It returns null when nothing is stored, when the
     * stored value is not a Boolean, or when reading throws. Callers treat only true as dismissed,
     * so a missing or unreadable value keeps the message visible.
     */
    private fun readDismissedFlag(context: Context, key: String): Boolean? {
        return try {
            LocalStorage.get(context, key, object : TypeToken<Boolean>() {}.type) as? Boolean
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Drops header notifications whose dismissal key reads true, then serializes the rest with
     * Gson. Only three types can be dropped: enable_notification, qr_relocation and
     * singapore_reopening. Example: for types [enable_notification, penalty_active], where only
     * has_dismissed_survey_message is true, the result is a one-element array holding the
     * penalty_active entry.
     */
    fun getHeaderNotificationsJson(): String {
        val headerNotifications = profileHeaderViewModel.getHeaderNotifications()
        val removeList = ArrayList<ReactHeaderNotification>()
        for (notification in headerNotifications) {
            if (notification.type == "enable_notification") {
                if (readDismissedFlag(requireContext(), "has_dismissed_survey_message") == true) {
                    removeList.add(notification)
                }
            }
            if (notification.type == "qr_relocation") {
                if (readDismissedFlag(requireContext(), "has_dismissed_qr_relocated_message") == true) {
                    removeList.add(notification)
                }
            }
            if (notification.type == "singapore_reopening") {
                if (readDismissedFlag(requireContext(), "has_dismissed_singapore_reopening_message") == true) {
                    removeList.add(notification)
                }
            }
        }
        // Removal waits until after the loop, so the list is not changed while it is being
        // iterated. removeAll then acts on the same list object that getHeaderNotifications
        // returned.
        headerNotifications.removeAll(removeList.toSet())
        val headerJson = Gson().toJson(headerNotifications)
        return headerJson
    }

    /**
     * Maps a marketplace or news tile type to its destination. It is reached from
     * marketPlaceItemClickEvent and from the popup opened by openPopupOnce. Null and any type not
     * listed do nothing.
     */
    fun onMarketplaceItemClicked(item: HomeMarketPlaceTypeEnum?) {
        when (item) {
            HomeMarketPlaceTypeEnum.MARKET_VC_NO_ACCOUNT -> openTitledFragment(resources.getString(R.string.virtual_classes))
            HomeMarketPlaceTypeEnum.MARKET_VC_UPGRADE -> startFragment(VirtualClassesFragment())
            HomeMarketPlaceTypeEnum.MARKET_VC_WEXER -> {
                startActivity(Intent(activity, VODActivity::class.java))
            }
            HomeMarketPlaceTypeEnum.MARKET_DP -> startFragment(DailyPassFragment())
            // Opens the current value of the membership link LiveData in whichever app handles
            // ACTION_VIEW.
            HomeMarketPlaceTypeEnum.MARKET_JN -> startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(homeViewModel.getMembershipLink().value as String?)
                )
            )
            HomeMarketPlaceTypeEnum.MARKET_PT -> {
                startActivity(Intent(activity, PersonalTrainerActivity::class.java))
            }
            // Precondition: getPtName must already hold a String, because the non-null cast throws
            // when the value is null.
            HomeMarketPlaceTypeEnum.MARKET_PT_NO_ACCOUNT -> openTitledFragment(homeViewModel.getPtName().value as String)
            HomeMarketPlaceTypeEnum.MARKET_FIREFIT -> {
                startActivity(Intent(activity, FireFitTimetableActivity::class.java))
            }
            // NEWS_CV, NEWS_QR, NEWS_LI, NEWS_PE and NEWS_PT are posted with runOnUiThread, while
            // NEWS_VD shows its dialog directly. NEWS_SG goes through openNewsFeature, which posts
            // to the UI thread itself.
            HomeMarketPlaceTypeEnum.NEWS_SG -> {
                openNewsFeature()
            }
            HomeMarketPlaceTypeEnum.NEWS_CV -> {
                requireActivity().runOnUiThread(HomeTabMainUiRunnable(0, this))
            }
            HomeMarketPlaceTypeEnum.NEWS_QR -> {
                requireActivity().runOnUiThread {
                    showQrRelocatedDialog()
                }
            }
            HomeMarketPlaceTypeEnum.NEWS_LI -> {
                requireActivity().runOnUiThread(HomeTabMainBookingLimitRunnable(this, 0))
            }
            HomeMarketPlaceTypeEnum.NEWS_PE -> {
                requireActivity().runOnUiThread {
                    showPenaltyRulesDialog()
                }
            }
            HomeMarketPlaceTypeEnum.NEWS_VD -> {
                showVodInfoDialog()
            }
            HomeMarketPlaceTypeEnum.NEWS_PT -> {
                requireActivity().runOnUiThread {
                    showPtInfoDialog()
                }
            }
            else -> { /* No op */ }
        }
    }

    /**
     * Driven by carouselItemClickEvent. REFER_A_FRIEND opens the same sheet as the web banner
     * handler viewCarouselBanner, and every other type is ignored.
     */
    private fun onCarouselItemClicked(type: HomeCarouselTypeEnum?) {
        when (type) {
            HomeCarouselTypeEnum.REFER_A_FRIEND -> showReferAFriendSheet()
            // Same precondition as the marketplace branch: getPtName must hold a String.
            HomeCarouselTypeEnum.PT_NO_ACCOUNT -> openTitledFragment(homeViewModel.getPtName().value as String)
            else -> { /* No op */ }
        }
    }

    /**
     * Opens SkipNoAccountFragment with the given title and backable set to true as its arguments.
     */
    fun openTitledFragment(title: String) {
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putBoolean("backable", true)
        val _fragment = SkipNoAccountFragment()
        _fragment.arguments = bundle
        startFragment(_fragment)
    }

    /**
     * Precondition: the host must be HomeActivity, because the unchecked cast throws otherwise.
     * The sheet is tagged with source from_home_banner and handed to FragmentPresenter together
     * with the activity's support fragment manager.
     */
    fun showReferAFriendSheet() {
        val activity = activity as HomeActivity
        k_2.b1(activity, "app_event_raf_home_banner_tapped", Bundle())

        val supportFragmentManager = activity.supportFragmentManager
        val currentFragment = ReferAFriendHolder().apply {
            arguments = Bundle().apply {
                putString("source", "from_home_banner")
            }
        }

        FragmentPresenter.present(activity, supportFragmentManager, currentFragment)
    }

    /**
     * Does anything only when the host is HomeActivity. It reloads country-dependent data,
     * settings, booking limits, the member tier and the booking summary, and replaces the
     * activity's reload action with an empty lambda. onCreate calls it right after the view models
     * are assigned, because it reads all three.
     */
    fun refreshAllData() {
        val activity = activity
        if (activity is HomeActivity) {
            appDataViewModel.refreshCountryDependantData(activity)
            appDataViewModel.fetchSettings(activity, { }, 1)
            val homeActivity = this.activity
            if (homeActivity is HomeActivity) {
                homeActivity.setReloadAction { }
            }
            homeViewModel.updateBookingLimits()
            profileHeaderViewModel.loadTier()
            homeViewModel.loadBookingSummary()
        }
    }

    /**
     * Stays null until setupWebview runs. Every use is null-safe, so native mode works without a
     * WebView.
     */
    var webView: WebView? = null
    /**
     * Assigned in setupFeatureFlagViews, just after setupWebview. It is faded out and hidden in
     * onPageFinished.
     */
    var skeletonView: FlexibleUISkeletonView? = null

    /**
     * True only when scheme, host and port all match the configured base URL. Scheme and host are
     * compared ignoring case, and the path is ignored. Example: the same host over http instead of
     * https, or with an explicit port that differs from the base, is sent to an external app. A
     * string with no host returns false.
     */
    private fun isHomePageUrl(url: String): Boolean {
        val base = Uri.parse(AppEnvironment.homePageBaseUrl().toString())
        val target = Uri.parse(url)
        val host = target.host ?: return false
        return target.scheme.equals(base.scheme, ignoreCase = true) &&
            host.equals(base.host, ignoreCase = true) &&
            target.port == base.port
    }

    /**
     * Builds a call such as setColorMode({"theme":"dark"}) and inserts the payload unchanged, so
     * the payload must already be valid JSON or JavaScript. Callers wrap this in webView.post
     * because WebView methods have to run on the UI thread.
     */
    private fun sendToWebView(function: String, payload: String) {
        webView?.evaluateJavascript("$function($payload)", null)
    }

    /**
     * Called in web mode from setupFeatureFlagViews and again from the retry button. The WebView
     * stays hidden until onPageFinished fades it in, while its container is shown straight away so
     * the skeleton is visible during loading.
     */
    fun setupWebview(view: View) {
        this.webView = view.findViewById<View>(R.id.webview) as? WebView
        webView?.visibility = View.GONE

        val layout = this.view?.findViewById<ConstraintLayout>(R.id.webviewLayout)
        layout?.visibility = View.VISIBLE

        // The page address is base/brandCode/countryCode/home-page?language=xx. With language en,
        // brand code ab and country code sg, it becomes base/ab/sg/home-page?language=en. The flag
        // path reaches this point only after onSharedState has seen both values stored.
        val lang = Locale.getDefault().language
        val countryName = context?.let { (LiveStorage.userStorage.getCountryCodeLiveData(it).value as String?) }
        val brand = context?.let {
            (LiveStorage.mandatoryDataStorage.brand.getLiveData(it)
                .value as BrandModel?)?.code
        }
        val baseUrl = AppEnvironment.homePageBaseUrl()
        val awsUrl = "$baseUrl/$brand/$countryName/home-page?language=$lang"

        webView?.loadUrl(awsUrl)
        val nonNullWebView = webView
        if (nonNullWebView != null) {
            // Exposed to the page as EWSAndroidInterface. JSInterface gets four lambdas, in this
            // order: latest-news titles, marketplace items, header notifications and carousel
            // banners. Each lambda returns a JSON string built at the moment it is called.
            nonNullWebView.addJavascriptInterface(
                JSInterface(
                    requireContext(),
                    webView,
                    resources,
                    topics,
                    {
                        // Ids 1 to 7 pair the news ids used by getLatestNews with their localized
                        // tile titles. mutableMapOf keeps insertion order, so the output is in id
                        // order. Example: if latestNews holds 3 and 7, the result is
                        // [{"id":3,"title":<QR relocated title>},{"id":7,"title":<VOD title>}].
                        val titles = mutableMapOf(
                            1 to requireContext().getString(R.string.app_news_singapore_reopening_tile_title),
                            2 to requireContext().getString(R.string.app_news_tile_covid_tile_title),
                            3 to requireContext().getString(R.string.app_news_qr_code_relocated_tile_title),
                            4 to requireContext().getString(R.string.penalty_dialog_title),
                            5 to requireContext().getString(R.string.booking_limitation_for_your_safety),
                            6 to requireContext().getString(R.string.app_pt_app_news_title),
                            7 to requireContext().getString(R.string.vod_popup_title),
                        )

                        val latestNews = homeViewModel.getLatestNews()
                        // Loops over a copy of the keys, so removing entries from titles does not
                        // disturb the iteration.
                        for (id in titles.keys.toList()) {
                            if (!latestNews.contains(id)) {
                                titles.remove(id)
                            }
                        }

                        val topicsJson = ArrayList<JsonObject>(titles.size)
                        for ((id, title) in titles) {
                            topicsJson.add(
                                Gson().toJsonTree(
                                    mapOf(
                                        "id" to id,
                                        "title" to title
                                    )
                                ).asJsonObject
                            )
                        }
                        // This last expression is the lambda's return value, the JSON array of id
                        // and title objects.
                        Gson().toJson(topicsJson)
                    },
                    {
                        Gson().toJson(homeViewModel.getMarketPlaceItems())
                    },
                    {
                        getHeaderNotificationsJson()
                    },
                    {
                        // Returns an empty string when no user is stored. Otherwise only
                        // refer_a_friend banner types add an entry to jsonData, holding title,
                        // subtitle and type, and all other types add nothing. Example: the banner
                        // list [refer_a_friend, x] produces a one-element array.
                        val carouselBanners = homeViewModel.getCarouselBanners()
                        val jsonData = ArrayList<JsonObject>()
                        val user = LiveStorage.userStorage.getUserLiveData(requireContext()).value as UserModel?
                        if (user == null) {
                            ""
                        } else {
                            val brandName = resources.getString(R.string.brand)
                            k_2.i0(resources, "brandname_$brandName", null, getString(R.string.brandname), 4)
                            carouselBanners.map { type ->
                                if (type == "refer_a_friend") {
                                    // Title and subtitle are looked up with keys that end in the
                                    // brand resource string, and the _ff strings are passed as the
                                    // default argument.
                                    val rafTitle = k_2.i0(
                                        resources,
                                        "app_home_tile_refer_a_friend_title_$brandName",
                                        null,
                                        getString(R.string.app_home_tile_refer_a_friend_title_ff),
                                        4
                                    )
                                    val rafSubtitle = k_2.i0(
                                        resources,
                                        "app_home_tile_refer_a_friend_subtitle_$brandName",
                                        null,
                                        getString(R.string.app_home_tile_refer_a_friend_subtitle_ff),
                                        4
                                    )
                                    jsonData.add(
                                        Gson().toJsonTree(
                                            mapOf(
                                                "title" to rafTitle,
                                                "subtitle" to rafSubtitle,
                                                "type" to type,
                                            )
                                        ).asJsonObject
                                    )
                                } else {
                                    null
                                }
                            }
                            Gson().toJson(jsonData)
                        }
                    }
                ),
                "EWSAndroidInterface"
            )
        }
        val navigationWebView = webView
        if (navigationWebView != null) {
            // Exposed to the page as EWSNavigationInterface. Each page tap arrives as a call to
            // one of its methods.
            navigationWebView.addJavascriptInterface(EWSNavigationInterface(navigationWebView, resources), "EWSNavigationInterface")
        }
        val context = requireContext()
        // Web content debugging is switched on only when the FF_WEBVIEW_DEBUG_TOOLS setting parses
        // to enabled=true. If reading or parsing fails, the default model with enabled=false is
        // kept. This is a process-wide WebView setting, and this code only ever turns it on.
        val flag = SettingManager.SETTINGS.FF_WEBVIEW_DEBUG_TOOLS
        var config = FeatureFlagSettingModel(false)
        try {
            val configString = SettingManager.getSettingValue(context, flag, null, null, null)
            config = Gson().fromJson(configString, FeatureFlagSettingModel::class.java)
        } catch (ex: Exception) {
            // keep debugging disabled when the setting cannot be read
        }

        if (config.enabled) WebView.setWebContentsDebuggingEnabled(true)

        // JavaScript must be enabled for the page and for both bridge interfaces to work.
        webView?.settings?.javaScriptEnabled = true
        webView?.webViewClient = object : WebViewClient() {
            // Cross-fades over 1000 ms: the WebView goes from alpha 0 to 1 while the skeleton goes
            // from its current alpha to 0. The skeleton is then set to GONE so it takes up no
            // layout space.
            override fun onPageFinished(view: WebView, url: String) {
                val loadedView = this@HomeTabMainFragment.webView
                if (loadedView != null) {
                    loadedView.alpha = 0f
                    loadedView.visibility = View.VISIBLE

                    loadedView.animate().alpha(1f).setDuration(1000).setListener(null)
                }

                skeletonView?.animate()
                    ?.alpha(0f)
                    ?.setDuration(1000)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            skeletonView?.visibility = View.GONE
                        }
                    })
            }

            // Stops loading and swaps the web container for the retry view, with a message that
            // depends on connectivity (see updateErrorView).
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                updateErrorView(true)
            }

            // Links outside the home page origin go to an external app through
            // startActivitySafely. Returning true keeps the WebView on its current page.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (isHomePageUrl(url)) {
                    return false  // Load home page URLs within the WebView
                }
                AppUtils.startActivitySafely(requireActivity(), Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                return true
            }
        }
        webView?.webChromeClient = WebChromeClient()
    }

    inner class EWSNavigationInterface(val webView: WebView?, val resources: Resources) {
        @JavascriptInterface
        fun viewTopic(topicTitle: String) {
            // Compares the quoted title with each cached topic's name, and every match opens a
            // TopicDetailFragment with that topic. When topics is null or nothing matches, nothing
            // opens.
            topics?.forEach {
                if ("\"${it.name()}\"" == topicTitle) {
                    startFragment( TopicFragment().apply {
                            arguments = Bundle().apply {
                                putSerializable("topic", it)
                            }
                        }
                    )
                }
            }
        }

        @JavascriptInterface
        fun dismissHeaderNotification(type: String) {
            val _context = requireContext()
            if (type == "\"enable_notification\"") {
                c_2.w(_context, true, "has_dismissed_survey_message")
            } else if (type == "\"qr_relocation\"") {
                c_2.w(_context, true, "has_dismissed_qr_relocated_message")
            } else if (type == "\"singapore_reopening\"") {
                c_2.w(requireActivity(), true, "has_dismissed_singapore_reopening_message")
            }
            val headerNotificationsJson = getHeaderNotificationsJson()
            this@HomeTabMainFragment.webView?.post {
                sendToWebView("setHeaderNotification", headerNotificationsJson)
            }
        }

        @JavascriptInterface
        fun viewHeaderNotification(type: String) {
            if (type == "\"qr_relocation\"") {
                requireActivity().runOnUiThread {
                    showQrRelocatedDialog()
                }
            } else if (type == "\"membership_issue\"") {
                requireActivity().runOnUiThread {
                    startFragment(MoreTabMembershipFragment())
                }
            } else if (type == "\"penalty_active\"") {
                requireActivity().runOnUiThread {
                    showPenaltyRulesDialog()
                }
            } else if (type == "\"penalty_strikes\"") {
                requireActivity().runOnUiThread {
                    showPenaltyRulesDialog()
                }
            } else if (type == "\"singapore_reopening\"") {
                openNewsFeature()
            } else if (type == "\"enable_notification\"") {
                requireActivity().runOnUiThread {
                    openNotificationSettings()
                }
            }
        }

        @JavascriptInterface
        fun viewNonMemberHeaderInformation() {
            val brandName = this@HomeTabMainFragment.resources.getString(R.string.brand)
            val countryCode = LiveStorage.userStorage.getCountryCodeLiveData(requireActivity().application).value as String?
            val _personalDetailsUrl = SettingManager.getMembershipLink(requireActivity().application, brandName, countryCode)
            if (_personalDetailsUrl != null) {
                val i = Intent(Intent.ACTION_VIEW, Uri.parse(_personalDetailsUrl))
                AppUtils.startActivitySafely(requireActivity(), i)
            }
        }

        @JavascriptInterface
        fun viewCarouselBannerExternalLink(url: String?) {
            if (url != null) {
                val trimmed = url.trim { it <= ' ' || it == '"' || it == '\'' }
                val link = Intent(Intent.ACTION_VIEW, Uri.parse(trimmed))
                AppUtils.startActivitySafely(requireActivity(), link)
            }
        }

        @JavascriptInterface
        fun viewCarouselBanner(type: String) {
            if (type == "\"refer_a_friend\"") {
                showReferAFriendSheet()
            } else {
                Log.d("MyTag", "else")
            }
        }

        @JavascriptInterface
        fun viewLatestNewsItem(newsItemTitle: String) {
            val singapore_reopening = "\"${resources.getString(R.string.app_news_singapore_reopening_tile_title)}\""
            val covid_tile_rescheduled = "\"${resources.getString(R.string.app_news_tile_covid_tile_title)}\""
            val qr_code_reloacted = "\"${resources.getString(R.string.app_news_qr_code_relocated_tile_title)}\""
            val book_safety = "\"${resources.getString(R.string.booking_limitation_for_your_safety)}\""
            val detect_covid_here = "\"${resources.getString(R.string.penalty_dialog_title)}\""
            val vod_news_title = "\"${resources.getString(R.string.vod_popup_title)}\""
            val ptNewsTitle = "\"${resources.getString(R.string.app_pt_app_news_title)}\""
            if (newsItemTitle == singapore_reopening) {
                openNewsFeature()
            } else if (newsItemTitle == covid_tile_rescheduled) {
                requireActivity().runOnUiThread {
                    showInfoDialog(getString(R.string.app_news_tile_covid_tile_title))
                }
            } else if (newsItemTitle == qr_code_reloacted) {
                requireActivity().runOnUiThread {
                    showQrRelocatedDialog()
                }
            } else if (newsItemTitle == book_safety) {
                requireActivity().runOnUiThread {
                    showInfoDialog(getString(R.string.booking_limitation_for_your_safety))
                }
            } else if (newsItemTitle == detect_covid_here) {
                requireActivity().runOnUiThread {
                    showPenaltyRulesDialog()
                }
            } else if (newsItemTitle == vod_news_title) {
                requireActivity().runOnUiThread {
                    showVodInfoDialog()
                }
            } else if (newsItemTitle == ptNewsTitle) {
                requireActivity().runOnUiThread {
                    showPtInfoDialog()
                }
            }
        }

        @JavascriptInterface
        fun viewMarketPlaceItem(marketPlaceItemTitle: String) {
            val virtual_classes = "\"${resources.getString(R.string.virtual_classes)}\""
            // The PT title is built from the current value of the PT name LiveData, so this branch
            // matches whatever name that LiveData holds.
            val title = "\"${homeViewModel.getPtName().value}\""
            val daily_pass = "\"${resources.getString(R.string.daily_pass)}\""
            val brand_membership = "\"${resources.getString(R.string.membership)}\""
            val membershipLink = homeViewModel.getMembershipLink().value as String?
            val dailyPassEnabled = homeViewModel.getDailyPassEnabled().peekValue() as Boolean? ?: false
            val vdoEnabled = homeViewModel.getVodEnabled().peekValue() as Boolean? ?: false
            val vtEnabled = homeViewModel.getPtEnabled().peekValue() as Boolean? ?: false
            val vdoAccess = homeViewModel.getVodAccess().peekValue() as Boolean? ?: false
            if (marketPlaceItemTitle == virtual_classes) {
                if(vdoEnabled) {
                    if(vdoAccess) {
                        startActivity(Intent(activity, VODActivity::class.java))
                    } else {
                        startFragment(VirtualClassesFragment())
                    }
                }
            } else if (marketPlaceItemTitle == title) {
                if(vtEnabled) {
                    startActivity(Intent(activity, PersonalTrainerActivity::class.java))
                }
            } else if (marketPlaceItemTitle == daily_pass) {
                if(dailyPassEnabled) {
                    startFragment(DailyPassFragment())
                }
            } else if (marketPlaceItemTitle == brand_membership) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(membershipLink)))
            }
        }

        @JavascriptInterface
        fun viewLevelInformation() {
            requireActivity().runOnUiThread {
                startFragment(MoreTabMembershipFragment())
            }
        }

        @JavascriptInterface
        fun viewNextClassIn() {
            val _bookingSummary = LiveStorage.countryDataStorage.getBookingSummary(context!!.applicationContext).value as BookingSummaryModel?
            val clubId = _bookingSummary?.clubId?.toInt()
            val _bookingClub = if (clubId == null) null else
                CountryDataStorage.getClubs(context!!.applicationContext).firstOrNull { it.id == clubId }
            if (_bookingClub != null) {
                startFragment(HomeTabSearchResultFragment().apply {
                    arguments = Bundle().apply {
                        putSerializable("location", _bookingClub)
                    }
                }
                )
            } else {
                startFragment(
                    HomeTabSearchFragment.newInstance(
                        HomeTabSearchFragment.Companion.SearchType.REFINE_BY_LOCATION,
                        this@HomeTabMainFragment
                    ))
            }
        }

        @JavascriptInterface
        @SuppressLint("LongLogTag")
        fun viewNextClassBy() {
            val _bookingSummary = LiveStorage.countryDataStorage.getBookingSummary(context!!.applicationContext).value as BookingSummaryModel?
            val instructorId = _bookingSummary?.instructorId?.toInt()
            val _bookingInstructor = if (instructorId == null) null else
                CountryDataStorage.getInstructors(context!!.applicationContext).firstOrNull { it.id == instructorId }
            if (_bookingInstructor != null) {
                startFragment(HomeTabSearchResultFragment().apply {
                        arguments = Bundle().apply {
                            putSerializable("instructor", _bookingInstructor)
                        }
                    }
                )
            } else {
                startFragment(
                    HomeTabSearchFragment.newInstance(HomeTabSearchFragment.Companion.SearchType.REFINE_BY_TRAINER, this@HomeTabMainFragment)
                )
            }
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun fetchTopics(json: String) {
            val countryCode = context?.let { LiveStorage.userStorage.getCountryCodeLiveData(it).value as String? }
            val callbackName: String = JSONObject(json).get("callback").toString()
            val requestQueue = VolleySingleton.getInstance(context!!).getRequestQueue()
            val data = WebServiceManager.getInstance().getData()
            requestQueue.add(
                data.getTopicData(context!!, countryCode!!, { apiResponse: com.mimevik.app.model.responses.ApiResponse<List<TopicModel>> ->
                    val response = apiResponse.data
                    this@HomeTabMainFragment.topics = response
                    webView?.let { target ->
                        target.post {
                            target.evaluateJavascript("$callbackName(${Gson().toJson(response)})", null)
                        }
                    }
                }, {
                    webView?.let { target ->
                        target.post {
                            target.evaluateJavascript("$callbackName([])", null)
                        }
                    }
                })
            )
        }

        @JavascriptInterface
        fun viewPersonalDetailsInformation() {
           startFragment(PersonalDetailsFragment())
        }

        @JavascriptInterface
        fun viewMembershipInformation() {
            startFragment(MoreTabMembershipFragment())
        }
    }

    /**
     * Posts to the UI thread itself, so it can be called from a JavaScript bridge thread as well
     * as from native handlers.
     */
    fun openNewsFeature() {
        requireActivity().runOnUiThread {
            showInfoDialog(getString(R.string.app_news_singapore_reopening_tile_title))
        }
    }

    /**
     * The treatment "on" selects web mode and "off" selects native mode. Any other value,
     * including null when there is no shared client, falls back to the flag's own default.
     */
    private fun isWebViewFlagEnabled(): Boolean {
        val flag = FeatureFlagManager.FeatureFlag.WEBVIEW
        return when (FeatureFlagManager.sharedClient?.getTreatment(flag.key)) {
            "on" -> true
            "off" -> false
            else -> flag.fallback
        }
    }

    /**
     * Shows either the native profile container plus the scroll view, or the web container. It can
     * run more than once: from onSharedState and again from onFlagReady once the flag client is
     * ready. In web mode each run rebuilds the WebView and restarts the skeleton pulse.
     */
    fun setupFeatureFlagViews(view: View) {
        val nativeLayout = view.findViewById<View>(R.id.profileContainer)
        val reactNativeLayout = view.findViewById<View>(R.id.webviewLayout)
        val scrollView = view.findViewById<View>(R.id.homePageScrollView)

        val shouldReactNative = isWebViewFlagEnabled()

        nativeLayout?.visibility = if (shouldReactNative) View.GONE else View.VISIBLE
        reactNativeLayout?.visibility = if (shouldReactNative) View.VISIBLE else View.GONE
        scrollView?.visibility = if (!shouldReactNative) View.VISIBLE else View.GONE
        if(shouldReactNative) {
            setupWebview(view)

            // Precondition: the layout must contain flexibleui_skeleton_view, because the
            // unchecked cast throws otherwise.
            val skeleton = view.findViewById<View>(R.id.flexibleui_skeleton_view) as FlexibleUISkeletonView
            skeletonView = skeleton
            // One animation instance is shared by every child, so they all pulse together between
            // alpha 0.8 and 0.4, taking 1 second each way. A repeatCount of -1 is
            // Animation.INFINITE, so the pulse continues until the skeleton is hidden.
            val fadeAnimation = AlphaAnimation(0.8f, 0.4f).apply {
                duration = 1000
                repeatMode = Animation.REVERSE
                repeatCount = -1
            }
            for (i in 0 until skeleton.childCount) {
                val child = skeleton.getChildAt(i)
                child.startAnimation(fadeAnimation)
            }
        }
    }

    /**
     * true swaps the web container for the retry view, and false does the reverse. Both first stop
     * the current load. The retry button calls this with false before it rebuilds the WebView.
     */
    fun updateErrorView(isError: Boolean) {
        webView?.stopLoading()
        view?.findViewById<ConstraintLayout>(R.id.webviewLayout)?.visibility = if (isError) View.GONE else View.VISIBLE
        view?.findViewById<LinearLayout>(R.id.retryView)?.visibility = if (isError) View.VISIBLE else View.GONE

        // noConnection is true when there is no active network, or when the active network has
        // neither Wi-Fi nor cellular transport. Without a context it stays false, and the generic
        // loading error text is shown.
        var noConnection = false
        val context = context
        if (context != null) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val capabilities = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)
            val isConnected = capabilities != null &&
                (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
            noConnection = !isConnected
        }
        val errorMessage = view?.findViewById<TextView>(R.id.errorMessage)
        if (noConnection) {
            errorMessage?.text = getString(R.string.app_network_error_no_connection)
        } else {
            errorMessage?.text = getString(R.string.app_flexibleui_loading_error)
        }
    }

    /**
     * Sets true only when both the country code and the brand are stored. Either source changing
     * recomputes the value, so the order in which they arrive does not matter.
     */
    internal fun updateStorageState(liveData: MediatorLiveDataKtx<Boolean>) {
        val hasCountry = LiveStorage.userStorage.getCountryCodeLiveData(requireContext()).value != null
        liveData.value = hasCountry && LiveStorage.mandatoryDataStorage.brand.getLiveData(requireContext()).value != null
    }

    /**
     * Does nothing until storage is ready, then picks native or web mode. If the flag client is
     * not ready yet, it re-runs that choice through onFlagReady, which onDestroy clears. When a
     * user is stored, it goes on to configure the survey SDK's locale and custom parameters.
     */
    internal fun onSharedState(view: View, ready: Boolean) {
        if (!ready) return
        setupFeatureFlagViews(view)
        if (FeatureFlagManager.sharedClient?.isReady() != true) {
            FeatureFlagManager.onFlagReady = { setupFeatureFlagViews(view) }
        }
        val user = LiveStorage.userStorage.getUserLiveData(requireContext()).value as UserModel? ?: return

        val eligibleForSurvey = user.membership?.isElligibleForMedalliaSurvey(requireContext()) ?: false
        val njmEnabled = homeViewModel.getMedalliaSettingEnabled(SettingManager.SETTINGS.MEDALLIA_NJM)
        val gxEnabled = homeViewModel.getMedalliaSettingEnabled(SettingManager.SETTINGS.MEDALLIA_GX)

        // Java reports Indonesian with the legacy language code "in", so that is mapped to "id".
        // Every other language is sent as "en".
        MedalliaDigital.updateCustomLocale(
            if (Locale.getDefault().language == "in") "id" else "en",
            MedalliaLocaleCallback()
        )
        // Missing strings are sent as empty strings and missing numeric ids as -1, so every key is
        // always present. The membership status uses toString on a nullable value, which gives the
        // text null when there is no membership.
        val params = HashMap<String, Any?>()
        params["userName"] = user.name()
        params["userEmail"] = user.email ?: ""
        params["userDOB"] = user.dateOfBirth ?: ""
        params["userMembershipCountry"] = user.membership?.countryCode ?: ""
        params["userMembershipBrand"] = "cf"
        params["userHomeClubBrand"] = user.membership?.brandCode ?: ""
        params["userStartDate"] = user.membership?.joinedAt ?: ""
        params["userIsRegistered"] = user.verified
        params["userIsMember"] = user.isMember()
        params["userMembershipNumber"] = user.membership?.memberFirstId ?: -1
        params["userMembershipHomeClubName"] = user.membership?.homeClubName ?: ""
        params["userMembershipType"] = user.membership?.plan?.membershipType ?: ""
        params["userMembershipStatus"] = user.membership?.status.toString()
        params["userAppEnvironment"] = "LIVE"
        params["userMembershipHomeClubId"] = user.clubId ?: -1
        MedalliaDigital.setCustomParameters(params)

        // At most one of the two survey flags ends up true. With both settings enabled the
        // new-member survey wins: the other is true only when the new-member survey's shouldShow
        // is false. Example: eligible, both enabled, both shouldShow true gives true for the
        // new-member survey and false for the other. A user who is not eligible gets false for
        // both.
        val njmSurvey = medalliaManager.njmSurvey
        val gxSurvey = medalliaManager.existingMemberSurvey
        if (!eligibleForSurvey) {
            MedalliaDigital.setCustomParameter(njmSurvey.key, false)
            MedalliaDigital.setCustomParameter(gxSurvey.key, false)
        } else if (njmEnabled && gxEnabled) {
            MedalliaDigital.setCustomParameter(njmSurvey.key, njmSurvey.shouldShow(user))
            MedalliaDigital.setCustomParameter(gxSurvey.key, !njmSurvey.shouldShow(user) && gxSurvey.shouldShow(user))
        } else if (njmEnabled) {
            MedalliaDigital.setCustomParameter(njmSurvey.key, njmSurvey.shouldShow(user))
            MedalliaDigital.setCustomParameter(gxSurvey.key, false)
        } else if (gxEnabled) {
            MedalliaDigital.setCustomParameter(njmSurvey.key, false)
            MedalliaDigital.setCustomParameter(gxSurvey.key, gxSurvey.shouldShow(user))
        } else {
            MedalliaDigital.setCustomParameter(njmSurvey.key, false)
            MedalliaDigital.setCustomParameter(gxSurvey.key, false)
        }
    }

    /**
     * Runs on every marketplace list update but opens at most one popup per fragment instance.
     * firstOrNull stops at the first tile whose openPopupOnce returns true, and canOpenPopup then
     * blocks all later lists. If no tile returns true, the next list is tried again. Each tile is
     * given its list index and the same click handler.
     */
    internal fun openPopupOnce(list: List<MarketplaceTileViewModel>) {
        val activity = activity
        if (activity != null && canOpenPopup) {
            val opened = list.withIndex().firstOrNull { (index, tile) ->
                tile.openPopupOnce(activity, index) { onMarketplaceItemClicked(it) }
            }
            if (opened != null) {
                canOpenPopup = false
            }
        }
    }

    /**
     * Clears the swipe spinner at once, so progress shows only in the loading bar. refreshHomeData
     * receives a start callback that increments the loader and success and error callbacks that
     * both decrement it. Only a HomeActivity host refreshes; it also reloads the web page.
     */
    fun onPullToRefresh() {
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
        val homeActivity = activity as? HomeActivity
        if (homeActivity != null) {
            webView?.reload()
            val onSuccessOrError = { getLoader().decrementLoading() }
            homeActivity.refreshHomeData({ getLoader().incrementLoading() }, onSuccessOrError, onSuccessOrError)
        }
    }

    /**
     * Pull-to-refresh is enabled only while the native scroll view is at the very top (scrollY 0),
     * so a downward drag in the middle of the page scrolls the page instead of refreshing.
     */
    private fun onHomeScrollChanged() {
        val scrollView = view?.findViewById<View>(R.id.homePageScrollView) ?: return
        view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isEnabled = scrollView.scrollY == 0
    }

    /**
     * A null visibility from the view model is treated as GONE.
     */
    private fun setViewVisibility(viewId: Int, visibility: Int?) {
        view?.findViewById<View>(viewId)?.visibility = visibility ?: View.GONE
    }

    /**
     * Both dialog callbacks are empty, so closing the dialog triggers nothing else.
     */
    private fun showPenaltyRulesDialog() {
        PenaltyRulesDialog(requireContext(), { }, { }).show()
    }

    /**
     * The dialog's confirm action opens PersonalTrainerActivity.
     */
    private fun showPtInfoDialog() {
        val message = resources?.getString(R.string.my_pt_ff)
        if (message != null) {
            PtInfoDialog(requireContext(), message) {
                startActivity(Intent(activity, PersonalTrainerActivity::class.java))
            }.show()
        }
    }

    /**
     * The dialog callback passes true with the key that getHeaderNotificationsJson checks for
     * qr_relocation.
     */
    internal fun showQrRelocatedDialog() {
        NewsInfoDialog(0, requireContext()) {
            c_2.w(requireContext(), true, "has_dismissed_qr_relocated_message")
        }.show()
    }

    /**
     * The dialog callback opens VODActivity.
     */
    private fun showVodInfoDialog() {
        NewsInfoDialog(1, requireContext()) {
            startActivity(Intent(activity, VODActivity::class.java))
        }.show()
    }

    /**
     * Shows only a title, with an OK button that closes the dialog and does nothing else.
     */
    private fun showInfoDialog(title: String) {
        AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Opens this app's page in the system notification settings. It goes through intentLauncher so
     * that returning from settings re-checks the permission.
     */
    private fun openNotificationSettings() {
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
        intentLauncher.launch(intent)
    }

    /**
     * The result code is ignored. On API 33 and above the permission is read again and the header
     * flag updated, since the user may have changed it in settings.
     */
    private fun onNotificationSettingsResult(result: ActivityResult) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            profileHeaderViewModel.setShowNotificationsAreDisabled(isNotificationPermissionDenied())
        }
    }

    /**
     * The SearchActions callbacks below each open HomeTabSearchResultFragment with a single
     * argument key: instructor, location, subTopic, address or allClubs. onOpenSearchResults
     * passes an empty bundle instead.
     */
    override fun onInstructorClicked(instructor: InstructorModel) {
        startFragment(HomeTabSearchResultFragment().apply {
            arguments = Bundle().apply {
                this.putSerializable("instructor", instructor)
            }
        })
    }

    /**
     * Toggles only when the host is HomeActivity, passing the club's current favorite state to the
     * manager.
     */
    override fun onClubFavoriteToggled(location: ClubModel) {
        val activity: ParentAppCompatActivity? = activity as? HomeActivity
        if (activity != null) {
            FavoritesManager.toggleClubFavorite(activity, activity.getRequestQueue(), location, location.favorite())
        }
    }

    override fun onClubClicked(location: ClubModel) {
        startFragment(HomeTabSearchResultFragment().apply {
            arguments = Bundle().apply {
                putSerializable("location", location)
            }
        })
    }

    fun onOpenSearchResults() {
        startFragment(HomeTabSearchResultFragment().apply {
            arguments = Bundle()
        })
    }

    override fun onSubTopicClicked(subTopic: SubTopicModel) {
        startFragment(HomeTabSearchResultFragment().apply {
            arguments = Bundle().apply {
                putSerializable("subTopic", subTopic)
            }
        })
    }

    override fun onSubTopicFavoriteToggled(subTopic: SubTopicModel) {
        val activity = activity
        if (activity is HomeActivity) {
            FavoritesManager.toggleSubTopicFavorite(activity, activity.getRequestQueue(), subTopic)
        }
    }

    /**
     * Wraps the place's address and coordinates in a GooglePlace. Latitude and longitude are null
     * when the place has no latLng.
     */
    override fun onPlaceSelected(place: Place) {
        startFragment(HomeTabSearchResultFragment().apply {
            arguments = Bundle().apply {
                putSerializable("address", GooglePlace(
                    place.address,
                    place.latLng?.latitude,
                    place.latLng?.longitude
                ))
            }
        })
    }

    override fun onPlaceClicked(prediction: AutocompletePrediction) {/* no op */}

    override fun onAnyLocationSelected() {
        startFragment(HomeTabSearchResultFragment().apply {
            arguments = Bundle().apply {
                putBoolean("allClubs", true)
            }
        })
    }

    /**
     * Delegates to ViewModelHost's implementation. onPullToRefresh and the merged loader observer
     * both use it.
     */
    override fun getLoader(): LoadingBar {
        return super<ViewModelHost>.getLoader()
    }

    /**
     * Native counterpart of the header handlers in EWSNavigationInterface. Each DISMISS type
     * passes the same key that getHeaderNotificationsJson later checks, and the other types open
     * the matching dialog or screen on the UI thread.
     */
    override fun onHomepageMessage(type: HomepageMessageTypeEnum) {
        when (type) {
            HomepageMessageTypeEnum.QR_RELOCATION -> requireActivity().runOnUiThread { showQrRelocatedDialog() }
            HomepageMessageTypeEnum.DISMISS_QR_RELOCATION -> c_2.w(requireContext(), true, "has_dismissed_qr_relocated_message")
            HomepageMessageTypeEnum.MEMBERSHIP_ISSUE -> requireActivity().runOnUiThread { startFragment(MoreTabMembershipFragment()) }
            HomepageMessageTypeEnum.PENALTY_ACTIVE -> requireActivity().runOnUiThread { showPenaltyRulesDialog() }
            HomepageMessageTypeEnum.PENALTY_STRIKES -> requireActivity().runOnUiThread { showPenaltyRulesDialog() }
            HomepageMessageTypeEnum.SINGAPORE_REOPENING -> openNewsFeature()
            HomepageMessageTypeEnum.DISMISS_SINGAPORE_REOPENING_MESSAGE -> c_2.w(requireActivity(), true, "has_dismissed_singapore_reopening_message")
            HomepageMessageTypeEnum.ENABLE_NOTIFICATION -> requireActivity().runOnUiThread { openNotificationSettings() }
            HomepageMessageTypeEnum.DISMISS_ENABLE_NOTIFICATION -> c_2.w(requireContext(), true, "has_dismissed_survey_message")
            else -> { /* No op */
            }
        }
    }

    /**
     * Acts only in web mode. It recolours the toolbar for the new configuration and posts
     * setColorMode to the page: {"theme":"dark"} when the masked uiMode bits equal 32, otherwise
     * {"theme":"light"}.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (isWebViewFlagEnabled()) {
            val toolbar = view?.findViewById<View>(R.id.toolbar_with_profile)
            val toolbarObject = toolbar?.findViewById<View>(R.id.toolbarObject)
            toolbarObject?.setBackgroundColor(resources.getColor(R.color.toolbarColor, activity?.theme))
            val colorMode = if ((resources.configuration.uiMode and 0x30) == 32) "{\"theme\":\"dark\"}"
            else "{\"theme\":\"light\"}"
            webView?.post { sendToWebView("setColorMode", colorMode) }
        }
    }

    /**
     * The Activity Result API requires launchers to be registered while the fragment is being
     * created, which is why both are registered here. All three view models are built from one
     * factory type that takes the application, the shared Volley request queue and resources.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intentLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onNotificationSettingsResult(result)
        }
        activity?.application?.let {
            homeViewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    it,
                    VolleySingleton.getInstance(it).getRequestQueue(),
                    resources
                )
            )[HomeTabMainViewModel::class.java]
            profileHeaderViewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    it,
                    VolleySingleton.getInstance(it).getRequestQueue(),
                    resources
                )
            )[ProfileHeaderViewModel::class.java]
            appDataViewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    it,
                    VolleySingleton.getInstance(it).getRequestQueue(),
                    resources
                )
            )[AppDataViewModel::class.java]
        }
        // Must run after the view models are assigned, because refreshAllData reads all three.
        refreshAllData()
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            profileHeaderViewModel.setShowNotificationsAreDisabled(!isGranted)
        }
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so each is removed when the view is destroyed.
     * The layout is inflated only at the end, which is why each observer body looks up its view
     * through view? when it runs rather than holding a reference.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val vm = homeViewModel
        vm.requestErrorEvent.observe(viewLifecycleOwner) {
            view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.isRefreshing = false
        }
        // latestClub and latestInstructor each have two observers: one toggles the row's
        // visibility, and a second, separate observer object is registered as well.
        vm.latestClub.observe(viewLifecycleOwner) {
            setViewVisibility(R.id.latestClub, if (it != null) View.VISIBLE else View.GONE)
        }
        vm.latestClub.observe(viewLifecycleOwner, HomeTabMainObserver(this, 1))
        vm.latestInstructor.observe(viewLifecycleOwner) {
            setViewVisibility(R.id.latestInstructor, if (it != null) View.VISIBLE else View.GONE)
        }
        vm.latestInstructor.observe(viewLifecycleOwner, QuickSearchInstructorObserver(this, 1))
        vm.quickSearchClubViewVisibility.observe(viewLifecycleOwner) { setViewVisibility(R.id.quickSearchClub, it) }
        vm.quickSearchClubPlaceholderVisibility.observe(viewLifecycleOwner) { setViewVisibility(R.id.quickSearchClubPlaceholder, it) }
        vm.quickSearchInstructorViewVisibility.observe(viewLifecycleOwner) { setViewVisibility(R.id.quickSearchInstructor, it) }
        vm.quickSearchInstructorPlaceholderVisibility.observe(viewLifecycleOwner) { setViewVisibility(R.id.quickSearchInstructorPlaceholder, it) }
        vm.getCarouselDataset().observe(viewLifecycleOwner, HomeTabMainDataObserver(this, 0))
        vm.getCarouselShowIndicator().observe(viewLifecycleOwner) {
            view?.findViewById<ImageCarousel>(R.id.carousel)?.showIndicator = it
        }
        vm.getCarouselVisibility().observe(viewLifecycleOwner) { setViewVisibility(R.id.carousel, it) }
        vm.carouselItemClickEvent.observe(viewLifecycleOwner) { onCarouselItemClicked(it) }
        // Keeps the topics cache used by viewTopic and JSInterface in step with the native topic
        // grid.
        vm.topicDataset.observe(viewLifecycleOwner) {
            topics = it
            (view?.findViewById<RecyclerView>(R.id.topics)?.adapter as? TopicsAdapter)?.let { adapter -> adapter.topics = it; adapter.notifyDataSetChanged() }
        }
        // Besides refreshing the row, each new list gets a chance to open the one-time popup.
        vm.marketplaceDataset.observe(viewLifecycleOwner) {
            (view?.findViewById<RecyclerView>(R.id.marketplace)?.adapter as? MarketplaceAdapter)?.let { adapter -> adapter.tiles = it; adapter.notifyDataSetChanged() }
            openPopupOnce(it)
        }
        vm.marketPlaceItemClickEvent.observe(viewLifecycleOwner) { onMarketplaceItemClicked(it) }
        vm.newsDataset.observe(viewLifecycleOwner) {
            (view?.findViewById<RecyclerView>(R.id.news)?.adapter as? MarketplaceAdapter)?.let { adapter -> adapter.tiles = it; adapter.notifyDataSetChanged() }
        }
        vm.marketplaceSectionVisibility.observe(viewLifecycleOwner) { setViewVisibility(R.id.marketplace, it) }
        vm.newsSectionVisibility.observe(viewLifecycleOwner) { setViewVisibility(R.id.news, it) }

        ProfileHeaderObservers.ProfileHeaderHelpers.observeViewModel(this, this, profileHeaderViewModel)

        appDataViewModel.also {
            it.downloadTopicDataError.observe(viewLifecycleOwner) { error -> if (error != null) updateErrorView(true) }
            it.downloadTopicGroupDataError.observe(viewLifecycleOwner) { error -> if (error != null) updateErrorView(true) }
            it.downloadClubDataError.observe(viewLifecycleOwner) { error -> if (error != null) updateErrorView(true) }
            it.downloadInstructorDataError.observe(viewLifecycleOwner) { error -> if (error != null) updateErrorView(true) }
        }

        // The merged value is true while any of the three loader counters is above 0, with null
        // counted as 0. Example: counts 0, 2 and 0 give true, which sets the loader to 1. Sources
        // are added only when all three LiveData exist; otherwise the merged value never emits.
        val sharedState = MediatorLiveDataKtx<Boolean>()
        val vm1 = homeViewModel.showLoader
        if (vm1 != null) {
            val vm2 = profileHeaderViewModel.getShowLoader()
            if (vm2 != null) {
                val vm3 = appDataViewModel.showLoader
                if (vm3 != null) {
                    fun updateSharedState() {
                        sharedState.value = (vm1.value ?: 0) > 0 || (vm2.value ?: 0) > 0 || (vm3.value ?: 0) > 0
                    }

                    sharedState.addSource(vm1) { updateSharedState() }
                    sharedState.addSource(vm2) { updateSharedState() }
                    sharedState.addSource(vm3) { updateSharedState() }
                }
            }
        }
        sharedState.observe(viewLifecycleOwner) {
            getLoader().loading = if (it == true) 1 else 0
        }

        // Sets the initial notifications-disabled state each time the view is created on API 33
        // and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            profileHeaderViewModel.setShowNotificationsAreDisabled(isNotificationPermissionDenied())
        }

        // The manage-notifications dialog is built in advance and handed to
        // profileHeaderViewModel; this fragment never calls show on it. Its button closes the
        // dialog and opens the app's notification settings.
        val builder = AlertDialog.Builder(context)

        val dialogView: View = layoutInflater.inflate(R.layout.dialog_get_important_updates, null)
        val titleTextView = dialogView.findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title)
        val startView = dialogView.findViewById<CardView>(R.id.okay_button)
        val messageTextView = dialogView.findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.message)
        val manageTextView = dialogView.findViewById<TextView>(R.id.button_text)
        val warningTextView = dialogView.findViewById<TextView>(R.id.warning)

        builder.setView(dialogView)
        val dialog = builder.create()

        titleTextView.text = resources.getString(R.string.notification_popup_title_text)
        messageTextView.text = resources.getString(R.string.notification_popup_description_text)
        manageTextView.text = resources.getString(R.string.notification_popup_manage_button_text)
        warningTextView.text = resources.getString(R.string.notification_popup_disclamier_text)

        startView.setOnClickListener(View.OnClickListener {
            dialog.dismiss()
            openNotificationSettings()
        })
        profileHeaderViewModel.setManageNotificationsDialog(dialog)

        return inflater.inflate(R.layout.fragment_home_tab_main, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()

        // avoid reference leak
        FeatureFlagManager.onFlagReady = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Removes the listener instance that was added and clears the field, so onResume knows to
     * register a new one.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
            .viewTreeObserver.removeOnScrollChangedListener(scrollListener)
        scrollListener = null
    }

    /**
     * The carousel start is posted so it runs after layout. The scroll listener is re-added only
     * when onPause removed it, which avoids a duplicate on the first resume after onViewCreated.
     */
    override fun onResume() {
        super.onResume()
        val carousel = view?.findViewById<ImageCarousel>(R.id.carousel)
        carousel?.post { carousel.start() }
        if (scrollListener == null) {
            view?.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.viewTreeObserver?.let {
                val listener = ViewTreeObserver.OnScrollChangedListener { onHomeScrollChanged() }
                scrollListener = listener
                it.addOnScrollChangedListener(listener)
            }
        }
    }

    /**
     * Native or web mode is chosen only once both country code and brand are stored. Each change
     * to either source recomputes the merged value, and onSharedState acts only on true, so it can
     * run more than once as storage updates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val liveData = MediatorLiveDataKtx<Boolean>()

        liveData.addSource(LiveStorage.userStorage.getCountryCodeLiveData(requireContext())) {
            updateStorageState(liveData)
        }
        liveData.addSource(LiveStorage.mandatoryDataStorage.brand.getLiveData(requireContext())) {
            updateStorageState(liveData)
        }

        liveData.observe(viewLifecycleOwner) {
            onSharedState(view, it)
        }

        // Retry resets the error view to show the web container, then rebuilds the WebView and
        // reloads the page.
        view.findViewById<AnimatedButton>(R.id.tryAgainButton)?.let {
            k_2.S0(it) {
                updateErrorView(false)
                setupWebview(view)
            }
        }

        view.findViewById<AnimatedImageButton>(R.id.searchIcon)?.let {
            k_2.S0(it) { onOpenSearchResults() }
        }

        view.findViewById<LinearLayout>(R.id.memberTierContainer)?.let {
            k_2.S0(it) { startFragment(MoreTabMembershipFragment()) }
        }

        view.findViewById<TextView>(R.id.memberCurrentTier)?.let { k_2.S0(it, TierExplanationAction(this)) }

        view.findViewById<TextView>(R.id.memberDetails)?.let {
            k_2.S0(it) { startFragment(PersonalDetailsFragment()) }
        }

        view.findViewById<ImageView>(R.id.memberPortrait)?.let {
            k_2.S0(it) { startFragment(PersonalDetailsFragment()) }
        }

        activity?.let { currentActivity ->
            view.findViewById<NonScrollListView>(R.id.homepageMessages)?.let {
                it.adapter = HomepageMessagesAdapter(currentActivity, HomepageMessageAction(this))
            }
        }

        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.setOnRefreshListener { onPullToRefresh() }

        // Registered here for the first display. onResume skips its own registration while this
        // listener is still set.
        view.findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)?.viewTreeObserver?.let {
            val listener = ViewTreeObserver.OnScrollChangedListener { onHomeScrollChanged() }
            scrollListener = listener
            it.addOnScrollChangedListener(listener)
        }

        view.findViewById<RecyclerView>(R.id.topics)?.let {
            // Topic tiles are laid out in a vertical staggered grid with two columns.
            it.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            it.adapter = TopicsAdapter(TopicTileClickListener(this))
        }

        view.findViewById<ImageCarousel>(R.id.carousel)?.let {
            lifecycle.addObserver(it)
        }

        // Reading value here creates the carousel adapter, which is then the carousel's listener.
        view.findViewById<ImageCarousel>(R.id.carousel)?.setCarouselListener(carouselAdapter.value)
        view.findViewById<ImageCarousel>(R.id.carousel)?.apply {
            isNestedScrollingEnabled = false
        }

        // Old decorations are cleared before the 8 dp spacing is added, so calling this again does
        // not stack spacing. Index -1 appends the decoration, and both edges receive spacing.
        // Clicks are passed to the view model.
        context?.let { ctx ->
            view.findViewById<RecyclerView>(R.id.marketplace)?.let {
                AppUtils.clearItemDecorations(it)
                it.addItemDecoration(
                    SpacingItemDecoration(AppUtils.dpToPx(ctx, 8))
                        .apply {
                            this.leftEdge = true
                            this.rightEdge = true
                        },
                    -1
                )
                it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                o_2.u0(it)
                it.adapter = MarketplaceAdapter { item ->
                    homeViewModel.marketPlaceItemClickAction(item)
                }
            }
        }

        // Same horizontal layout and spacing as the marketplace row, but clicks go through
        // newsItemClickAction.
        context?.let { ctx ->
            view.findViewById<RecyclerView>(R.id.news)?.let {
                AppUtils.clearItemDecorations(it)
                it.addItemDecoration(
                    SpacingItemDecoration(AppUtils.dpToPx(ctx, 8))
                        .apply {
                            this.leftEdge = true
                            this.rightEdge = true
                        },
                    -1
                )
                it.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                o_2.u0(it)
                it.adapter = MarketplaceAdapter { item ->
                    homeViewModel.newsItemClickAction(item)
                }
            }
        }

        context?.let {
            it.applicationContext?.let { applicationContext ->
                val broadcastManager = LocalBroadcastManager.getInstance(applicationContext)
                // The registration is bound to the view lifecycle. A booked class, or newly
                // downloaded clubs or instructors, reload the booking summary.
                ReceiverRegister(viewLifecycleOwner.lifecycle, broadcastManager, object : ReceiverRegister.ReceiverCallbacks {
                    override fun onClassBooked() {
                        homeViewModel.loadBookingSummary()
                    }

                    override fun onClubsDownloaded() {
                        homeViewModel.loadBookingSummary()
                    }

                    override fun onInstructorsDownloaded() {
                        homeViewModel.loadBookingSummary()
                    }
                })
            }
        }

        // A requested account deletion shows the activity's notice. A completed deletion for a
        // member sends cancelDeleteAccount: success does nothing, and an error opens a dialog
        // using the title and button strings read before the request.
        if (homeViewModel.isAccountDeletionStateRequested()) {
            val activity = this.activity
            if (activity is HomeActivity) {
                activity.showAccountDeletionRequested()
            }
        }
        if (homeViewModel.isAccountDeletionStateCompletedAndUserIsMember()) {
            val activity = this.activity
            if (activity is HomeActivity) {
                val title = activity.getString(R.string.error_dialog_title)
                val buttonText = activity.getString(R.string.app_delete_account_cancelled_dialog_confirm_button)
                activity.getRequestQueue()
                    .add(WebServiceManager.getInstance().getAccount().cancelDeleteAccount(activity, { }, { error ->
                        activity.showDialog(
                            null,
                            title,
                            activity.getErrorMessage(error),
                            buttonText
                        )
                    }))
            }
        }


        // The flag is cleared before the dialog is shown, so the prompt appears at most once per
        // install even when dismissed without tapping. Below API 33 the flag stays true, so the
        // prompt can still appear after the device reaches API 33.
        val clearData = requireActivity().getSharedPreferences("saveData", Context.MODE_PRIVATE)
        val firstTimeLaunchingApp = clearData.getBoolean("firstTimeLaunchingApp", true)

        if (firstTimeLaunchingApp && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            val editor = clearData.edit()
            editor.putBoolean("firstTimeLaunchingApp", false)
            editor.apply()
            val builder = AlertDialog.Builder(context)

            val dialogView: View = layoutInflater.inflate(R.layout.dialog_get_important_updates, null)
            val startView = dialogView.findViewById<CardView>(R.id.okay_button)
            val warningTextView = dialogView.findViewById<LinearLayout>(R.id.redirect_to_settings_warning)

            builder.setView(dialogView)
            val dialog = builder.create()

            // Hides the settings warning row, because the button in this dialog requests the
            // permission directly instead of opening settings.
            warningTextView.setVisibility(View.GONE)
            startView.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                // The result reaches the permissionLauncher callback registered in onCreate, which
                // sets the notifications-disabled flag to the opposite of whether permission was
                // granted.
                permissionLauncher.launch("android.permission.POST_NOTIFICATIONS")
            })

            dialog.show()
            k_2.c1(requireContext(), Analytics.Screen.POPUP_NOTIFICATION_PREFERENCES.key, null)
        }
    }

}
