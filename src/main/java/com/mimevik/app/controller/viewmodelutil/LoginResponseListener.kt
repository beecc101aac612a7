/*
 * Handles a Volley success for the email login. It passes the owner's loading with -1 to o_2.c.
 * When the response carries a UserModel, it passes the user with the "user" key to c_2.w, passes
 * "login" and a method=email bundle to k_2.b1, then calls onSuccess with the user.
 */
package com.mimevik.app.controller.viewmodelutil

import android.os.Bundle
import androidx.emoji2.text.o_2
import com.android.volley.Response
import com.mimevik.app.model.UserModel
import com.mimevik.app.model.responses.ApiResponse

class LoginResponseListener(
    val owner: CanInteractWithIdpImpl,
    val callbacks: RequestCallbacks<UserModel>
) : Response.Listener<ApiResponse<*>> {
    override fun onResponse(response: ApiResponse<*>?) {
        // Runs before the null checks, so the counter drops even when the response or its data is
        // null; in that case onSuccess is never called.
        o_2.c(owner.loading.value, -1, owner.loading)

        if (response != null) {
            val user = response.data as UserModel?

            if (user != null) {
                androidx.navigation.fragment.c_2.w(owner.application, user, "user")

                val bundle = Bundle()
                bundle.putString("method", "email")
                kotlin.jvm.internal.k_2.b1(owner.application, "login", bundle)

                callbacks.onSuccess(user)
            }
        }
    }
}
