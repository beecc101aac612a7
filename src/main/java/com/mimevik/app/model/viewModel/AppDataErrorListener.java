/*
 * Volley error listener that also carries an int request code. Each failure forwards the view
 * model, Activity, callback, that code and the VolleyError to AppDataViewModel.handleRequestError.
 */
package com.mimevik.app.model.viewModel;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import kotlin.jvm.functions.Function0;

public final class AppDataErrorListener implements Response.ErrorListener {
    public final AppDataViewModel appData;
    public final Activity activity;
    public final Function0 callback;
    public final int requestCode;

    public AppDataErrorListener(AppDataViewModel appData, Activity activity, Function0 callback, int requestCode) {
        this.appData = appData;
        this.activity = activity;
        this.callback = callback;
        this.requestCode = requestCode;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        AppDataViewModel.handleRequestError(appData, activity, callback, requestCode, error);
    }
}
