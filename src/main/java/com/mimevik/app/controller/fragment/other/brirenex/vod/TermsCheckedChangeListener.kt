/*
 * Passes each checked-state change of the button to the fragment's view model through
 * onTancCsChanges, and ignores it when that view model is not a BrireNexMainVODViewModel.
 */
package com.mimevik.app.controller.fragment.other.brirenex.vod

import android.widget.CompoundButton

class TermsCheckedChangeListener(
    private val fragment: VodRequestFragment,
) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {

        (fragment.tabLayoutViewModel as? BrireNexMainVODViewModel)?.onTancCsChanges(isChecked)
    }
}
