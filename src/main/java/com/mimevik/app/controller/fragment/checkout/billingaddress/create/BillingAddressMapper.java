/*
 * Maps a value to display text or a color through one of two view-model helpers. The helper is
 * chosen by a selector fixed at construction, so one class can serve as different LiveData
 * transformations.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.create;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.InstructorModel;

import androidx.arch.core.util.Function;

public final class BillingAddressMapper implements Function {
    // Picks which mapping this instance applies.
    public final int selector;
    public final Resources resources;

    public BillingAddressMapper(Resources resources, int selector) {
        this.selector = selector;
        this.resources = resources;
    }

    @Override
    public final Object apply(Object obj) {
        // Case 0 turns a Boolean into subtitle text. Every other selector value, negative ones
        // included, falls to the default, which gives an instructor hint color from an
        // InstructorModel.
        switch (this.selector) {
            default:
                return HomeTabSearchResultViewModel.instructorRefineHintTextColor(resources, (InstructorModel) obj);
            case 0:
                return CreateUpdateBillingAddressViewModel.Companion.toSubtitleText(resources, (Boolean) obj);
        }
    }
}
