/*
 * Volley error callback whose action is picked by the number given at construction. With 1, the
 * error goes to the user-update view model's restore-account handler. Any value other than 0 or 1
 * logs the error text at info level under a member-tier tag.
 */
package com.mimevik.app.controller.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mimevik.app.controller.fragment.useronboarding.UserUpdateViewModel;
import com.mimevik.app.util.JSInterface;

public final class ActivityErrorListener implements Response.ErrorListener {
    /**
     * Set once in the constructor; selects the switch branch each time an error arrives.
     */
    public final int variant;

    public ActivityErrorListener(int variant) {
        this.variant = variant;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.variant) {
            case 1:
                UserUpdateViewModel.onRestoreAccountError(volleyError);
                break;

            case 0:
                int flags = ParentAppCompatActivity.defaultFlag;
                break;

            default:
                int zero = JSInterface.ZERO_VALUE;
                Log.i("Webview - fetchMemberTier API Error", volleyError.toString());
        }
    }
}
