package com.mimevik.app.controller.fragment.checkout.billingaddress.create;

import com.mikhaellopez.lazydatepicker.LazyDatePicker;
import onboarding.OnboardingDateOfBirthFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Only the wrapped target object is stored here.
 */
public final class BillingAddressCallbacks implements LazyDatePicker.e_2 {
    public final Object target;

    /**
     * The given object is stored as is, and any value, including null, is accepted.
     */
    public BillingAddressCallbacks(Object obj) {
        this.target = obj;
    }

    /** Hands the picked date of birth, as the API's yyyy-MM-dd or "" when cleared, to the page's view model. */
    @Override
    public void onDatePick(Date dateSelected) {
        OnboardingDateOfBirthFragment fragment = (OnboardingDateOfBirthFragment) target;
        if (fragment.getViewModel() != null) {
            fragment.getViewModel().onDateOfBirthChanged(
                    dateSelected == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(dateSelected));
        }
    }
}
