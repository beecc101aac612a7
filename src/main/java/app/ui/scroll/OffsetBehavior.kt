package app.ui.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * Lays its view out as usual, then moves it vertically by an offset that survives later layouts.
 * An offset set before the first layout is kept in pendingOffset and applied then.
 */
open class OffsetBehavior<V : View> : CoordinatorLayout.Behavior<V> {

    var offsetHelper: OffsetHelper? = null

    var pendingOffset = 0

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onLayoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int): Boolean {
        layoutChild(parent, child, layoutDirection)
        val helper = offsetHelper ?: OffsetHelper(child).also { offsetHelper = it }
        helper.onViewLayout()
        if (pendingOffset != 0) {
            helper.applyOffset(pendingOffset)
            pendingOffset = 0
        }
        return true
    }

    open fun layoutChild(parent: CoordinatorLayout, child: V, layoutDirection: Int) {
        parent.onLayoutChild(child, layoutDirection)
    }

    /** The vertical offset now applied; 0 before the first layout. */
    fun currentOffset(): Int = offsetHelper?.topAndBottomOffset ?: 0

    /**
     * Keeps a view moved by an offset from where its layout put it.
     */
    class OffsetHelper(private val view: View) {
        private var layoutTop = 0

        var topAndBottomOffset = 0
            private set

        fun onViewLayout() {
            layoutTop = view.top
            update()
        }

        /** Returns whether the offset changed. */
        fun applyOffset(offset: Int): Boolean {
            if (topAndBottomOffset == offset) {
                return false
            }
            topAndBottomOffset = offset
            update()
            return true
        }

        private fun update() {
            ViewCompat.offsetTopAndBottom(view, topAndBottomOffset - (view.top - layoutTop))
        }
    }
}
