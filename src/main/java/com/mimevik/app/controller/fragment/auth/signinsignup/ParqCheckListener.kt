/*
 * Passes every checked-state change of a compound button to the view model's toggleParq. The
 * change is dropped while that view model is null.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.widget.CompoundButton

class ParqCheckListener(
    private val fragment: AuthEntryChoiceFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        fragment.viewModel?.toggleParq(isChecked)
    }
}
