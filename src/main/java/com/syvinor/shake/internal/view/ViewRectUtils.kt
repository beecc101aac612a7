/*
 * Measures views with getLocationOnScreen and turns them into rectangles relative to another view.
 * The find functions walk the tree from a root depth first. They collect the bounds of visible
 * views of one class relative to that root, through the same conversion that getRelativeRect does.
 */
package com.syvinor.shake.internal.view

import android.graphics.Rect
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.VideoView

internal object ViewRectUtils {

    @JvmStatic
    fun getLeftOnScreen(view: View): Int = locationOnScreen(view)[0]

    @JvmStatic
    fun getTopOnScreen(view: View): Int = locationOnScreen(view)[1]

    /**
     * Shown, attached and at least partly inside the screen.
     */
    @JvmStatic
    fun isVisibleOnScreen(view: View): Boolean {
        // All three must hold. getGlobalVisibleRect returns false when no part of the view is
        // visible, and the rect it fills is thrown away.
        return view.isShown && view.windowToken != null && view.getGlobalVisibleRect(Rect())
    }

    /**
     * Whether inner lies completely within outer on the screen.
     */
    @JvmStatic
    fun isInside(outer: View, inner: View): Boolean {
        return screenRect(outer).contains(screenRect(inner))
    }

    /**
     * The view's bounds in the coordinates of the container, which must contain it on screen.
     */
    @JvmStatic
    fun getRelativeRect(view: View?, container: View?): Rect {
        // A missing view or container gives an empty rect at 0,0 rather than null.
        if (view == null || container == null) return Rect()
        val viewRect = screenRect(view)
        val containerLocation = locationOnScreen(container)
        // Example: a 50×20 view at screen (100, 300) in a container at (0, 200) becomes (100, 100,
        // 150, 120).
        viewRect.offset(-containerLocation[0], -containerLocation[1])
        return viewRect
    }

    @JvmStatic
    fun findWebViewRects(rootView: View): List<Rect> = findRects(rootView, WebView::class.java)

    @JvmStatic
    fun findVideoViewRects(rootView: View): List<Rect> = findRects(rootView, VideoView::class.java)

    @JvmStatic
    fun findSurfaceViewRects(rootView: View): List<Rect> = findRects(rootView, SurfaceView::class.java)

    /**
     * The bounds of every visible view of the given type, relative to the root view.
     */
    private fun findRects(rootView: View, type: Class<out View>): List<Rect> {
        val rects = ArrayList<Rect>()
        collect(rootView, rootView, type, rects)
        return rects
    }

    private fun collect(rootView: View, view: View, type: Class<out View>, rects: MutableList<Rect>) {
        // A view that is not VISIBLE is skipped together with its whole subtree, and this includes
        // the root itself.
        if (view.visibility != View.VISIBLE) return
        if (type.isInstance(view)) {
            rects.add(getRelativeRect(view, rootView))
            // Matching stops the descent, so a view of the same type nested inside a match is not
            // reported separately.
            return
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                collect(rootView, view.getChildAt(i), type, rects)
            }
        }
    }

    private fun screenRect(view: View): Rect {
        val location = locationOnScreen(view)
        // Right and bottom come from the laid-out width and height added to the screen position.
        return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
    }

    private fun locationOnScreen(view: View): IntArray {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        return location
    }
}
