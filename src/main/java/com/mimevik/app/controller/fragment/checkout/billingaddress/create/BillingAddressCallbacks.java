package com.mimevik.app.controller.fragment.checkout.billingaddress.create;

import com.hbb20.CountryCodePicker;
import com.mikhaellopez.lazydatepicker.LazyDatePicker;

/**
 * Only the wrapped target object is stored here.
 */
public final class BillingAddressCallbacks implements CountryCodePicker.g_2, LazyDatePicker.e_2, okhttp3.m_2.b_2 {
    public final Object target;

    /**
     * The given object is stored as is, and any value, including null, is accepted.
     */
    public BillingAddressCallbacks(Object obj) {
        this.target = obj;
    }
}
