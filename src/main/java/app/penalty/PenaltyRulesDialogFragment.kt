/*
 * Hosting the dialog in a DialogFragment lets the fragment manager recreate it after a
 * configuration change.
 */
package app.penalty

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.mimevik.app.controller.dialog.PenaltyRulesDialog

/**
 * The penalty graph's rules destination (moreTabPenaltyViewRulesFragment): shows [PenaltyRulesDialog].
 */
class PenaltyRulesDialogFragment : DialogFragment() {
    /**
     * Both callbacks given to the dialog are empty, so this fragment does nothing in response to
     * them.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = PenaltyRulesDialog(requireContext(), {}, {})
}
