/*
 * Maps an observed value for one of three view models, chosen by the selector given at
 * construction. The single target field carries whatever the chosen case needs.
 */
package com.mimevik.app.controller.fragment.auth.loginforgotpassword;

import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabmore.membership.MoreTabMembershipViewModel;
import com.mimevik.app.model.viewModel.ProfileHeaderViewModel;

public final class AuthLoginForgotPasswordMapper implements androidx.arch.core.util.Function {

    public final int selector;
    /**
     * Resources for selectors 0 and 1, a ProfileHeaderViewModel for any other value. A mismatch
     * throws ClassCastException in apply.
     */
    public final Object target;

    public AuthLoginForgotPasswordMapper(int selector, Object target) {
        this.selector = selector;
        this.target = target;
    }

    @Override
    public Object apply(Object input) {
        switch (selector) {
            default:
                return ProfileHeaderViewModel.toolbarProfileVisibilityOf((ProfileHeaderViewModel) target, (Integer) input);
            case 1:
                return MoreTabMembershipViewModel.sectionTitleFor((Resources) target, (Boolean) input);
            case 0:
                // The input here is a Long, unlike the Integer and Boolean inputs of the other
                // cases.
                return AuthForgotPasswordViewModel.formatResetButtonText((Resources) target, (Long) input);
        }
    }
}
