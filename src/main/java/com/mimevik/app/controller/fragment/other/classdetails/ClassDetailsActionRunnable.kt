package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.UiUtils

/**
 * Kind 0 expects a ClassDetailsFragment and an Activity. Every other kind expects de.s_2 and
 * df.b_2. Wrong types throw ClassCastException.
 */
class ClassDetailsActionRunnable(private val kind: Int, private val first: Any, private val second: Any) : Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                first as ClassDetailsFragment
                second as Activity
                // Bottom padding covers the sticky container plus a fixed margin
                val paddingView = first.view?.findViewById<View>(R.id.paddingBottomView)
                if (paddingView != null) {
                    val params = first.requireView().findViewById<View>(R.id.paddingBottomView).layoutParams
                    // The sticky container counts as 0 when it is absent. For example, 16sp at a
                    // scale of 2 is 32px, plus a 120px container gives 152px.
                    val stick = UiUtils.spToPx(second, 16) + (first.view?.findViewById<LinearLayout>(R.id.stickyContainer)?.height ?: 0)
                    params.height = stick
                    paddingView.layoutParams = params
                }
            }
            else -> {
                first as de.s_2
                second as df.b_2
                // The provider may be set only once; the pending handler receives it
                if (first.b !== de.s_2.d) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler: df.a_2.a_3?
                synchronized(first) {
                    handler = first.a
                    first.a = null
                    first.b = second
                }
                // Throws NullPointerException if no handler was pending.
                handler!!.d(second)
            }
        }
    }
}
