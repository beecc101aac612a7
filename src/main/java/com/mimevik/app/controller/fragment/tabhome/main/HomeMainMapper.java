/*
 * Implements the arch-core Function, so it can serve as a mapping function, for example in
 * Transformations.map. apply converts one input value with one of three static methods and passes
 * the stored arg as their first parameter. arg is untyped and is cast per branch: an Application
 * for code 0, a personal details view model for code 1, and a feedback view model for any other
 * code.
 */
package com.mimevik.app.controller.fragment.tabhome.main;

import android.app.Application;

import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;
import com.mimevik.app.model.BookingSummaryModel;

/* type selects which conversion is applied to the input value */
public final class HomeMainMapper implements androidx.arch.core.util.Function  {

    public final Object arg;

    public final int type;

    public HomeMainMapper(int type, Object arg) {
        this.type = type;
        this.arg = arg;
    }

    @Override
    public Object apply(Object objArg) {
        switch(this.type) {
            case 0:
                return HomeTabMainViewModel.mapBookingSummaryToInstructor(((Application)this.arg), ((BookingSummaryModel)objArg));
            case 1:
                return MoreTabPersonalDetailsViewModel.passportTextFor(((MoreTabPersonalDetailsViewModel)this.arg), ((MoreTabPersonalDetailsViewModel.CountryRules)objArg));
            default:
                return MoreTabSendFeedbackViewModel.charLeftTextFor(((MoreTabSendFeedbackViewModel)this.arg), ((String)objArg));
        }
    }
}
