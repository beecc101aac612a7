/*
 * Maps an observed value to text for one of two view models. Selector 0 formats the dialog
 * description from an Integer, and any other selector builds a request hint from a
 * MembershipModel, each with the shared Resources.
 */
package com.mimevik.app.controller.dialog.deleteaccountsubmitted;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.other.brirenex.regular.BrireNexMainViewModel;
import com.mimevik.app.model.MembershipModel;

public final class DeleteAccountSubmittedMapper implements androidx.arch.core.util.Function {

    public final int selector;
    public final Resources resources;

    public DeleteAccountSubmittedMapper(Resources resources, int selector) {
        this.selector = selector;
        this.resources = resources;
    }

    @Override
    public Object apply(Object input) {
        switch (selector) {
            // Listed first but taken only when the selector is not 0, for example 1.
            default:
                return BrireNexMainViewModel.requestHintFor(resources, (MembershipModel) input);
            case 0:
                return DeleteAccountSubmittedDialogViewModel.formatDescription(resources, (Integer) input);
        }
    }
}
