package com.syvinor.shake.privacy;

import androidx.annotation.Keep;

/**
 * Sees every network request before it is stored. Return the (edited) editor to keep the request,
 * or null to drop it.
 */
@Keep
public interface NetworkRequestsFilter {

    NetworkRequestEditor filter(NetworkRequestEditor networkRequest);
}
