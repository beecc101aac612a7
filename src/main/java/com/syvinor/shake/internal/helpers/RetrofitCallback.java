/*
 * Base callback that builds and enqueues its own Retrofit call and remembers the latest one so it
 * can be cancelled. Subclasses supply the call and handle responses.
 */
package com.syvinor.shake.internal.helpers;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class RetrofitCallback<T> implements Callback<T> {
    private Call<T> call;

    public abstract Call<T> createCall();

    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    public void enqueue() {
        call = createCall();
        call.enqueue(this);
    }

    /**
     * Failures are ignored unless a subclass overrides this.
     */
    @Override
    public void onFailure(Call<T> call, Throwable t) {
    }

    @Override
    public abstract void onResponse(Call<T> call, Response<T> response);
}
