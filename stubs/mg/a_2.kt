// Stand-in for Jay-Goo RangeSeekBar's OnRangeChangedListener (not served): a() when a thumb is touched, c(left, right) on every value change, b() when it is let go.
package mg

interface a_2 {
    fun a()
    fun b()
    fun c(leftValue: Float, rightValue: Float)
}
