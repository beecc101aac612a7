// Stand-in for Jay-Goo RangeSeekBar's thumb (not served): one thumb of a RangeSeekBar and its value.
package com.jaygoo.widget

class SeekBar internal constructor() {

    internal var progress: Float = 0f

    /** The thumb's value, between the bar's minimum and maximum. */
    fun e(): Float = progress
}
