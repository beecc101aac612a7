/*
 * Forwards a check of the email radio button to the view model as a by-email contact choice;
 * unchecking does nothing, and so does a null getViewModel result.
 */
package app.brirenex

import android.widget.CompoundButton

class EmailCheckedListener(
    private val fragment: BrireNexRequestFragment
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            fragment.getViewModel()?.onSelectContactByEmail()
        }
    }
}
