/*
 * Zero-argument callback that builds a ReferAFriendFragment, gives it a Bundle whose "source" is
 * "from_booking_details", and asks the held ClassDetailsFragment to start it.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.os.Bundle
import app.referrals.ReferAFriendFragment

internal class ClassDetailsFragmentOnCreateViewLambda constructor(
    val fragment: ClassDetailsFragment
): () -> Unit {
    override operator fun invoke() {
        val fragmentToStart = ReferAFriendFragment()
        val arguments = Bundle()
        arguments.putString("source", "from_booking_details")
        fragmentToStart.arguments = arguments
        fragment.startFragment(fragmentToStart)
    }
}
