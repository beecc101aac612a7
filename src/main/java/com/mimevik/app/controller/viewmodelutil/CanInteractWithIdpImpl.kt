/*
 * Sends identity-provider and profile requests through a shared Volley RequestQueue and reports
 * progress to the caller's RequestCallbacks and to LiveData streams. Each request method adds one
 * to a shared loading counter. Most of them call callbacks.onSend, build the request from
 * WebServiceManager.api, tag it and queue it, and hand this instance plus the callbacks to
 * listener objects. Registration, resend and password reset first go through runWithIdpClient, so
 * their own request is built only when the block passed to the saConnect listener runs. The error
 * events are kept as internal fields and exposed again as public aliases and as the
 * PeekableLiveData overrides required by CanInteractWithIdp, whose methods forward one-to-one to
 * the named request methods.
 */
package com.mimevik.app.controller.viewmodelutil

import android.annotation.SuppressLint
import android.app.Application
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ClubErrorListener
import com.mimevik.app.controller.activity.TopicErrorListener
import com.mimevik.app.controller.activity.TopicGroupErrorListener
import com.mimevik.app.controller.activity.embeddedwebview.ViewModelErrorListener
import com.mimevik.app.controller.activity.home.HomeErrorHandler
import com.mimevik.app.controller.activity.home.HomeResponseHandler
import com.mimevik.app.controller.activity.home.HomeSuccessListener
import com.mimevik.app.controller.activity.home.HomeTermsResponseListener
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsSwitchErrorListener
import com.mimevik.app.controller.fragment.other.classdetails.ResetPasswordErrorListener
import com.mimevik.app.manager.LogManager
import com.mimevik.app.model.RegistrationInfoBundle
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.gson.reflect.TypeToken
import storage.StorageProvider
import com.android.volley.RequestQueue as g_2
import java.util.Date

@SuppressLint("UseCompatLoadingForDrawables")
class CanInteractWithIdpImpl(
    internal val application: Application,
    private val requestQueue: g_2,
) : CanInteractWithIdp {
    /**
     * Counter raised by one before every request this class queues. It starts at 0, so the `?: 0`
     * fallbacks only apply if a null value is set later.
     */
    internal val loading = PostableLiveData<Int>().apply { value = 0 }
    /**
     * There is one SingleLiveEvent per kind of failure. They are internal, so the listener objects
     * built with this instance can reach them. The properties near the end of the class expose
     * them again under other names.
     */
    internal val profileError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    internal val saTokenError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    internal val refreshError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    internal val loginError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    internal val facebookLoginError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    internal val resendError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    internal val registerError: SingleLiveEvent<VolleyError> = SingleLiveEvent()

    // Connects to the IdP first and runs the callback once the connection succeeds.
    fun runWithIdpClient(callback: () -> Unit) {
        // Counts the saConnect request itself. A block that then sends its own request adds one
        // more, so a registration raises the counter by 2 in total.
        loading.value = (loading.value ?: 0) + 1
        val handler = WebServiceManager.api.idpApi
        // Only the listener holds the block, so this method never runs it directly. The block runs
        // only if that listener invokes it.
        val callbackListener = IdpResponseListener(1, this, callback)
        val errorListener = ViewModelErrorListener(5, this)
        val request = handler.saConnect(application, callbackListener, errorListener).apply {
            // Every request except resetPassword's uses this shared tag, so a single Volley
            // cancelAll with the tag drops all of them together.
            tag = "CanInteractWithIdp"
        }
        requestQueue.add(request)
    }


    fun loginWithFacebookAndBrand(
        facebookAccessToken: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) {
        loading.value = (loading.value ?: 0) + 1
        // onSend is called before the request is built or queued, and the loading count has
        // already been raised by then.
        callbacks.onSend()

        // The API takes brandCode before countryCode, which is the reverse of this method's
        // parameter order.
        val request = WebServiceManager.api.idpApi.facebookLoginV1(
            application, facebookAccessToken, brandCode, countryCode,

            IdpSuccessListener(this, callbacks, 1),
            IdpErrorListener(this, callbacks, 1)
        ).apply {
            tag = "CanInteractWithIdp"
        }
        requestQueue.add(request)
    }

    fun loginWithFacebook(
        facebookAccessToken: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) {
        loading.value = (loading.value ?: 0) + 1
        callbacks.onSend()

        // The V2 call takes no brand code and uses the connect-response listener classes instead
        // of the Idp success and error pair.
        val request = WebServiceManager.api.idpApi.facebookLoginV2(
            application, facebookAccessToken, countryCode,

            IdpConnectSuccessListener(this, callbacks, 1),
            IdpConnectErrorListener(this, callbacks, 1)
        ).apply {
            tag = "CanInteractWithIdp"
        }
        requestQueue.add(request)
    }

    fun loginWithEmailPassword(
        email: String,
        password: String,
        brandCode: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) {
        loading.value = (loading.value ?: 0) + 1
        callbacks.onSend()
        // Parameter order and API argument order match here: brandCode then countryCode, both
        // placed after the credentials.
        val request = WebServiceManager.api.idpApi.login(
            application, email, password, brandCode, countryCode,

            IdpResponseListener(0, this, callbacks),
            TopicErrorListener(1, this, callbacks)
        ).apply {
            tag = "CanInteractWithIdp"
        }
        requestQueue.add(request)
    }

    fun signInWithEmail(
        email: String,
        password: String,
        countryCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) {
        loading.value = (loading.value ?: 0) + 1
        callbacks.onSend()

        // Email login without a brand code. The response and error handlers are given the index
        // and callbacks.
        val request = WebServiceManager.api.idpApi.loginV2(
            application, email, password, countryCode,

            HomeResponseHandler(1, this, callbacks),
            TopicGroupErrorListener(2, this, callbacks)
        ).apply {
            tag = "CanInteractWithIdp"
        }
        requestQueue.add(request)
    }

    fun requestVerificationCode(
        requestCode: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<UserModel>,
    ) {
        loading.value = (loading.value ?: 0) + 1
        callbacks.onSend()

        // Uses the same listener classes as loginWithFacebook, but constructed with 0 instead of
        // 1. Note that brandCode is passed before countryCode.
        val request = WebServiceManager.api.idpApi.loginWithMembership(
            application, requestCode, brandCode, countryCode,

            IdpConnectSuccessListener(this, callbacks, 0),
            IdpConnectErrorListener(this, callbacks, 0)
        ).apply {
            tag = "CanInteractWithIdp"
        }
        requestQueue.add(request)
    }

    /**
     * Has three outcomes: no stored token gives nothing at all, a fresh token is returned at once,
     * and otherwise a refresh request is sent.
     */
    fun restoreSession(callbacks: RequestCallbacks<IdpConnectResponse>) {
        val application = this.application

        // With no stored token the method returns without calling onSend or onSuccess and without
        // changing the loading count.
        val token = UserStorage.getIdpToken(application) ?: return

        // With threshold 0.0 the expiry offset is multiplied to 0, so expiresAt equals storedAt.
        // The token then counts as fresh only if the clock reads earlier than the moment it was
        // stored; otherwise the refresh request below is sent.
        if (isTokenFresh(token, 0.0)) {
            // This shortcut skips onSend and the loading counter, because no request is made.
            callbacks.onSuccess(token)
            return
        }

        // A missing refresh token is replaced by an empty string, and the request is still sent.
        val refreshToken = token.refreshToken ?: ""

        loading.value = (loading.value ?: 0) + 1
        callbacks.onSend()
        // The stored token is handed to both the success and the error listener, together with the
        // callbacks.
        val request = WebServiceManager.api.idpApi.refreshToken(
            application, refreshToken,

            HomeSuccessListener(1, this, token, callbacks),

            RefreshTokenErrorListener(this, callbacks, token)
        ).apply {
            tag = "CanInteractWithIdp"
        }
        requestQueue.add(request)
    }

    fun registerAccount(
        email: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<Unit>,
    ) {
        // onSend and the loading increment come only after the connect step, unlike the login
        // methods, which signal immediately.
        runWithIdpClient {
            val returnUrl = "exampleapp://login"
            val mediaIdInfoBundle = RegistrationInfoBundle(email, brandCode, countryCode, returnUrl)
            // The bundle, which includes the return URL, goes in under the same key that
            // resendVerificationEmail later reads from StorageProvider.
            androidx.navigation.fragment.c_2.w(
                application,
                mediaIdInfoBundle,
                "registration_info_bundle"
            )
            loading.value = (loading.value ?: 0) + 1
            callbacks.onSend()
            // The register request itself carries no return URL. Only the bundle keeps it, and
            // resend reads it from there.
            val request = WebServiceManager.api.idpApi.register(
                application, email, brandCode, countryCode,

                CallbackResponseListener(this, callbacks, 0),
                ResetPasswordErrorListener(this, callbacks)
            ).apply {
                tag = "CanInteractWithIdp"
            }
            requestQueue.add(request)
        }
    }

    fun resendVerificationEmail(callbacks: RequestCallbacks<Unit>) {
        runWithIdpClient {
            // If reading the bundle throws or yields no RegistrationInfoBundle, the block returns
            // early. The connect request has then already raised the loading count, but onSend and
            // the callbacks are never called.
            val mediaIdRegistrationInfo = try {
                // An anonymous TypeToken subclass keeps the RegistrationInfoBundle type at runtime
                // for the storage read.
                val type = object : TypeToken<RegistrationInfoBundle>() {}.type
                StorageProvider.get(
                    application,
                    "registration_info_bundle",
                    type
                ) as? RegistrationInfoBundle
            } catch (t: Exception) {
                t.printStackTrace()
                null
            } ?: return@runWithIdpClient

            loading.value = (loading.value ?: 0) + 1
            callbacks.onSend()
            val request = WebServiceManager.api.idpApi.resendEmail(
                application, mediaIdRegistrationInfo.email,
                mediaIdRegistrationInfo.brandCode, mediaIdRegistrationInfo.countryCode,

                mediaIdRegistrationInfo.returnUrl,

                HomeTermsResponseListener(1, this, callbacks),
                ClubErrorListener(1, this, callbacks)
            ).apply {
                tag = "CanInteractWithIdp"
            }
            requestQueue.add(request)
        }
    }

    fun resetPassword(
        email: String,
        countryCode: String,
        brandCode: String,
        callbacks: RequestCallbacks<Unit>,
    ) {
        runWithIdpClient {
            loading.value = (loading.value ?: 0) + 1
            callbacks.onSend()

            val request = WebServiceManager.api.idpApi.forgotPassword(
                application, email, brandCode, countryCode,

                IdpSuccessListener(this, callbacks, 0),
                IdpErrorListener(this, callbacks, 0)
            )
            // This request is tagged with its class's simple name instead of the shared tag, so
            // cancelling by "CanInteractWithIdp" does not reach it.
            request.tag = request.javaClass.simpleName
            requestQueue.add(request)
        }
    }

    fun loadProfile(callbacks: RequestCallbacks<UserModel>) {
        // Unlike the other request methods, this one never calls callbacks.onSend and goes through
        // profileApi rather than idpApi.
        loading.value = (loading.value ?: 0) + 1
        val request = WebServiceManager.api.profileApi.getUserDetails(
            application,

            LoginResponseListener(this, callbacks),
            HomeErrorHandler(1, this, callbacks)
        ).apply {
            tag = "CanInteractWithIdp"
        }
        requestQueue.add(request)
    }

    companion object {
        /**
         * Picks the access or refresh token string. A null token, a null string or a blank string
         * gives "". Otherwise it returns the first 8 characters: "abcdefghij" becomes "abcdefgh",
         * and "abc" stays "abc".
         */
        @JvmStatic
        fun tokenPrefix(token: IdpConnectResponse?, isAccessToken: Boolean) =
            token?.let { if (isAccessToken) it.accessToken else it.refreshToken }
                ?.takeIf { it.isNotBlank() }?.take(8) ?: ""

        /**
         * The expiry point is storedAt plus expiresIn × 1000 ms scaled by threshold. For example,
         * expiresIn 3600 with threshold 0.8 gives 3,600,000 × 0.8 = 2,880,000 ms after storedAt. A
         * missing expiresIn gives an offset of 0. Any exception makes the token count as not
         * fresh.
         */
        @JvmStatic
        fun isTokenFresh(token: IdpConnectResponse, threshold: Double): Boolean = try {
            val expirationTime = token.expiresIn?.toLong()?.let { it * 1000 } ?: 0L
            val expiresAt = token.storedAt.time + (expirationTime * threshold).toLong()
            // If clock.ServerClock.now() throws, the device clock is used instead.
            val startTime = try {
                clock.ServerClock.now().time
            } catch (ex: Exception) {
                ex.printStackTrace()
                Date().time
            }

            LogManager.debug("TrueTime", "Server time: $startTime")
            // The comparison is strict, so at exactly expiresAt the token is already stale.
            startTime < expiresAt
        } catch (t: Exception) {
            t.printStackTrace()
            false
        }

    }

    /**
     * Each public alias refers to the same object as its internal field, so posting to one is seen
     * through the other.
     */
    val loadingStatus: PostableLiveData<Int> = loading
    val profileErrors: SingleLiveEvent<VolleyError> = profileError
    val saTokenErrors: SingleLiveEvent<VolleyError> = saTokenError
    val refreshErrors: SingleLiveEvent<VolleyError> = refreshError
    val loginErrors: SingleLiveEvent<VolleyError> = loginError
    val facebookLoginErrors: SingleLiveEvent<VolleyError> = facebookLoginError
    val resendErrors: SingleLiveEvent<VolleyError> = resendError
    val registerErrors: SingleLiveEvent<VolleyError> = registerError

    // The same pairing of streams as the view models that hold an instance of this class.
    override val idpLoader: PeekableLiveData<Int> get() = loadingStatus
    override val idpFacebookLoginError: PeekableLiveData<VolleyError> get() = facebookLoginErrors
    override val idpFetchSaTokenError: PeekableLiveData<VolleyError> get() = saTokenErrors
    override val idpLoginError: PeekableLiveData<VolleyError> get() = loginErrors
    override val idpRefreshTokenError: PeekableLiveData<VolleyError> get() = refreshErrors
    override val idpRegisterError: PeekableLiveData<VolleyError> get() = registerErrors
    override val idpResendEmailError: PeekableLiveData<VolleyError> get() = resendErrors
    override val idpResetPasswordError: PeekableLiveData<VolleyError> get() = resendErrors
    override val loadUserDataError: PeekableLiveData<VolleyError> get() = profileErrors

    /**
     * Each override forwards its arguments unchanged, in the same order, to the matching request
     * method.
     */
    override fun idpFacebookLoginV1(facebookAccessToken: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) =
        loginWithFacebookAndBrand(facebookAccessToken, countryCode, brandCode, callbacks)

    override fun idpFacebookLoginV2(facebookAccessToken: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) =
        loginWithFacebook(facebookAccessToken, countryCode, callbacks)

    override fun idpLogin(email: String, password: String, brandCode: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) =
        loginWithEmailPassword(email, password, brandCode, countryCode, callbacks)

    override fun idpLoginV2(email: String, password: String, countryCode: String, callbacks: RequestCallbacks<UserModel>) =
        signInWithEmail(email, password, countryCode, callbacks)

    override fun idpLoginWithMembership(requestCode: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>) =
        requestVerificationCode(requestCode, countryCode, brandCode, callbacks)

    override fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>) = restoreSession(callbacks)

    override fun idpRegister(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) =
        registerAccount(email, countryCode, brandCode, callbacks)

    override fun idpResendEmail(callbacks: RequestCallbacks<Unit>) = resendVerificationEmail(callbacks)

    override fun idpResetPassword(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>) =
        resetPassword(email, countryCode, brandCode, callbacks)
}
