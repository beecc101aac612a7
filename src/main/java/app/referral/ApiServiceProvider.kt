package app.referral

import androidx.activity.r
import androidx.core.view.k1_2
import androidx.fragment.app.x0_2
import androidx.navigation.fragment.c_2
import androidx.work.impl.a0_2
import app.bootstrap.AppSupport
import billing.BillingApi
import cache.CacheStore
import com.canhub.cropper.o_2
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.api.impl.BookingApiImpl
import com.mimevik.app.api.impl.ClassApiImpl
import com.mimevik.app.api.impl.IdpApiImpl
import com.mimevik.app.api.impl.WaitlistApiImpl
import keyboard.KeyboardUtils
import kotlin.jvm.internal.d_2
import kotlin.jvm.internal.k_2
import services.ServiceApi
import sorting.ComparatorHelper

/**
 * Every service is built eagerly with the provider, and each getter returns that same instance for
 * the provider's lifetime.
 */
internal class ApiServiceProvider: WebServiceManager.ApiServices {

    /**
     * savedStateOwner and preferences are separate k_2 instances.
     */
    private val savedStateOwner = k_2()
    private val idpApi = IdpApiImpl()
    /**
     * dataApi and dataStore are separate d_2 instances, returned by getData and getDataStore.
     */
    private val dataApi = d_2()
    /**
     * eventBus and retrofitClient are separate ServiceApi instances.
     */
    private val eventBus = ServiceApi()
    private val imageCropper = o_2()
    private val classApi = ClassApiImpl()
    private val waitlist = WaitlistApiImpl()
    private val booking = BookingApiImpl()
    private val dataStore = d_2()
    private val billing = BillingApi()
    private val preferences = k_2()
    private val navController = c_2()
    private val workManager = ComparatorHelper()
    private val viewModelStore = AppSupport()
    private val retrofitClient = ServiceApi()
    private val imageLoader = KeyboardUtils()
    private val cacheStore = a0_2()
    private val data = k1_2()
    private val lifecycleOwner = CacheStore()
    private val navHostFragment = r()
    private val fragmentManager = x0_2()

    override fun getSavedStateOwner(): k_2 {
        return savedStateOwner
    }

    override fun getData(): d_2 {
        return dataApi
    }

    override fun getIdpApi(): IdpApiImpl {
        return idpApi
    }

    override fun getEventBus(): ServiceApi {
        return eventBus
    }

    override fun getImageCropper(): o_2 {
        return imageCropper
    }

    override fun getClassApi(): ClassApiImpl {
        return classApi
    }

    override fun getWaitlist(): WaitlistApiImpl {
        return waitlist
    }

    override fun getBooking(): BookingApiImpl {
        return booking
    }

    /**
     * Getters map to fields by type, not by name: this returns lifecycleOwner, and
     * getNavHostFragment, getLifecycleOwner, getOnBackPressed and getNavController likewise return
     * differently named fields.
     */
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
        return data
    }

    override fun getNavController(): r {
        return navHostFragment
    }

    override fun getFragmentManager(): x0_2 {
        return fragmentManager
    }
}
