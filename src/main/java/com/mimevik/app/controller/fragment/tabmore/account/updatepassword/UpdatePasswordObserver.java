/*
 * Observer that reads each changed value as a Boolean; a non-Boolean value throws
 * ClassCastException.
 */
package com.mimevik.app.controller.fragment.tabmore.account.updatepassword;

import androidx.lifecycle.Observer;

public final class UpdatePasswordObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        final Boolean isLoading = (Boolean) obj;
    }
}
