/*
 * Maps a UserModel to a derived value, with the constructor fixing the mode. Given Resources, it
 * returns what MoreTabMembershipViewModel.disclaimerFor computes. Given a MoreTabPenaltyViewModel,
 * it returns that model's getStartOnText result. Both modes use the stored Application.
 */
package com.mimevik.app.controller.fragment.tabmore.membership;

import android.app.Application;
import android.content.res.Resources;

import com.mimevik.app.controller.fragment.tabmore.penalty.MoreTabPenaltyViewModel;
import com.mimevik.app.model.UserModel;

import androidx.arch.core.util.Function;

public final class MembershipMapper implements Function {
    public final int kind;
    public final Application application;
    /**
     * Holds Resources for kind 0 and the penalty view model for kind 1; apply casts it by kind, so
     * each constructor must stay paired with its kind.
     */
    public final Object extra;

    public MembershipMapper(Application application, Resources resources) {
        kind = 0;
        this.application = application;
        this.extra = resources;
    }

    public MembershipMapper(Application application, MoreTabPenaltyViewModel extra) {
        kind = 1;
        this.extra = extra;
        this.application = application;
    }

    /**
     * Both modes expect a UserModel input. kind 0 calls disclaimerFor; every other kind calls
     * getStartOnText.
     */
    @Override
    public final Object apply(Object arg) {
        switch (kind) {
            case 0:
                return MoreTabMembershipViewModel.disclaimerFor(application, (Resources) extra, (UserModel) arg);
            default:
                return ((MoreTabPenaltyViewModel) extra).getStartOnText((UserModel) arg, application);
        }
    }
}
