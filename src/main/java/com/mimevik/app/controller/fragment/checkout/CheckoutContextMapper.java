/*
 * Routes three context-dependent conversions through one androidx Function, choosing one by the
 * selector given at construction. The stored context is held as a plain Object and cast in each
 * branch: an Application for selectors 0 and 1, and Resources for any other value. The caller must
 * pair each selector with the matching context type, or apply throws ClassCastException.
 */
package com.mimevik.app.controller.fragment.checkout;

import android.app.Application;
import android.content.res.Resources;

import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel;
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel;
import com.mimevik.app.model.BookingSummaryModel;
import com.mimevik.app.model.interfaces.Purchasable;

public final class CheckoutContextMapper implements androidx.arch.core.util.Function {
    public final int selector;
    public final Object context;

    public CheckoutContextMapper(int selector, Object obj) {
        this.selector = selector;
        this.context = obj;
    }

    @Override
    public final Object apply(Object obj) {
        int i = this.selector;
        Object context = this.context;
        switch (i) {
            case 0:
                return CheckoutFragmentViewModel.toClassDateText((Application) context, (Purchasable) obj);
            case 1:
                return HomeTabMainViewModel.mapBookingSummaryToInstructor((Application) context, (BookingSummaryModel) obj);
            default:
                return AuthEntryChoiceViewModel.createSwitchPageModel((Resources) context, (Boolean) obj);
        }
    }
}
