/*
 * Supplies the app's API and helper objects through overridden getters of
 * WebServiceManager.ApiServices. Every object is created once when the provider is constructed and
 * held in a private val, so each getter returns the same instance on every call and none builds
 * anything lazily. Several fields share a type but are separate instances, so callers of different
 * getters get distinct objects even when the types match.
 */
package app.referral

import androidx.activity.r
import androidx.core.view.k1_2
import androidx.fragment.app.x0_2
import androidx.navigation.fragment.c_2
import androidx.work.impl.a0_2
import androidx.lifecycle.ViewModelStore as AppSupport
import billing.BillingApi
import cache.CacheStore
import com.canhub.cropper.o_2
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.BookingApiImpl
import com.mimevik.app.api.impl.ClassApiImpl
import com.mimevik.app.api.impl.IdpApiImpl
import com.mimevik.app.api.impl.WaitlistApiImpl
import com.mimevik.app.api.impl.ContactApiImpl
import com.mimevik.app.api.impl.DailyPassApiImpl
import com.mimevik.app.api.impl.FavoriteApiImpl
import com.mimevik.app.api.impl.FeedbackApiImpl
import com.mimevik.app.api.impl.FirebaseApiImpl
import com.mimevik.app.api.impl.GamificationApiImpl
import com.mimevik.app.api.impl.MobileApiImpl
import com.mimevik.app.api.impl.PaymentMethodsApiImpl
import com.mimevik.app.api.impl.RatingsApiImpl
import com.mimevik.app.api.impl.StatusApiImpl
import com.mimevik.app.api.impl.TermsAndConditionsApiImpl
import com.mimevik.app.api.impl.TiersApiImpl
import com.mimevik.app.api.impl.UserApiImpl
import kotlin.jvm.internal.CheckoutApiHelper
import keyboard.KeyboardUtils
import kotlin.jvm.internal.d_2
import kotlin.jvm.internal.k_2
import client.ServiceClient as ServiceApi
import helpers.ComparatorHelper

internal class ApiServiceProvider: WebServiceManager.ApiServices() {

    /**
     * Distinct from preferences although both are k_2, so getSavedStateOwner and getPreferences
     * return different objects.
     */
    private val savedStateOwner = k_2()
    /**
     * Field initializers run at construction in declaration order, so any constructor that throws
     * here makes the whole provider fail to build.
     */
    private val idpApiImpl = IdpApiImpl()
    /**
     * dataApi holds the data and checkout request builders; dataStore is a separate d_2.
     */
    private val dataApi = CheckoutApiHelper()
    /**
     * A separate ServiceApi from retrofitClient, so getEventBus and getRetrofitClient hand out
     * different instances.
     */
    private val eventBus = ServiceApi()
    private val imageCropper = o_2()
    private val classApiImpl = ClassApiImpl()
    private val waitlistImpl = WaitlistApiImpl()
    private val bookingImpl = BookingApiImpl()
    private val dataStore = d_2()
    private val billing = BillingApi()
    private val preferences = k_2()
    /**
     * Served by getNavHostFragment, while getNavController returns navHostFragment.
     */
    private val navController = c_2()
    private val workManager = ComparatorHelper()
    private val viewModelStore = AppSupport()
    private val retrofitClient = ServiceApi()
    private val imageLoader = KeyboardUtils()
    /**
     * Holds the a0_2 that getLifecycleOwner returns; getCacheStore reads lifecycleOwner instead.
     */
    private val cacheStore = a0_2()
    /**
     * Served by getOnBackPressed.
     */
    private val dataImpl = k1_2()
    /**
     * Holds the CacheStore that getCacheStore returns.
     */
    private val lifecycleOwner = CacheStore()
    private val navHostFragment = r()
    private val fragmentManager = x0_2()
    /**
     * From here down, each API implementation has its own getter with a matching name.
     */
    private val userApiImpl = UserApiImpl()
    private val gamificationApi = GamificationApiImpl()
    private val dailyPassApi = DailyPassApiImpl()
    private val paymentMethodsApi = PaymentMethodsApiImpl()
    private val termsApi = TermsAndConditionsApiImpl()
    private val contactApi = ContactApiImpl()
    private val feedbackApi = FeedbackApiImpl()
    private val statusApi = StatusApiImpl()
    private val mobileApi = MobileApiImpl()
    private val tiersApi = TiersApiImpl()
    private val favoriteApi = FavoriteApiImpl()
    private val firebaseApi = FirebaseApiImpl()
    private val ratingsApi = RatingsApiImpl()

    /**
     * Each override hands back its val, so callers can cache the result and never miss a newer
     * instance.
     */
    override fun getSavedStateOwner(): k_2 {
        return savedStateOwner
    }

    override fun getData(): CheckoutApiHelper {
        return dataApi
    }

    override fun getIdpApi(): IdpApiImpl {
        return idpApiImpl
    }

    /**
     * Returns eventBus, not retrofitClient, although both are ServiceApi.
     */
    override fun getEventBus(): ServiceApi {
        return eventBus
    }

    override fun getImageCropper(): o_2 {
        return imageCropper
    }

    override fun getClassApi(): ClassApiImpl {
        return classApiImpl
    }

    override fun getWaitlist(): WaitlistApiImpl {
        return waitlistImpl
    }

    override fun getBooking(): BookingApiImpl {
        return bookingImpl
    }

    override fun getCacheStore(): CacheStore {
        return lifecycleOwner
    }

    override fun getDataStore(): d_2 {
        return dataStore
    }

    override fun getBillingApi(): BillingApi {
        return billing
    }

    override fun getPreferences(): k_2 {
        return preferences
    }

    override fun getNavHostFragment(): c_2 {
        return navController
    }

    override fun getWorkManager(): ComparatorHelper {
        return workManager
    }

    /**
     * Hands out the single AppSupport created with the provider.
     */
    override fun getViewModelStore(): AppSupport {
        return viewModelStore
    }

    override fun getRetrofitClient(): ServiceApi {
        return retrofitClient
    }

    override fun getImageLoader(): KeyboardUtils {
        return imageLoader
    }

    override fun getLifecycleOwner(): a0_2 {
        return cacheStore
    }

    override fun getOnBackPressed(): k1_2 {
        return dataImpl
    }

    override fun getNavController(): r {
        return navHostFragment
    }

    override fun getFragmentManager(): x0_2 {
        return fragmentManager
    }

    /**
     * The expression-bodied getters below follow the same rule: one field, created at
     * construction, returned unchanged.
     */
    override fun getUserApi(): UserApiImpl = userApiImpl
    override fun getGamificationApi(): GamificationApiImpl = gamificationApi
    override fun getDailyPassApi(): DailyPassApiImpl = dailyPassApi
    override fun getPaymentMethodsApi(): PaymentMethodsApiImpl = paymentMethodsApi
    override fun getTermsApi(): TermsAndConditionsApiImpl = termsApi
    override fun getContactApi(): ContactApiImpl = contactApi
    override fun getFeedbackApi(): FeedbackApiImpl = feedbackApi
    override fun getStatusApi(): StatusApiImpl = statusApi
    override fun getMobileApi(): MobileApiImpl = mobileApi
    override fun getTiersApi(): TiersApiImpl = tiersApi
    override fun getFavoriteApi(): FavoriteApiImpl = favoriteApi
    override fun getFirebaseApi(): FirebaseApiImpl = firebaseApi
    /**
     * Adding another API means adding both a field initialized here and an override of the getter
     * the base class declares.
     */
    override fun getRatingsApi(): RatingsApiImpl = ratingsApi
}
