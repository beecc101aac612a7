/*
 * Casts each observed value to Boolean and does nothing more, whichever selector was given. A
 * non-null value of another type makes the cast throw ClassCastException, while null passes.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword;

import androidx.lifecycle.Observer;

public final class AuthLoginForgotPasswordChangeObserver implements Observer {

    public final int selector;

    public AuthLoginForgotPasswordChangeObserver(int selector) {
        this.selector = selector;
    }

    @Override
    public void onChanged(Object value) {
        // The observed value is only read; neither case acts on it.
        switch (selector) {
            case 0:
                {
                    Boolean isVisible = (Boolean) value;
                    return;
                }
            // Any selector but 0 comes here, and it behaves the same as case 0.
            default:
                {
                    Boolean isEmailFormVisible = (Boolean) value;
                    return;
                }
        }
    }
}
