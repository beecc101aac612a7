/*
 * Wraps two Resources-based text conversions as one androidx Function. Selector 0 maps the input
 * String through the checkout title helper, and any other selector builds the refer-a-friend text
 * from it. The Resources given at construction are reused on every call.
 */
package com.mimevik.app.controller.fragment.checkout;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsViewModel;

public final class CheckoutResourceMapper implements androidx.arch.core.util.Function {
    public final int selector;
    public final Resources resources;

    public CheckoutResourceMapper(Resources resources, int selector) {
        this.selector = selector;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.selector;
        Resources resources = this.resources;
        switch (i) {
            case 0:
                return CheckoutFragmentViewModel.mapTextToTitle(resources, (String) obj);
            default:
                return ClassDetailsViewModel.buildReferAFriendText(resources, (String) obj);
        }
    }
}
