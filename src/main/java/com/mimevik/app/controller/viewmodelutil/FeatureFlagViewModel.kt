/*
 * Produces per-flag LiveData from the stored split-updated-at value. getFeatureFlag maps
 * featureFlags through a PersonalDetailsResultMapper built for the requested flag and wraps the
 * result as MergeableLiveData. Each call creates a new mapped instance, and Transformations.map
 * runs the mapper only while that instance is observed.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations as BillingAddressApi
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.PersonalDetailsResultMapper
import com.mimevik.app.manager.FeatureFlagManager
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.toMergeableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

class FeatureFlagViewModel(application: Application) {
    val featureFlags = LiveStorageDispatcher.mandatoryDataStorage.splitUpdatedAt.getLiveData(application)

    fun getFeatureFlag(featureFlag: FeatureFlagManager.FeatureFlag): MergeableLiveData<*> {
        // BillingAddressApi is the import alias for androidx.lifecycle.Transformations.
        return BillingAddressApi.map(featureFlags as LiveData<Any?>,
            PersonalDetailsResultMapper(1, featureFlag)
        ).toMergeableLiveData()
    }
}
