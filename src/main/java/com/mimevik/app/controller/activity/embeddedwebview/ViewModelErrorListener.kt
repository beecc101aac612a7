/*
 * Uses one Volley error listener as a dispatcher: errorType picks which view model handler
 * receives the error, and target is cast to that view model's type. Types 0 to 4 each map to one
 * specific handler, and any other value treats target as CanInteractWithIdpImpl.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import com.android.volley.Response
import com.android.volley.VolleyError
import com.mimevik.app.controller.activity.splash.SplashActivityViewModel
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsViewModel
import com.mimevik.app.controller.fragment.tabmore.account.updatepassword.MoreTabUpdatePasswordViewModel
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel
import com.mimevik.app.controller.viewmodelutil.CanInteractWithIdpImpl

/**
 * A mismatched errorType and target throws ClassCastException only when an error actually arrives.
 */
class ViewModelErrorListener(private val errorType: Int, private val target: Any) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        when (errorType) {
            0 -> (target as EmbeddedWebviewViewModel).onFetchTokenError(error)
            1 -> SplashActivityViewModel.onFetchUserDetailsError(target as SplashActivityViewModel, error)
            2 -> (target as ChallengeTabChallengeDetailsViewModel).onJoinTheChallengeFailure(error)
            3 -> (target as MoreTabUpdatePasswordViewModel).onUpdatePasswordFailed(error)
            4 -> (target as UserUpdateViewModel).onUpdateError(error)
            else -> (target as CanInteractWithIdpImpl).run {
                // In the default branch the loading counter drops by one, with null counted as 0,
                // for example 2 becomes 1 and null becomes -1, and then the error is posted to
                // saTokenError.
                loading.value = (loading.value ?: 0) - 1
                saTokenError.value = error
            }
        }
    }
}
