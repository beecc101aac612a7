// Stand-in for Mikhael Lopez's LazyDatePicker (not served): eight digit cells (day, month, year) filled from a hidden number field; holds the typed date, checks it against the min/max dates and reports a complete one to its listener.
package com.mikhaellopez.lazydatepicker

import android.content.Context
import android.graphics.Color
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LazyDatePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Receives each complete, valid date; null when a complete date is edited away. */
    interface e_2 {
        fun onDatePick(dateSelected: Date?)
    }

    /** The hidden field the digits are typed into. */
    @JvmField val a: EditText = EditText(context)

    // The digit cells, in typing order, each with its underline.
    @JvmField val d: TextView = cell()
    @JvmField val e: View = underline()
    @JvmField val f: TextView = cell()
    @JvmField val g: View = underline()
    @JvmField val h: TextView = cell()
    @JvmField val i: View = underline()
    @JvmField val j: TextView = cell()
    @JvmField val k: View = underline()
    @JvmField val l: TextView = cell()
    @JvmField val m: View = underline()
    @JvmField val n: TextView = cell()
    @JvmField val o: View = underline()
    @JvmField val p: TextView = cell()
    @JvmField val q: View = underline()
    @JvmField val r: TextView = cell()
    @JvmField val s: View = underline()

    /** The digits typed so far (at most 8), in the order of [y]. */
    @JvmField var t: String = ""

    /** Text colour of typed digits. */
    @JvmField var u: Int = Color.BLACK

    /** Colour of the placeholder letters and of the underlines of empty cells. */
    private val hintColor: Int = Color.GRAY

    /** Earliest date accepted, or null. */
    @JvmField var w: Date? = null

    /** Latest date accepted, or null. */
    @JvmField var x: Date? = null

    /** The 8-character pattern of [t]: "ddMMyyyy", or "MMddyyyy" when the layout sets ldp_date_format="mm-dd-yyyy". */
    @JvmField val y: Lazy<String>

    /** When true, an unfocused complete date is shown as one formatted text instead of the cells. */
    @JvmField var B: Boolean = true

    /** The watcher currently attached to [a]. */
    @JvmField var D: TextWatcher? = null

    private var listener: e_2? = null
    private var reportedDate: Date? = null

    private val cells: List<TextView> = listOf(d, f, h, j, l, n, p, r)
    private val underlines: List<View> = listOf(e, g, i, k, m, o, q, s)
    private val cellsLayout = LinearLayout(context)
    private val fullDate = TextView(context)

    init {
        var dateFormat: String? = null
        if (attrs != null) {
            for (index in 0 until attrs.attributeCount) {
                when (attrs.getAttributeName(index)) {
                    "ldp_date_format" -> dateFormat = attrs.getAttributeValue(index)
                    "ldp_show_full_date" -> B = attrs.getAttributeBooleanValue(index, true)
                }
            }
        }
        val monthFirst = dateFormat == "mm-dd-yyyy" || dateFormat == "0"
        y = lazy { if (monthFirst) "MMddyyyy" else "ddMMyyyy" }

        a.inputType = InputType.TYPE_CLASS_NUMBER
        a.filters = arrayOf(InputFilter.LengthFilter(LENGTH_DATE_COMPLETE))
        a.isCursorVisible = false
        a.alpha = 0f
        addView(a, LayoutParams(1, 1))

        cellsLayout.orientation = LinearLayout.HORIZONTAL
        cellsLayout.gravity = Gravity.CENTER_VERTICAL
        for (index in 0 until LENGTH_DATE_COMPLETE) {
            if (index == 2 || index == 4) {
                cellsLayout.addView(TextView(context).apply {
                    text = "/"
                    setTextColor(hintColor)
                    setPadding(dp(4), 0, dp(4), 0)
                })
            }
            val column = LinearLayout(context)
            column.orientation = LinearLayout.VERTICAL
            column.gravity = Gravity.CENTER_HORIZONTAL
            column.addView(cells[index], LinearLayout.LayoutParams(dp(18), LinearLayout.LayoutParams.WRAP_CONTENT))
            column.addView(underlines[index], LinearLayout.LayoutParams(dp(14), dp(2)))
            cellsLayout.addView(column, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                marginEnd = dp(2)
            })
        }
        addView(cellsLayout, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))

        fullDate.setTextColor(u)
        fullDate.visibility = View.GONE
        addView(fullDate, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))

        val watcher = pg.a_2(this)
        D = watcher
        a.addTextChangedListener(watcher)
        a.setOnFocusChangeListener { _, hasFocus ->
            fill()
            if (B) d(hasFocus)
        }
        setOnClickListener {
            a.requestFocus()
            a.setSelection(a.text.length)
            (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.showSoftInput(a, InputMethodManager.SHOW_IMPLICIT)
        }
        fill()
    }

    fun setMaxDate(maxDate: Date?) {
        x = maxDate
    }

    fun setOnDatePickListener(listener: e_2?) {
        this.listener = listener
    }

    /**
     * Shows the complete date as one text while the field is unfocused; otherwise the cells.
     */
    fun d(hasFocus: Boolean) {
        val date = if (t.length == LENGTH_DATE_COMPLETE) parse(t) else null
        if (!hasFocus && date != null) {
            fullDate.text = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date)
            fullDate.visibility = View.VISIBLE
            cellsLayout.visibility = View.INVISIBLE
        } else {
            fullDate.visibility = View.GONE
            cellsLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Takes the typed digits: a complete date outside [w]..[x] or not in the calendar is cleared,
     * a valid one goes to the listener.
     */
    internal fun onInput(text: String) {
        val digits = text.filter { it.isDigit() }.take(LENGTH_DATE_COMPLETE)
        if (digits != text) {
            setInput(digits)
            return
        }
        t = digits
        fill()
        if (digits.length == LENGTH_DATE_COMPLETE) {
            val date = parse(digits)
            val min = w
            val max = x
            if (date == null || (min != null && date.before(min)) || (max != null && date.after(max))) {
                setInput("")
                report(null)
            } else {
                report(date)
            }
        } else {
            report(null)
        }
    }

    private fun setInput(digits: String) {
        a.setText(digits)
        a.setSelection(digits.length)
    }

    private fun report(date: Date?) {
        if (date == reportedDate) return
        reportedDate = date
        listener?.onDatePick(date)
    }

    private fun parse(digits: String): Date? = try {
        SimpleDateFormat(y.value, Locale.getDefault()).apply { isLenient = false }.parse(digits)
    } catch (e: ParseException) {
        null
    }

    private fun fill() {
        val pattern = y.value
        for (index in 0 until LENGTH_DATE_COMPLETE) {
            val typed = b(index, t)
            if (typed.isNotEmpty()) {
                cells[index].text = typed
                cells[index].setTextColor(u)
                underlines[index].setBackgroundColor(Color.TRANSPARENT)
            } else {
                cells[index].text = pattern[index].uppercaseChar().toString()
                cells[index].setTextColor(hintColor)
                underlines[index].setBackgroundColor(if (a.isFocused && index == t.length) u else hintColor)
            }
        }
    }

    private fun cell(): TextView = TextView(context).apply { gravity = Gravity.CENTER }

    private fun underline(): View = View(context)

    private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

    companion object {
        private const val LENGTH_DATE_COMPLETE = 8

        /** The character at [position] of [date], or "" when the date is shorter. */
        @JvmStatic
        fun b(position: Int, date: String): String =
            if (position < date.length) date[position].toString() else ""
    }
}
