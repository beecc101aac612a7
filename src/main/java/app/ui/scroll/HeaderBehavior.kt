/*
 * A CoordinatorLayout behavior that lets a header be dragged vertically and flung by changing its
 * offset. onInterceptTouchEvent arms a drag on ACTION_DOWN when canDrag allows it and the touch
 * hits the child. It claims the gesture once movement passes the touch slop. onTouchEvent then
 * turns each move into a clamped setHeaderOffset call, and on ACTION_UP starts an OverScroller
 * fling that FlingRunnable advances frame by frame until onFlingFinished. Both handlers share
 * isDragging, lastTouchY, activePointerId and the velocity tracker, which are reset on up or
 * cancel.
 */
package app.ui.scroll

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import kotlin.math.roundToInt

abstract class HeaderBehavior<V : View> : OffsetBehavior<V> {

    /**
     * The fling currently posted on the child. It is kept so the next ACTION_UP can remove it from
     * the view's callbacks before starting another.
     */
    var flingRunnable: FlingRunnable? = null
    /**
     * Created on the first fling and reused afterwards. An unfinished one is aborted when a new
     * drag starts.
     */
    var scroller: OverScroller? = null

    var isDragging = false
    /**
     * Y of the last handled event for the active pointer, in pixels. Each move's delta is measured
     * from it.
     */
    var lastTouchY = 0
    /**
     * A value of -1 means the slop has not been read yet. It is filled from ViewConfiguration on
     * the first intercepted event.
     */
    var touchSlop = -1
    var velocityTracker: VelocityTracker? = null
    var activePointerId = MotionEvent.INVALID_POINTER_ID

    constructor() : super()
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Get header height.
     */
    open fun getViewHeight(view: V) = view.height

    /**
     *  Get current offset of page
     */
    open fun getTopOffset() = currentOffset()

    /**
     * Get the minimum offset the header can be dragged to.
     */
    open fun getMaxDragOffset(view: V) = -view.height

    /**
     * If it returns false, the header can't be dragged. This is the default.
     *
     */
    open fun canDrag(view: V): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        if (touchSlop < 0) touchSlop = ViewConfiguration.get(parent.context).scaledTouchSlop
        // While a drag is armed, a move farther than the slop from lastTouchY makes this behavior
        // intercept. For example, with slop 8 and down at y=100, y=109 intercepts and y=105 does
        // not.
        if (ev.actionMasked == MotionEvent.ACTION_MOVE && isDragging) {
            if (activePointerId == MotionEvent.INVALID_POINTER_ID) return false
            val pointerIndex = ev.findPointerIndex(activePointerId)
            // findPointerIndex returns -1 when the tracked pointer is not in this event.
            if (pointerIndex == -1) return false
            val y = ev.getY(pointerIndex).toInt()
            if (Math.abs(y - lastTouchY) > touchSlop) {
                lastTouchY = y
                return true
            }
        }

        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            activePointerId = MotionEvent.INVALID_POINTER_ID
            val x = ev.x.toInt()
            val y = ev.y.toInt()

            // A drag is armed only when the subclass allows it and the down lands inside the
            // child.
            isDragging = canDrag(child) && parent.isPointInChildBounds(child, x, y)
            if (isDragging) {
                lastTouchY = y
                activePointerId = ev.getPointerId(0)
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain()
                // A touch during a running fling stops it and intercepts at once, so the finger
                // takes over the header.
                scroller?.let {
                    if (!it.isFinished) {
                        it.abortAnimation()
                        return true
                    }
                }
            }
        }

        // Intercepted events also feed the tracker, so the velocity covers the gesture from its
        // start.
        velocityTracker?.addMovement(ev)
        return false
    }

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, ev: MotionEvent): Boolean {
        var ret = false

        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val pointerIndex = ev.findPointerIndex(activePointerId)
                if (pointerIndex == -1) return false
                val y = ev.getY(pointerIndex).toInt()
                // dy is positive when the finger moves up. The requested offset is the current
                // offset minus dy, clamped between getMaxDragOffset and 0. For example, offset
                // -20, last y 300 and new y 290 give dy 10 and a request of -30.
                val dy = lastTouchY - y
                lastTouchY = y

                setHeaderOffset(parent, child, getTopOffset() - dy, getMaxDragOffset(child), 0)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (ev.actionMasked == MotionEvent.ACTION_UP) {
                    velocityTracker?.apply {
                        addMovement(ev)
                        // A unit of 1000 makes the velocity pixels per second.
                        computeCurrentVelocity(1000)
                        val vy = getYVelocity(activePointerId)

                        // The fling ranges from the negative view height up to 0 on the y axis,
                        // with x fixed at 0.
                        val minOffset = -getViewHeight(child)
                        ret = true
                        // Any earlier fling is removed so two runnables never drive the scroller
                        // at once.
                        flingRunnable?.apply {
                            child.removeCallbacks(this)
                            flingRunnable = null
                        }
                        var scroller = this@HeaderBehavior.scroller
                        if (null == scroller) {
                            scroller = OverScroller(child.context).also { this@HeaderBehavior.scroller = it }
                        }
                        scroller.fling(0, currentOffset(), 0, vy.roundToInt(), 0, 0, minOffset, 0)
                        // True means the fling still has motion left, so a FlingRunnable is posted
                        // for the next frame. Otherwise the fling is reported finished right away.
                        if (scroller.computeScrollOffset()) {
                            flingRunnable = FlingRunnable(parent, child).also { f ->
                                ViewCompat.postOnAnimation(child, f)
                            }
                        } else {
                            onFlingFinished(child, parent)
                        }
                    }
                }

                // Up and cancel both end the drag and recycle the tracker, so the next ACTION_DOWN
                // obtains a fresh one.
                isDragging = false
                activePointerId = MotionEvent.INVALID_POINTER_ID
                velocityTracker?.apply {
                    recycle()
                    velocityTracker = null
                }
            }

            // When one pointer lifts, tracking moves to another: index 1 if the lifted pointer was
            // at index 0, otherwise index 0. lastTouchY takes that pointer's y, rounded by adding
            // 0.5, so the next move delta does not jump.
            MotionEvent.ACTION_POINTER_UP -> {
                val indexOfDown = ev.actionIndex == 0
                val smallIndex = ev.getPointerId(if (indexOfDown) 1 else 0)
                activePointerId = smallIndex
                lastTouchY = (ev.getY(if (indexOfDown) 1 else 0) + 0.5F).toInt()

            }
        }

        velocityTracker?.addMovement(ev)

        // The event counts as consumed while dragging, or when an ACTION_UP with a velocity
        // tracker was handled.
        return ret || isDragging
    }

    /**
     * You can override this fun to be notified of when a fling has finished.
     */
    open fun onFlingFinished(layout: View, child: CoordinatorLayout) {}

    /**
     * Set up header position offset when touch event is called.
     *
     * @param parent the parent CoordinatorLayout.
     * @param view the child view that uses this behavior
     * @param newOffset How many pixels you want to set up for header.
     * @param minOffset Minimum pixels when you drag header.
     * @param maxOffset Maximum pixels when you drag header.
     * @return Old offset - new offset, or 0 when the offset is unchanged.
     */
    open fun setHeaderOffset(parent: CoordinatorLayout, view: V, newOffset: Int, minOffset: Int, maxOffset: Int): Int {
        val curOffset = currentOffset()
        // Nothing moves unless minOffset is nonzero and the current offset lies within the bounds.
        // For example, with min -200, max 0, current -50 and new -250, the final offset is -200
        // and the result is 150.
        if (minOffset != 0 && curOffset >= minOffset && curOffset <= maxOffset) {
            val finalOffset = newOffset.coerceIn(minOffset, maxOffset)
            if (curOffset != finalOffset) {
                // Without an offset helper the value is stored in pendingOffset instead of
                // applied.
                val helper = offsetHelper
                if (helper != null) {
                    helper.applyOffset(finalOffset)
                } else {
                    pendingOffset = finalOffset
                }
                return curOffset - finalOffset
            }
        }
        return 0
    }


    /**
     * Uses Int.MIN_VALUE and Int.MAX_VALUE as bounds, so only the scroller's own limits constrain
     * the position. The view is cast to V unchecked.
     */
    fun scrollToOffset(parent: CoordinatorLayout, view: View, offset: Int) {
        setHeaderOffset(parent, view as V, offset, Int.MIN_VALUE, Int.MAX_VALUE)
    }


    /**
     * On each animation frame it advances the scroller and moves the header to currY, reposting
     * itself until the scroller finishes, then calls onFlingFinished.
     */
    inner class FlingRunnable(val parent: CoordinatorLayout, val view: V) : Runnable {
        override fun run() {
             view?.also { v ->
                 scroller?.also { scr ->
                     if (scr.computeScrollOffset()) {
                         scrollToOffset(parent, v, scr.currY)
                         ViewCompat.postOnAnimation(v, this)
                     } else {
                         onFlingFinished(v, parent)
                     }
                 }
            }
        }
    }
}
