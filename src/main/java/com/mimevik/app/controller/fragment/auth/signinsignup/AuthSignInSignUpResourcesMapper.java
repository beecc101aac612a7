/*
 * Maps an observed value into content that needs the shared Resources, for one of four screens,
 * chosen by the selector given at construction. Each case casts the input to the type its helper
 * takes, either Boolean, String or UserModel.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel;
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel;
import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.UserModel;

public final class AuthSignInSignUpResourcesMapper implements androidx.arch.core.util.Function {

    public final int selector;
    public final Resources resources;

    public AuthSignInSignUpResourcesMapper(Resources resources, int selector) {
        this.selector = selector;
        this.resources = resources;
    }

    @Override
    public Object apply(Object input) {
        switch (selector) {
            // Reached by any selector outside 0 to 2, for example 3. Here Resources is passed
            // after the user, the reverse of the other cases.
            default:
                return MoreTabPenaltyViewModel.getTextColor((UserModel) input, resources);
            case 2:
                return MoreTabPersonalDetailsViewModel.userAvatar(resources, (UserModel) input);
            case 1:
                return CheckoutFragmentViewModel.mapText(resources, (String) input);
            case 0:
                return AuthEntryChoiceViewModel.createEmailButtonCopy(resources, (Boolean) input);
        }
    }
}
