/*
 * Function whose captured target is the first argument of one of two static helpers, chosen by the
 * selector.
 */
package com.mimevik.app.controller.fragment.other.classdetails;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.model.InstructorModel;
import com.mimevik.app.model.UserModel;

import androidx.arch.core.util.Function;

public final class ClassDetailsTransformer implements Function {
    // Picks which mapping this instance applies.
    public final int selector;
    /**
     * Resources for selector 0 and a HomeTabSearchResultViewModel for any other value.
     */
    public final Object target;

    public ClassDetailsTransformer(int selector, Object obj) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        // Selector 0 resolves a brand code from a UserModel; the default builds instructor filter
        // text from an InstructorModel.
        switch (this.selector) {
            case 0:
                return ClassDetailsViewModel.resolveBrandCode((Resources) target, (UserModel) obj);
            default:
                return HomeTabSearchResultViewModel.instructorFilterText((HomeTabSearchResultViewModel) target, (InstructorModel) obj);
        }
    }
}
