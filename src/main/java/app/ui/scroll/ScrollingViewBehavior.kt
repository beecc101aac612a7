/*
 * Sizes and places a content view below an AppBarLayout header that subclasses pick from the
 * child's dependencies. onMeasureChild measures match_parent or wrap_content children against the
 * available height, adjusted by the header's extra height. layoutChild puts the child under the
 * header's bottom, applies gravity and horizontal insets, and shifts it up by the overlap. It then
 * records verticalGap for the laid-out position. Without a header, both fall back to
 * CoordinatorLayout's default handling.
 */
package app.ui.scroll

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout

abstract class ScrollingViewBehavior : OffsetBehavior<View> {

    val outRect = Rect()
    val childRect = Rect()

    var overlapTop: Int = 0
    /**
     * Distance from the header's bottom to the child's top before the overlap shift; it is 0 when
     * no header is found.
     */
    var verticalGap: Int = 0

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

    }

    override fun onMeasureChild(parent: CoordinatorLayout, child: View, parentWidthMeasureSpec: Int, widthUsed: Int, parentHeightMeasureSpec: Int, heightUsed: Int): Boolean {

        val childLpHeight = child.layoutParams.height

        if (childLpHeight == ViewGroup.LayoutParams.MATCH_PARENT || childLpHeight == ViewGroup.LayoutParams.WRAP_CONTENT) {
            val header = findHeader(parent.getDependencies(child))
            if (header != null) {
                val availableHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec)
                // With no usable size in the spec, the parent's current height is used instead.
                val height = if (availableHeight > 0) {
                    var usedHeight = availableHeight
                    // A header that fits system windows adds the top and bottom system window
                    // insets to the height.
                    if (ViewCompat.getFitsSystemWindows(header)) {
                        parent.lastWindowInsets?.apply {
                            usedHeight += systemWindowInsetTop + systemWindowInsetBottom
                        }
                    }
                    usedHeight
                } else {
                    parent.height
                }

                val heightMeasureSpec = when (childLpHeight) {
                    // MATCH_PARENT measures exactly to the height; WRAP_CONTENT measures at most
                    // to it.
                    ViewGroup.LayoutParams.MATCH_PARENT -> View.MeasureSpec.EXACTLY
                    else -> View.MeasureSpec.AT_MOST
                }

                // The size is height plus getChildHeight(header) minus the header's measured
                // height. By default these cancel, so available 1000 with a 200-pixel header gives
                // 1000.
                parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                        View.MeasureSpec.makeMeasureSpec(height + getChildHeight(header) - header.measuredHeight, heightMeasureSpec), heightUsed)
                // Returning true tells CoordinatorLayout the child is measured; false lets it
                // measure the child normally.
                return true
            }
        }

        return false
    }

    open fun getChildHeight(child: View) = child.measuredHeight

    override fun layoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int) {
        findHeader(parent.getDependencies(child))?.apply {
            val lp = child.layoutParams as CoordinatorLayout.LayoutParams

            val left = parent.paddingLeft + lp.leftMargin
            val top = this.bottom + lp.topMargin
            val right = parent.width - parent.paddingRight - lp.rightMargin
            // The rect spans the parent's height starting at the header's bottom. For example,
            // parent 1000 and header bottom 200, with no padding or margins, give a top of 200 and
            // a bottom of 1200.
            val bottom = parent.height + this.bottom - parent.paddingBottom - lp.bottomMargin


            childRect.set(left, top, right, bottom)
            parent.lastWindowInsets?.apply {

                // Horizontal insets are applied only when the parent fits system windows and the
                // child does not.
                if (ViewCompat.getFitsSystemWindows(parent) && !ViewCompat.getFitsSystemWindows(child)) {
                    childRect.left += systemWindowInsetLeft
                    childRect.right -= systemWindowInsetRight
                }

            }

            // Gravity defaults to TOP|START when none is set.
            GravityCompat.apply(if (lp.gravity == Gravity.NO_GRAVITY) Gravity.TOP or Gravity.START else lp.gravity,
                    child.measuredWidth,
                    child.measuredHeight,
                    childRect,
                    outRect,
                    layoutDirection)

            // For a positive overlapTop, the overlap is overlapTop times the ratio, kept within 0
            // to overlapTop. For example, 40 and a ratio of 0.5 give 20.
            val overlap = when {
                overlapTop != 0 -> {
                    val overlapRatio = getOverlapRatio(this)
                    overlapTop.times(overlapRatio).toInt().coerceIn(0, overlapTop)
                }

                else -> 0
            }

            child.layout(outRect.left, outRect.top - overlap, outRect.right, outRect.bottom - overlap)
            verticalGap = outRect.top - this.bottom

        } ?: run {
            parent.onLayoutChild(child, layoutDirection)
            verticalGap = 0
        }
    }

    /**
     * The default ratio of 1 applies the full overlapTop.
     */
    open fun getOverlapRatio(header: View) = 1f

    /**
     * Returning null makes layoutChild and onMeasureChild use the default handling.
     */
    abstract fun findHeader(dependencies: List<View>): AppBarLayout?
}
