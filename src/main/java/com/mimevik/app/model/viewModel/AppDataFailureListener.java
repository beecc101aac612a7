/*
 * Volley error listener that captures a view model, Activity and callback, and on each error
 * passes them with the VolleyError to AppDataViewModel.handleFailure.
 */
package com.mimevik.app.model.viewModel;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.jvm.functions.Function0;

public final class AppDataFailureListener implements Response.ErrorListener {
    public final AppDataViewModel appData;
    public final Activity activity;
    public final Function0 callback;

    public AppDataFailureListener(AppDataViewModel appData, Activity activity, Function0 callback) {
        this.appData = appData;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        AppDataViewModel.handleFailure(appData, activity, callback, error);
    }
}
