/*
 * Exposes a Boolean LiveData derived from the stored club list: the clubs live data is mapped by
 * MappingFunction(6), and each mapped value is copied into countryLive.
 */
package com.mimevik.app.controller.viewmodelutil

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Transformations
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.MappingFunction
import com.mimevik.app.util.storage.live.LiveStorageDispatcher

class CountryViewModel(application: Application, r: Resources) {
    val countryLive: MediatorLiveData<Boolean>

    init {
        val clubsLive = LiveStorageDispatcher.countryDataStorage.clubs.getLiveData(application)
        val clubsMapped = Transformations.map(clubsLive as LiveData<Any?>, MappingFunction(6))

        countryLive = MediatorLiveData<Boolean>().apply {
            // The cast throws if the mapping yields null or a non-Boolean value.
            addSource(clubsMapped) { value = it as Boolean }
        }
    }
}
