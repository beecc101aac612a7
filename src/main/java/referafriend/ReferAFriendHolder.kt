/*
 * Shows ReferAFriendFragment inside a bottom sheet, placing it in a container view that is built
 * in code.
 */
package referafriend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import app.referrals.ReferAFriendFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mimevik.app.celebrityfitness.R

/**
 * Bottom sheet that shows the refer-a-friend screen; its arguments (such as "source") are handed
 * on to that screen.
 */
class ReferAFriendHolder : BottomSheetDialogFragment() {

    /**
     * The container is created in code and given an id, because the child transaction below finds
     * its target only by that id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(inflater.context).apply { id = R.id.referAFriendContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The fragment is added only on first creation. After recreation, the child
        // FragmentManager restores the existing one, and replacing it again would discard that
        // instance's state; the holder's arguments, possibly null, become the child's.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.referAFriendContainer, ReferAFriendFragment().apply { arguments = this@ReferAFriendHolder.arguments })
                .commit()
        }
    }
}
