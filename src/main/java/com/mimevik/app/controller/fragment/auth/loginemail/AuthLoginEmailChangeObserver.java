/*
 * Casts each observed value to Boolean and does nothing more, whichever selector was given. A
 * non-null value of another type makes the cast throw ClassCastException, while null passes.
 */
package com.mimevik.app.controller.fragment.auth.loginemail;

import androidx.lifecycle.Observer;

public final class AuthLoginEmailChangeObserver implements Observer {

    public final int selector;

    public AuthLoginEmailChangeObserver(int selector) {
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
            // Any selector other than 0 takes this branch, and it behaves the same as case 0.
            default:
                {
                    Boolean isBillingAddressFormVisible = (Boolean) value;
                    return;
                }
        }
    }
}
