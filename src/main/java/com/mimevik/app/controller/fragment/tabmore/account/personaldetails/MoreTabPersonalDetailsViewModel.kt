/*
 * Backs the personal-details screen. It turns the stored user and country code into display
 * strings and View visibility constants, and sends Volley requests that replace or remove the
 * avatar, fetch a self-service token and check maintenance mode. Fields that depend on the country
 * go through a CountryRules value looked up by code, and each derived LiveData recomputes when its
 * user or country source changes. Each request raises the shared _showLoader counter before it is
 * queued, and its success or error callback lowers it again. Error and one-off results go into
 * SingleLiveEvent fields, which are exposed read-only as PeekableLiveData.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import android.annotation.SuppressLint
import android.app.Application
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.net.Uri
import android.util.Base64
import android.view.View
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.android.volley.NetworkResponse
import com.android.volley.RequestQueue
import com.android.volley.VolleyError
import com.mimevik.app.ApplicationClass
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.manager.LogManager
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.model.responses.idp.IdpApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.livedataktx.mapValue
import com.mimevik.app.util.storage.live.LiveStorageDispatcher.userStorage as userLiveStorage
import com.mimevik.app.util.storage.saveObject
import java.io.ByteArrayOutputStream
import java.io.InputStream

/**
 * The lint suppression covers the Resources.getDrawable call in userAvatar. The view model needs a
 * Volley queue for its requests and Resources for brand strings and the default avatar drawable.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class MoreTabPersonalDetailsViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources
) : LokaliseAwareAndroidViewModel(application, r) {

    /**
     * Per-country switches for optional fields. passport is a count of visible trailing
     * characters: 0 shows the whole number and a negative value hides the field. With every entry
     * here at -1, passport text and visibility are empty or GONE for each country.
     */
    enum class CountryRules(
        val dateOfBirth: Boolean,
        val passport: Int,
        val thaiNumber: Boolean,
        val scpwd: Boolean
    ) {
        SINGAPORE(true, -1, false, false),
        INDONESIA(false, -1, false, false),
        HONGKONG(false, -1, false, false),
        MALAYSIA(true, -1, false, false),
        PHILLIPINES(true, -1, false, true),
        THAILAND(true, -1, false, false),
        NONE(false, -1, false, false)
    }

    /**
     * Both sources come from user storage and drive every derived value below.
     */
    private val _user = userLiveStorage.getUserLiveData(application)
    private val _countryCode = userLiveStorage.getCountryCodeLiveData(application)
    /**
     * A code that is missing from rules, or null, falls back to NONE. For example, "vn" gives
     * NONE, which hides date of birth.
     */
    private val _countryRule = (_countryCode as PostableLiveData<String>).mapValue { code ->
        rules[code] ?: CountryRules.NONE
    }


    /**
     * The null key lets a user with no stored country code resolve explicitly to NONE.
     */
    private val rules = mapOf(
        "sg" to CountryRules.SINGAPORE,
        "id" to CountryRules.INDONESIA,
        "hk" to CountryRules.HONGKONG,
        "my" to CountryRules.MALAYSIA,
        "ph" to CountryRules.PHILLIPINES,
        "th" to CountryRules.THAILAND,
        null to CountryRules.NONE,
    )

    /**
     * Counts outstanding operations and starts at 0. Each increment has to be matched by exactly
     * one decrement, or the loader stays visible or the count goes negative.
     */
    private val _showLoader = PostableLiveData<Int>().apply { value = 0 }

    private val _updatePictureError = SingleLiveEvent<VolleyError>()
    private val _deletePictureError = SingleLiveEvent<VolleyError>()
    private val _encodeImageErrorToast = SingleLiveEvent<Boolean>()
    private val _fetchTokenError = SingleLiveEvent<VolleyError>()
    private val _fetchMaintenanceModeStatusError = SingleLiveEvent<VolleyError>()


    val showLoader: PeekableLiveData<Int> = _showLoader
    val updatePictureError: PeekableLiveData<VolleyError> = _updatePictureError
    val deletePictureError: PeekableLiveData<VolleyError> = _deletePictureError
    val encodeImageErrorToast: PeekableLiveData<Boolean> = _encodeImageErrorToast
    val fetchTokenError: PeekableLiveData<VolleyError> = _fetchTokenError
    val fetchMaintenanceModeStatusError: PeekableLiveData<VolleyError> = _fetchMaintenanceModeStatusError


    private val _selfServiceUriWithToken = SingleLiveEvent<String>()
    val selfServiceUri: PeekableLiveData<String> = _selfServiceUriWithToken


    /**
     * A country flag alone decides this, so no user source is needed.
     */
    val dateOfBirthVisibility = _countryRule.map { rules -> mapCountryRulesToVisibility(rules) }
    /**
     * switchMap re-subscribes to _user whenever the rule changes, so both a rule change and a user
     * change recompute the value. The field shows only when the rule allows a Thai number and the
     * user has a non-blank tax number.
     */
    val taxNumberVisibility = _countryRule.switchMap { rules -> _user.map {
        if (rules.thaiNumber) {
            // Reads the user whenever the country rule or the user changes, so a later user update
            // refreshes this visibility.
            if (_user.value?.taxNumber.isNullOrBlank()) View.GONE
            else View.VISIBLE
        } else View.GONE
    } }
    /**
     * Behaves like taxNumberVisibility, but uses the scpwd flag and scpwdNumber.
     */
    val scpwdNumberVisibility = _countryRule.switchMap { rules -> _user.map { scpwdNumberVisibilityFor(this, rules) } }
    /**
     * The field is hidden when the rule's passport count is negative or when the number is blank.
     * Otherwise it is shown.
     */
    val passportVisibility = _countryRule.switchMap { rules -> _user.map {
        if (rules.passport < 0) View.GONE
        else if (_user.value?.passportNumber.isNullOrBlank()) View.GONE else View.VISIBLE
    } }

    // Masks all but the last `passport` characters of the passport number
    val passportText = _countryRule.switchMap { rules -> _user.map { passportTextFor(this, rules) } }
    val userNameText = _user.map(::userName)
    val emailText = _user.map { user -> Companion.emailText(user) }
    val phoneText = _user.map { user -> mapUserToPhone(user) }
    val emergencyNameText = _user.map { user -> user?.emergencyContact }
    val emergencyPhoneText = _user.map { user -> Companion.emergencyPhoneText(user) }
    val technicalDetailsText = _user.map { user -> Companion.technicalDetailsText(user) }
    val dateOfBirthText = _user.map { user -> mapUserToDateOfBirth(user) }
    val thaiResidencyNumberText = _user.map { user -> user?.taxNumber }
    val scpwdNumberTextText = _user.map(::scpwdNumberText)
    val membershipIdTextText = _user.map { user -> membershipIdText(user) }

    /**
     * The result is either the avatar string or a drawable, so the type is Any.
     */
    val userAvatar = _user.map { user -> Companion.userAvatar(r, user) }

    /**
     * Shows the membership section only when the user has a membership object.
     */
    val membershipVisibility = _user.map { user -> if (user?.membership == null) View.GONE else View.VISIBLE }
    val btnDeleteAvatarVisibility = _user.map { user -> btnDeleteAvatarVisibilityFor(user) }
    /**
     * isMember() == true treats a null user as not a member.
     */
    val profilePictureContainerVisibility = _user.map { user -> if (user?.isMember() == true) View.VISIBLE else View.GONE }

    /**
     * Recomputed from both sources, because the brand and country can come from the membership or
     * from the stored country code. A change to either one can change the settings URL.
     */
    private val _baseSelfServiceUri = MergeableLiveData<String>().apply {
        this.addSource(_user) { updateBaseSelfServiceUri(r, this, application) }
        this.addSource(_countryCode) { updateBaseSelfServiceUri(r, this, application) }
    }

    /**
     * Depends on the base URI as well as the user, so the button appears once a usable URL exists.
     */
    val selfServiceButtonVisibility = MergeableLiveData<Int>().apply {
        this.addSource(_user) { updateSelfServiceButtonVisibility(this) }
        this.addSource(_baseSelfServiceUri) { updateSelfServiceButtonVisibility(this) }
    }



    /**
     * Encoding runs before the loader is raised, so a failed encode lands in the catch without
     * leaving the counter incremented. Any exception, including an unreadable Uri or a failed
     * decode, only triggers the toast event.
     */
    fun updatePicture(imageUri: Uri) {
        try {
            val encodedImageString = encodeImage(imageUri)
            getApplication<ApplicationClass>().also {
                _showLoader.value = (_showLoader.value ?: 0) + 1
            }.also { app ->
                val request = WebServiceManager.getApi().userApi().updateAvatar(
                    app,
                    encodedImageString,
                    { response -> onUpdatePictureSuccess(this, app, response) },
                    { error -> onUpdatePictureError(this, error) }
                )
                // Tagging with name() lets RequestQueue.cancelAll with the same tag drop this view
                // model's pending requests together.
                request.setTag(name())
                requestQueue.add(request)
            }
        } catch (e: Exception) {
            _encodeImageErrorToast.value = true
        }
    }

    /**
     * There is no local work that can fail before the request, so the loader is raised straight
     * away.
     */
    fun deletePicture() {
        _showLoader.value = (_showLoader.value ?: 0) + 1
        val app = getApplication<ApplicationClass>()
        val request = WebServiceManager.getApi().userApi().deleteAvatar(
            app,
            { response -> onDeletePictureSuccess(this, app, response) },
            { error -> onDeletePictureError(this, error) }
        )
        request.setTag(name())
        requestQueue.add(request)
    }

    /**
     * Produces a data URI holding a PNG at a fixed 500x500 size. Any failure surfaces as an
     * exception to the caller.
     */
    @Throws(Exception::class)
    fun encodeImage(imageUri: Uri): String {
        val resolver = getApplication<ApplicationClass>().contentResolver
        // A null stream from the resolver becomes an exception, which updatePicture turns into the
        // encode-error toast.
        val stream: InputStream = resolver.openInputStream(imageUri) ?: throw Exception()
        val options = BitmapFactory.Options()
        options.inTempStorage = ByteArray(16 * 1024)
        // A sample size of 4 decodes at a quarter of each dimension. For example, a 4000x3000
        // photo decodes at 1000x750 before scaling.
        options.inSampleSize = 4
        options.outWidth = 500
        options.outHeight = 500
        var bitmap = stream.use { BitmapFactory.decodeStream(it, Rect(), options) }
        // The bitmap is scaled to exactly 500x500 regardless of aspect ratio, so the 1000x750
        // example is squeezed horizontally. A null decode result throws here.
        bitmap = Bitmap.createScaledBitmap(bitmap!!, 500, 500, true)
        val byteArrayOutputStream = ByteArrayOutputStream()
        bitmap!!.compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream)
        val byteArray: ByteArray = byteArrayOutputStream.toByteArray()
        // The prefix makes the string a data URI, so the server receives the MIME type together
        // with the Base64 payload.
        val base64Encoded = "data:image/png;base64," + Base64.encodeToString(byteArray, Base64.DEFAULT)
        return base64Encoded
    }

    /**
     * Lets outside callers join the same counter. Every call needs a matching hideLoading.
     */
    fun showLoading() {
        _showLoader.apply { value = (value ?: 0) + 1 }
    }
    fun hideLoading() {
        _showLoader.apply { value = (value ?: 0) + -1 }
    }

    /**
     * The token is only useful when appended to the current base URI. If the message is null or
     * blank, or no base URI has been computed yet, the request completes without emitting a URL.
     */
    fun fetchToken () {
        _showLoader.apply { value = (value ?: 0) + 1 }
        getApplication<ApplicationClass>().also { application ->
            val request = WebServiceManager.getApi().idpApi().selfServiceRequest(
                application,
                { response ->
                    _showLoader.apply { value = (value ?: 0) - 1 }
                    // A blank token is mapped to null so the chain below stops. For example, with
                    // base "<base>" and token "abc", observers receive "<base>?token=abc".
                    response.message?.let { token ->
                        if (token.isBlank()) null else token
                    }?.let { token ->
                        _baseSelfServiceUri.peekValue()?.let { selfServiceUri ->
                            _selfServiceUriWithToken.value = "$selfServiceUri?token=$token"
                        }
                    }
                },
                { error ->
                    _showLoader.apply { value = (value ?: 0) - 1 }
                    // The loader is lowered before the error is posted, so observers see the count
                    // already updated.
                    _fetchTokenError.value = error
                }
            )
            request.setTag(this@MoreTabPersonalDetailsViewModel.name())
            requestQueue.add(request)
        }
    }

    /**
     * Both outcomes are reported through _fetchMaintenanceModeStatusError. On success, the event
     * carries the response headers instead of a real error.
     */
    fun fetchLightMaintenanceModeStatus() {
        LogManager.info(this@MoreTabPersonalDetailsViewModel.name(), "fetch referenceToken: self-service}", true)

        getApplication<ApplicationClass>().also { application ->
            _showLoader.apply { value = (value ?: 0).plus(1) }
            val request = WebServiceManager.getApi().appApi().getMaintenanceModeStatus(
                application,
                { response -> onFetchLightMaintenanceModeSuccess(this, response) },
                { error -> onFetchLightMaintenanceModeError(this, error) }
            )
            request.setTag(this@MoreTabPersonalDetailsViewModel.name())
            requestQueue.add(request)
        }
    }

    /**
     * The brand comes from the membership, or from the app's brand string when there is none. The
     * country comes from the membership first and then from the stored code. Both values select
     * the SELF_SERVICE_URL setting.
     */
    private fun updateBaseSelfServiceUri(resources: Resources, mergedLiveData: MergeableLiveData<String>, application: Application) {
        val user: UserModel? = _user.peekValue()
        val userCountryCode = _countryCode.peekValue()
        val membershipBrandCode: String = user?.membership?.brandCode ?: resources.getString(R.string.brand)
        val countryCode: String? = user?.membership?.countryCode ?: userCountryCode
        val uri = SettingManager.getSettingValue(
            application,
            SettingManager.SETTINGS.SELF_SERVICE_URL,
            membershipBrandCode,
            countryCode,
            null
        )
        // A blank setting becomes null, so updateSelfServiceButtonVisibility can treat "no URL"
        // with a single null check.
        val finalUri = if (uri.isBlank()) null else uri
        mergedLiveData.value = finalUri
    }


    /**
     * When there is no user yet, the method returns early and leaves the previous visibility in
     * place. Otherwise the button shows only when there is both a membership and a base URI.
     */
    private fun updateSelfServiceButtonVisibility(mergedLiveData: MergeableLiveData<Int>) {
        val user = this._user.peekValue() ?: return
        val baseSelfServiceUri = this._baseSelfServiceUri.peekValue()
        val value = if (user.membership != null && baseSelfServiceUri != null) View.VISIBLE else View.GONE
        mergedLiveData.value = value
    }

    /**
     * The static helpers read the model's private state directly. Several of them serve as the
     * mapping and callback functions used by the instance members above.
     */
    companion object {
        @JvmStatic
        fun scpwdNumberVisibilityFor(model: MoreTabPersonalDetailsViewModel, rules: CountryRules): Int =
            if (rules.scpwd) {
                // Reads the current user from the model rather than receiving it, so callers must
                // invoke it inside a user observer to react to changes.
                if (model._user.value?.scpwdNumber.isNullOrBlank()) View.GONE
                else View.VISIBLE
            } else View.GONE

        @JvmStatic
        fun technicalDetailsText(user: UserModel?): String? = user?.uid

        /** _baseSelfServiceUri's country code source. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onBaseSelfServiceUriChangedByUri(model: MoreTabPersonalDetailsViewModel, resources: Resources, liveData: MergeableLiveData<*>, application: Application, countryCode: String?) =
            model.updateBaseSelfServiceUri(resources, liveData as MergeableLiveData<String>, application)

        /**
         * passport == 0 or a count at least as long as the number shows it in full, a positive
         * count masks all but that many trailing characters, and a negative count gives "". For
         * example, "AB123456" with 3 gives "*****456".
         */
        @JvmStatic
        fun passportTextFor(model: MoreTabPersonalDetailsViewModel, rules: CountryRules): String {
            // A missing user or passport number is treated as an empty string.
            val passport = model._user.value?.passportNumber ?: ""
            return if (rules.passport == 0 || rules.passport >= passport.length) {
                passport
            } else {
                if (rules.passport > 0) {
                    val str1 = "*".repeat(passport.length - rules.passport)
                    val str2 = passport.takeLast(rules.passport)
                    str1 + str2
                } else ""
            }
        }

        /**
         * Lowers the loader and writes the returned avatar into the current user object in place.
         * It then persists that object under the "user" key.
         */
        @JvmStatic
        fun onUpdatePictureSuccess(model: MoreTabPersonalDetailsViewModel, app: ApplicationClass, response: ApiResponse<*>?) {
            model._showLoader.apply { value = (value ?: 0) - 1 }
            if (response != null) {
                // The response data must be a String or null. Any other type makes this cast
                // throw.
                val newProfilePictureBase64 = response.data as String?
                if (newProfilePictureBase64 != null) {
                    val user = model._user.value.apply {
                        this?.avatar = newProfilePictureBase64
                    }
                    app.saveObject(user, "user")
                }
            }
        }

        @JvmStatic
        fun onUpdatePictureError(model: MoreTabPersonalDetailsViewModel, error: VolleyError) {
            model._showLoader.apply { value = (value ?: 0) - 1 }
            model._updatePictureError.value = error
        }

        /**
         * The response body is not read. Success alone clears the avatar and persists the user.
         */
        @JvmStatic
        fun onDeletePictureSuccess(model: MoreTabPersonalDetailsViewModel, app: ApplicationClass, response: ApiResponse<*>?) {
            model._showLoader.apply { value = (value ?: 0) - 1 }
            val user = model._user.value?.apply {
                avatar = null
            }
            app.saveObject(user, "user")
        }

        @JvmStatic
        fun onDeletePictureError(model: MoreTabPersonalDetailsViewModel, error: VolleyError) {
            model._showLoader.apply { value = (value ?: 0) - 1 }
            model._deletePictureError.value = error
        }

        @JvmStatic
        fun onFetchLightMaintenanceModeError(model: MoreTabPersonalDetailsViewModel, error: VolleyError) {
            model._showLoader.apply { value = (value ?: 0) - 1 }
            model._fetchMaintenanceModeStatusError.value = error
        }

        /**
         * Returns "" for a null user. Otherwise the result is first and last name joined by a
         * space.
         */
        @JvmStatic
        fun userName(user: UserModel?): String = user?.let { "${user.firstName} ${user.lastName}" } ?: ""

        @JvmStatic
        fun scpwdNumberText(user: UserModel?): String? = user?.scpwdNumber

        @JvmStatic
        fun mapUserToFirstName(user: UserModel?): String? = user?.firstName

        @JvmStatic
        fun mapUserToLastName(user: UserModel?): String? = user?.lastName

        @JvmStatic
        fun emailText(user: UserModel?): String? = user?.email

        @JvmStatic
        fun mapUserToPhone(user: UserModel?): String? = user?.phone

        @JvmStatic
        fun emergencyPhoneText(user: UserModel?): String? = user?.emergencyPhone

        @JvmStatic
        fun mapUserToDateOfBirth(user: UserModel?): String? = user?.dateOfBirth

        /**
         * Turns the numeric member id into text and yields null when the user has no membership.
         */
        @JvmStatic
        fun membershipIdText(user: UserModel?): String? = user?.membership?.memberFirstId?.toString()

        @JvmStatic
        fun btnDeleteAvatarVisibilityFor(user: UserModel?): Int = if (user?.avatar == null) View.GONE else View.VISIBLE

        @JvmStatic
        fun mapCountryRulesToVisibility(rules: CountryRules): Int = if (rules.dateOfBirth) View.VISIBLE else View.GONE

        /**
         * An empty avatar string is treated like a missing one and falls back to the person icon.
         */
        @JvmStatic
        fun userAvatar(r: Resources, user: UserModel?): Any =
            user?.avatar?.takeIf { it.isNotEmpty() } ?: r.getDrawable(R.drawable.icon_person, null)

        /**
         * Wraps the response in a VolleyError holding an empty body and only the header whose name
         * matches X-Maintenance-Mode, compared without regard to case. For example, headers
         * {x-maintenance-mode, Content-Type} keep only the first one. Null headers stay null.
         */
        @JvmStatic
        fun onFetchLightMaintenanceModeSuccess(model: MoreTabPersonalDetailsViewModel, response: ApiResponse<*>) {
            model._showLoader.apply { value = (value ?: 0) - 1 }
            // Only the maintenance mode header is passed on to the observer
            model._fetchMaintenanceModeStatusError.value = VolleyError(
                NetworkResponse(
                    byteArrayOf(),
                    response.headers?.filter { (key, _) ->
                        key.lowercase() == "X-Maintenance-Mode".lowercase()
                    }
                )
            )
        }

        /**
         * Returns the same result as the passportVisibility mapping, computed from the model's
         * current user.
         */
        fun passportVisibilityFor(model: MoreTabPersonalDetailsViewModel, rules: CountryRules): Int =
            if (rules.passport < 0) View.GONE
            else if (model._user.value?.passportNumber.isNullOrBlank()) View.GONE else View.VISIBLE

        /**
         * Returns the same result as the taxNumberVisibility mapping: GONE unless the Thai-number
         * flag is set and the tax number is non-blank.
         */
        fun taxNumberVisibilityFor(model: MoreTabPersonalDetailsViewModel, rules: CountryRules): Int =
            if (!rules.thaiNumber) View.GONE
            else if (model._user.value?.taxNumber.isNullOrBlank()) View.GONE else View.VISIBLE

        /**
         * The visibility is recomputed from the model's current user and base URI, not from the
         * uri argument.
         */
        @Suppress("UNCHECKED_CAST")
        fun updateSelfServiceButtonFromUri(model: MoreTabPersonalDetailsViewModel, liveData: MergeableLiveData<*>, uri: String?) =
            model.updateSelfServiceButtonVisibility(liveData as MergeableLiveData<Int>)

        /**
         * The visibility comes from the model's stored state, not from the user argument.
         */
        @Suppress("UNCHECKED_CAST")
        fun onUserChangedSelfServiceButton(model: MoreTabPersonalDetailsViewModel, liveData: MergeableLiveData<*>, user: UserModel?) =
            model.updateSelfServiceButtonVisibility(liveData as MergeableLiveData<Int>)

        /**
         * Recomputes the base URI from the model's stored user and country code.
         */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun onUserChanged(model: MoreTabPersonalDetailsViewModel, resources: Resources, liveData: MergeableLiveData<*>, application: Application, user: UserModel?) =
            model.updateBaseSelfServiceUri(resources, liveData as MergeableLiveData<String>, application)

        // The self-service token request's success path, as in fetchToken
        fun onFetchTokenSuccess(model: MoreTabPersonalDetailsViewModel, response: IdpApiResponse<*>?) {
            // The loader is lowered on every success, even when no URL is emitted.
            model._showLoader.apply { value = (value ?: 0) - 1 }
            response?.message?.takeIf { it.isNotBlank() }?.let { token ->
                model._baseSelfServiceUri.peekValue()?.let { selfServiceUri ->
                    model._selfServiceUriWithToken.value = "$selfServiceUri?token=$token"
                }
            }
        }

        // The self-service token request's failure path, as in fetchToken
        fun onRequestError(model: MoreTabPersonalDetailsViewModel, error: VolleyError) {
            // Lowers the loader, then passes the failure to fetchTokenError observers.
            model._showLoader.apply { value = (value ?: 0) - 1 }
            model._fetchTokenError.value = error
        }
    }
}
