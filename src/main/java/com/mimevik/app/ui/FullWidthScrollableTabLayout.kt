/*
 * A tab layout that stretches its tabs to share the screen width before each measure.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

class FullWidthScrollableTabLayout(context: Context, attrs: AttributeSet) : TabLayout(context, attrs) {

    //Spread the tabs over the full screen width
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Child 0 is the tab strip, which holds one view per tab.
        val tabStrip = getChildAt(0) as ViewGroup
        val tabCount = tabStrip.childCount
        if (tabCount > 0) {
            context.resources.displayMetrics.apply {
                val screenWidth = widthPixels
                // This uses integer division of the display width, not the measured width. For
                // example, 1080 px over 4 tabs gives 270 px each, and over 7 tabs gives 154 px
                // with the remainder dropped.
                val tabMinWidth = screenWidth / tabCount

                for(index in 0..tabCount - 1) {
                    val child = tabStrip.getChildAt(index)
                    child.minimumWidth = tabMinWidth
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
