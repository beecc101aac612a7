package app.brirenex

import android.widget.CompoundButton
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.ui.AnimatedButton

// handlerId 0 serves the request form's phone option; any other value the challenge join toggle.
class CheckedChangeHandler(
    private val fragment: BackableNamedFragment,
    private val handlerId: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (handlerId) {
            0 -> {
                // Throws ClassCastException if handlerId 0 is given any fragment other than
                // BrireNexRequestFragment.
                fragment as BrireNexRequestFragment
                if (isChecked) {
                    // Only checking selects phone; unchecking does nothing.
                    fragment.getViewModel()?.onSelectContactByPhone()
                }
            }
            else -> {
                fragment as ChallengeTabChallengeDetailsFragment
                // The join button follows the toggle; nothing happens if the view is gone.
                fragment.view?.findViewById<AnimatedButton>(R.id.joinButton)?.isEnabled = isChecked
            }
        }
    }
}
