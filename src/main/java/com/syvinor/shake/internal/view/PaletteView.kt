/*
 * Builds one round swatch per color in a centred horizontal row and keeps the ring drawn around
 * the swatch at selectedIndex. setPaletteColors replaces every swatch and should come before any
 * selection, because setSelectedIndex ignores indices outside the current colors. A swatch tap
 * runs selectColor. It redraws the ring, reports the index and color, then hides the row, so the
 * listener hears onColorSelected before onVisibilityChanged(false). reset and hidePalette switch
 * the visibility and report each switch.
 */
package com.syvinor.shake.internal.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

/**
 * A row of color swatches for the screenshot editor. Picking a swatch selects its color and
 * closes the palette; the listener hears both.
 */
internal class PaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface PaletteListener {
        fun onVisibilityChanged(visible: Boolean)

        fun onColorSelected(index: Int, color: Int)
    }

    private var listener: PaletteListener? = null
    private var colors: IntArray = IntArray(0)
    /**
     * Starts at 0 and is kept when the colors are replaced, so after a new list the same position
     * carries the ring if it still exists.
     */
    private var selectedIndex = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setPaletteListener(listener: PaletteListener?) {
        this.listener = listener
    }

    fun setPaletteColors(colors: IntArray?) {
        this.colors = colors ?: IntArray(0)
        removeAllViews()
        // Dp values become pixels through the screen density and are truncated. At density 2.75 a
        // 32 dp swatch gives 88 px and a 6 dp margin gives 16 px.
        val size = (SWATCH_SIZE_DP * resources.displayMetrics.density).toInt()
        val margin = (SWATCH_MARGIN_DP * resources.displayMetrics.density).toInt()
        this.colors.forEachIndexed { index, color ->
            val swatch = View(context).apply {
                layoutParams = LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) }
                // Each listener captures its own loop index, so a tap reports the position the
                // swatch was added at.
                setOnClickListener { selectColor(index) }
            }
            addView(swatch)
        }
        updateSwatches()
    }

    fun setSelectedIndex(index: Int) {
        if (index !in colors.indices) return
        selectedIndex = index
        updateSwatches()
    }

    /**
     * Opens the palette.
     */
    fun reset() {
        visibility = View.VISIBLE
        listener?.onVisibilityChanged(true)
    }

    fun hidePalette() {
        visibility = View.GONE
        listener?.onVisibilityChanged(false)
    }

    private fun selectColor(index: Int) {
        setSelectedIndex(index)
        listener?.onColorSelected(index, colors[index])
        hidePalette()
    }

    private fun updateSwatches() {
        val strokeWidth = (SELECTED_STROKE_DP * resources.displayMetrics.density).toInt()
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(colors[i])
                // Every call builds new drawables, so the swatches that are not selected lose any
                // earlier ring and only the selected one gets the white stroke.
                if (i == selectedIndex) setStroke(strokeWidth, 0xFFFFFFFF.toInt())
            }
        }
    }

    private companion object {
        const val SWATCH_SIZE_DP = 32
        const val SWATCH_MARGIN_DP = 6
        const val SELECTED_STROKE_DP = 3
    }
}
