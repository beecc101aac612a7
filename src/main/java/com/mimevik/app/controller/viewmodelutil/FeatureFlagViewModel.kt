package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import billing.BillingAddressApi
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsResultMapper
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

class FeatureFlagViewModel(application: Application) {
    val featureFlags = LiveStorageDispatcher.mandatoryDataStorage.splitUpdatedAt.getLiveData(application)

    /**
     * Each call builds a new derived LiveData over splitUpdatedAt for the given flag. Repeated
     * calls give separate instances.
     */
    fun getFeatureFlag(featureFlag: FeatureFlagManager.FeatureFlag): MergeableLiveData<*> {
        return androidx.activity.r.y1(BillingAddressApi.mapLiveData(featureFlags,
            PersonalDetailsResultMapper(1, featureFlag)
        ))
    }
}
