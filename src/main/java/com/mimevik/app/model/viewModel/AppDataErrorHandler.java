/*
 * Volley error listener that binds a view model, Activity and callback at construction, and on
 * each failed request passes them with the VolleyError to AppDataViewModel.handleError.
 */
package com.mimevik.app.model.viewModel;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.jvm.functions.Function0;

public final class AppDataErrorHandler implements Response.ErrorListener {
    public final AppDataViewModel appData;
    public final Activity activity;
    public final Function0 callback;

    public AppDataErrorHandler(AppDataViewModel appData, Activity activity, Function0 callback) {
        this.appData = appData;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError e) {
        AppDataViewModel.handleError(appData, activity, callback, e);
    }
}
