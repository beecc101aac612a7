/*
 * Holds the selection state for the sign-in country dialog. The chosen code is seeded from stored
 * user data and the country list from mandatory data storage. The continue button's enabled flag
 * is derived from the code.
 */
package com.mimevik.app.controller.dialog.choosecountry

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.RequestQueue
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.CountryModel
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.constant.MandatoryDataStorage
import com.mimevik.app.util.storage.constant.UserStorage

class AuthChooseCountryDialogViewModel(
        application: Application,
        requestQueue: RequestQueue,
        r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    private val _selectedCountryCode = PostableLiveData<String>().apply { value = UserStorage.getCountryCode(application) }
    private val _countryList = PostableLiveData<List<CountryModel>>().apply { value = MandatoryDataStorage.getCountries(application) }

    // Text Fields
    val titleText = r.getString(R.string.app_auth_country_selection_title_text)
    val nextButtonText = r.getString(R.string.app_auth_country_selection_continue_button_text)
    // Value Fields
    val countryCode: PeekableLiveData<String> = _selectedCountryCode
    val countryList: PeekableLiveData<List<CountryModel>> = _countryList

    val nextButtonEnabled: LiveData<Boolean> = countryCode.map(::isNextButtonEnabled)

    fun onCountryCodeChange(newCountryCode: String?) {
        // A new code is accepted only if it differs from the current one and either appears in the
        // country list or is null. With list [AT, DE] and current DE, AT is set, XX is ignored and
        // null clears the choice. If the list has no value, only null can be set.
        if(_selectedCountryCode.value != newCountryCode
                && (_countryList.peekValue()?.find { it.code == newCountryCode } != null
                || newCountryCode == null)) {
            _selectedCountryCode.value = newCountryCode
        }
    }

    companion object {
        @JvmStatic
        fun isNextButtonEnabled(countryCode: String?): Boolean = !countryCode.isNullOrBlank()
    }
}
