/*
 * Base for custom LinearLayouts that build their own children: applyAttributes resolves the
 * enabled flag, calls setupViews to build the content, then calls applyState only when enabled.
 * Neither constructor calls applyAttributes, so each subclass must, as InstructorView does from
 * init.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.mimevik.app.celebrityfitness.R

abstract class AttributeLinearLayout: LinearLayout {
    // Plain field, so that no accessors clash with View.setEnabled
    @JvmField
    var enabled: Boolean = false

    abstract fun setupViews(context: Context, attrs:AttributeSet?)

    abstract fun applyState()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context?, enabled: Boolean) : super(context) {
        this.enabled = enabled
    }

    @SuppressLint("CustomViewStyleable")
    fun applyAttributes(context: Context, attrs: AttributeSet?) {
        // Read XML attributes (if any)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomViews)
            // Reads index 3 of CustomViews and defaults to the current flag, so a value passed to
            // the constructor survives when the XML omits it.
            enabled = typedArray.getBoolean(3, enabled)
            typedArray.recycle()
        }
        setupViews(context, attrs)
        // Apply attributes to the UI
        if (enabled) {
            applyState()
        }
    }
}
