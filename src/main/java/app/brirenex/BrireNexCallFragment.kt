/*
 * Inflates the upgrade-form call page, starts observing the call view model before the base
 * class's onViewCreated runs, and fills the page in setupCallViews by setting the support text and
 * hiding the options list. Views are found through a per-fragment cache that lasts only as long as
 * one view hierarchy. The cache is emptied in onDestroyView, so a recreated view is looked up
 * afresh and never gets references from the destroyed one.
 */
package app.brirenex

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.brirenex.BrireNexCallBaseFragment
import com.mimevik.app.util.Analytics

class BrireNexCallFragment : BrireNexCallBaseFragment() {

    private val cachedViews = mutableMapOf<Int, View>()

    override val analyticsName: Analytics.Screen = Analytics.Screen.UPGRADE_FORM_CALL

    override fun setupCallViews() {
        (findCachedView(R.id.supportText) as TextView?)?.let {
            // A missing view gives a null lookup, so that step is skipped rather than failing.
            it.text = getString(R.string.upgrade_form_call_support_text)
        }

        (findCachedView(R.id.vodOptionsCall) as RecyclerView?)?.let {
            it.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        observeCallViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_upgrade_form_call_pager, container, false)
    }

    override fun onDestroyView() {
        // The cache is cleared before the base teardown, so no cached view outlives its hierarchy.
        cachedViews.clear()
        super.onDestroyView()
    }

    // Looks a view up once in the fragment's root and keeps it until the view is destroyed.
    private fun findCachedView(id: Int): View? {
        cachedViews[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        cachedViews[id] = found
        return found
    }
}
