/*
 * Mapping function whose captured target object becomes the first argument of one of two static
 * helpers, chosen by the selector.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager;

import android.app.Application;

import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.model.MembershipModel;

import androidx.arch.core.util.Function;

public final class BookableListPagerTransformer implements Function {
    // Picks which mapping this instance applies.
    public final int selector;
    /**
     * A BookableListPagerViewModel for selector 0 and an Application for any other value; a
     * mismatch throws ClassCastException when apply runs, not at construction.
     */
    public final Object target;

    public BookableListPagerTransformer(int selector, Object obj) {
        this.selector = selector;
        this.target = obj;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.selector) {
            case 0:
                return BookableListPagerViewModel.mapPaginationLoader((BookableListPagerViewModel) target, (Integer) obj);
            default:
                return MoreTabMembershipViewModel.addOnsFor((Application) target, (MembershipModel) obj);
        }
    }
}
