/*
 * Observer that casts each changed value to Boolean and reads ClassDetailsFragment.DEFAULT_INT
 * into a local.
 */
package com.mimevik.app.controller.fragment.other.classdetails;

import androidx.lifecycle.Observer;

public final class ClassDetailsObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        Boolean value = (Boolean) obj;
        int i = ClassDetailsFragment.DEFAULT_INT;
    }
}
