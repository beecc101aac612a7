/*
 * Volley success listener holding a view model, Activity and callback; each response is cast to
 * ApiResponse and passed with them to AppDataViewModel.handleSuccess.
 */
package com.mimevik.app.model.viewModel;

import android.app.Activity;

import com.android.volley.Response;
import com.mimevik.app.model.responses.ApiResponse;

import kotlin.jvm.functions.Function0;

public final class AppDataSuccessListener implements Response.Listener {
    public final AppDataViewModel appData;
    public final Activity activity;
    public final Function0 callback;

    public AppDataSuccessListener(AppDataViewModel appData, Activity activity, Function0 callback) {
        this.appData = appData;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onResponse(Object resp) {
        AppDataViewModel.handleSuccess(appData, activity, callback, (ApiResponse) resp);
    }
}
