/*
 * Gives any Fragment nullable lookups of the list pager's refresh layout, result list and
 * empty-state text; each searches the current view anew and is null while there is no view.
 */
package kotlinx.android.synthetic.main.fragment_bookable_list_pager

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.celebrityfitness.R

val Fragment.pullToRefresh: SwipeRefreshLayout? get() = view?.findViewById(R.id.pullToRefresh)
val Fragment.results: RecyclerView? get() = view?.findViewById(R.id.results)
val Fragment.noResults: TextView? get() = view?.findViewById(R.id.noResults)
