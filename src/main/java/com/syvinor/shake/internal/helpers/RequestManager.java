/*
 * Keeps at most one tracked request: starting a new one cancels the previous one before enqueuing
 * the replacement.
 */
package com.syvinor.shake.internal.helpers;

public class RequestManager {
    private RetrofitCallback<?> currentCall;

    public <T> void execute(RetrofitCallback<T> newCall) {
        cancelCurrent();
        currentCall = newCall;
        currentCall.enqueue();
    }

    public void cancelCurrent() {
        if (currentCall != null) {
            currentCall.cancel();
        }
    }
}
