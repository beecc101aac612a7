/*
 * A text button that installs a touch listener when created, can prefix its text with an icon
 * tinted to the text color, and greys its text when disabled. setText stores every text it
 * receives, so setEnabled can set the last one again after changing the color.
 */
package com.mimevik.app.ui

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.libraries.places.R

class AnimatedButton(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * Color used while enabled; while it is null, setEnabled leaves the text color alone.
     */
    var defaultTextColor: Int? = null
    private var currentText: CharSequence? = null

    init {
        initTouchListener()
    }

    /**
     * Clears any background tint and replaces the listener from initTouchListener with a
     * ClearFilterTouchListener.
     */
    fun resetBackgroundFilter() {
        background?.clearColorFilter()
        invalidate()
        setOnTouchListener(ClearFilterTouchListener())
    }

    fun initTouchListener() {
        setOnTouchListener(ButtonTouchListener(this))
    }

    fun setTextWithIcon(text: String, drawable: Drawable?) {
        val spannableString = SpannableStringBuilder(text)
        drawable?.apply {
            // Uses the text color in effect at this call; later color changes do not re-tint the
            // icon.
            colorFilter = PorterDuffColorFilter(currentTextColor, PorterDuff.Mode.SRC_IN)
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            // Four spaces are prepended and the span covers only the first, so the image replaces
            // one space and the other three pad it from the text.
            spannableString.insert(0, "    ")
            spannableString.setSpan(CenteredImageSpan(this), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        setText(spannableString)
    }

    override fun setEnabled(enabled: Boolean) {
        defaultTextColor?.also {
            setTextColor(if (enabled) it else androidx.core.content.ContextCompat.getColor(context, R.color.quantum_grey))
        }
        // Sets the last text passed to setText again.
        setText(currentText)
        super.setEnabled(enabled)
    }

    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        currentText = text
        super.setText(text, type)
    }

}
