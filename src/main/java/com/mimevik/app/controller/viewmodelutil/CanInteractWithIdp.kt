/*
 * Declares the identity-provider operations that a view model offers and the LiveData it publishes
 * for them: a loader, several error streams, and one stream for loading user data. Each operation
 * reports its outcome through RequestCallbacks typed by its result: UserModel for the logins,
 * IdpConnectResponse for the token refresh, and Unit for registration, resending the email and
 * password reset.
 */
package com.mimevik.app.controller.viewmodelutil

import com.android.volley.VolleyError
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.idp.IdpConnectResponse
import com.mimevik.app.util.livedataktx.PeekableLiveData

/**
 * The identity-provider calls and their loader and error streams, for view models that delegate
 * them to CanInteractWithIdpImpl.
 */
interface CanInteractWithIdp {
    val idpLoader: PeekableLiveData<Int>
    val idpFacebookLoginError: PeekableLiveData<VolleyError>
    val idpFetchSaTokenError: PeekableLiveData<VolleyError>
    val idpLoginError: PeekableLiveData<VolleyError>
    val idpRefreshTokenError: PeekableLiveData<VolleyError>
    val idpRegisterError: PeekableLiveData<VolleyError>
    val idpResendEmailError: PeekableLiveData<VolleyError>
    val idpResetPasswordError: PeekableLiveData<VolleyError>
    val loadUserDataError: PeekableLiveData<VolleyError>

    /**
     * The V1 call takes a brand code and the V2 call does not; the same split holds between
     * idpLogin and idpLoginV2.
     */
    fun idpFacebookLoginV1(facebookAccessToken: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpFacebookLoginV2(facebookAccessToken: String, countryCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpLogin(email: String, password: String, brandCode: String, countryCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpLoginV2(email: String, password: String, countryCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpLoginWithMembership(requestCode: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<UserModel>)

    fun idpRefreshToken(callbacks: RequestCallbacks<IdpConnectResponse>)

    fun idpRegister(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>)

    fun idpResendEmail(callbacks: RequestCallbacks<Unit>)

    fun idpResetPassword(email: String, countryCode: String, brandCode: String, callbacks: RequestCallbacks<Unit>)
}
