/*
 * Turns an observed value into display content for one of three view models. The integer selector
 * fixed at construction picks the case. apply passes the shared Resources and the cast input to a
 * static builder, so the input's type must match the chosen case or the cast throws
 * ClassCastException.
 */
package com.mimevik.app.controller.dialog.confirmdeleteaccount;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.other.brirenex.ParentBrireNexViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.deleteaccount.MoreTabDeleteAccountViewModel;
import com.mimevik.app.model.MembershipModel;

public final class ConfirmDeleteAccountMapper implements androidx.arch.core.util.Function {

    public final int selector;
    public final Resources resources;

    public ConfirmDeleteAccountMapper(Resources resources, int selector) {
        this.selector = selector;
        this.resources = resources;
    }

    @Override
    public Object apply(Object input) {
        switch (selector) {
            case 0:
                return ConfirmDeleteAccountDialogViewModel.buildDescription(resources, (Integer) input);
            case 1:
                return ParentBrireNexViewModel.buildSubmitButtonText(resources, (MembershipModel) input);
            // Every selector other than 0 and 1 comes here, for example 2 or -1, and the input
            // must then be an Integer.
            default:
                return MoreTabDeleteAccountViewModel.buildDeleteButtonText(resources, (Integer) input);
        }
    }
}
