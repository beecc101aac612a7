package runnables

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R

/**
 * Scrolls the fragment's membership card list to [position] once the list has laid out; kind 1
 * animates the scroll, any other kind jumps. A null position or a missing list does nothing.
 */
class ScrollToPositionRunnable(
    private val fragment: Fragment,
    private val position: Int?,
    private val kind: Int
) : Runnable {
    override fun run() {
        val target = position ?: return
        val recyclerView = fragment.view?.findViewById<RecyclerView>(R.id.membershipWithQrCodeList) ?: return
        if (kind == 1) recyclerView.smoothScrollToPosition(target) else recyclerView.scrollToPosition(target)
    }
}
