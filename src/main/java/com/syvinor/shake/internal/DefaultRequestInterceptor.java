/*
 * Stamps every request with a fixed SDK version header, the report token from ShakeState as the
 * app id, and the app_uuid stored in preferences as the device id, replacing any earlier values of
 * those headers.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.utils.Prefs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DefaultRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request newRequest = chain.request().newBuilder()
                .header("X-SHAKE-VERSION", "15.0.2")
                .header("X-APP-ID", ShakeState.getReportToken())
                .header("X-DEVICE-ID", Prefs.getString(ShakeState.getApplication(), "app_uuid"))
                .build();

        return chain.proceed(newRequest);
    }
}
