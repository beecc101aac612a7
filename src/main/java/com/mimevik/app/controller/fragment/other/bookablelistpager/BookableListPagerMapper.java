/*
 * Stateless mapping function that sends each value to one of three static view-model helpers,
 * picked by the selector given at construction.
 */
package com.mimevik.app.controller.fragment.other.bookablelistpager;

import android.net.Uri;

import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.feedback.MoreTabSendFeedbackViewModel;
import com.mimevik.app.model.UserModel;

import java.util.List;

import androidx.arch.core.util.Function;

public final class BookableListPagerMapper implements Function {
    // Picks which mapping this instance applies.
    public final int selector;

    public BookableListPagerMapper(int selector) {
        this.selector = selector;
    }

    @Override
    public final Object apply(Object obj) {
        // Selector 0 maps a List to results visibility, 1 maps a UserModel to technical details
        // text, and any other selector maps a Uri to an attachment preview; the input must match
        // that case's type or the cast throws.
        switch (this.selector) {
            case 0:
                return BookableListPagerViewModel.mapResultsVisibility((List) obj);
            case 1:
                return MoreTabPersonalDetailsViewModel.technicalDetailsText((UserModel) obj);
            default:
                return MoreTabSendFeedbackViewModel.previewAttachementFor((Uri) obj);
        }
    }
}
