/*
 * Lookups for the search-result pager's refresh layout, error text and retry button.
 */
package kotlinx.android.synthetic.main.fragment_home_tab_search_result_pager

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton

/**
 * Unlike its nullable neighbours, this uses requireView(), so reading it while the fragment has no
 * view throws IllegalStateException instead of yielding null.
 */
val Fragment.swipeRefreshLayout: SwipeRefreshLayout get() = requireView().findViewById(R.id.swipeRefreshLayout)
val Fragment.errorMessage: TextView? get() = view?.findViewById(R.id.errorMessage)
val Fragment.tryAgainButton: AnimatedButton? get() = view?.findViewById(R.id.tryAgainButton)
