/*
 * Maps an observed value to text, colour or error content for one of five view models, chosen by
 * the selector given at construction. Each case casts the input to the type its builder takes,
 * either Calendar, Boolean, String or Integer, and adds the shared Resources.
 */
package com.mimevik.app.controller.dialog.deleteaccountcancelled;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.auth.signinsignup.AuthEntryChoiceViewModel;
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel;
import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

import java.util.Calendar;

public final class DeleteAccountCancelledMapper implements androidx.arch.core.util.Function {

    public final int selector;
    public final Resources resources;

    public DeleteAccountCancelledMapper(Resources resources, int selector) {
        this.selector = selector;
        this.resources = resources;
    }

    @Override
    public Object apply(Object input) {
        switch (selector) {
            case 2:
                return HomeTabSearchResultViewModel.timeFilterTextColor(resources, (Calendar) input);
            case 3:
                return MoreTabMembershipViewModel.addonEmptyErrorFor(resources, (Boolean) input);
            // The default label sits between cases, but Java still takes it only for selectors
            // that match no case, so 4 or -1 reach it and need a String input, while 0 to 3 never
            // do.
            default:
                return ProfileHeaderViewModel.nonMemberHeaderTextOf(resources, (String) input);
            case 1:
                return AuthEntryChoiceViewModel.createTitleText(resources, (Boolean) input);
            case 0:
                return DeleteAccountCancelledDialogViewModel.formatDescription(resources, (Integer) input);
        }
    }
}
