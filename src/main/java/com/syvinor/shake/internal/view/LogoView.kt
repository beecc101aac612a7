/*
 * Compound view that inflates the logo layout into itself, sets its text from resources, and opens
 * the logo link when the root is tapped. Every constructor calls the same setup, so a view built
 * from XML behaves like one built in code.
 */
package com.syvinor.shake.internal.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.AndroidUtils
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class LogoView : FrameLayout {
    constructor(context: Context) : super(context) {
        setupView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setupView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setupView(context)
    }

    private fun setupView(context: Context) {
        val view: View
        // Passing this as the root attaches the layout to the FrameLayout, so the returned view is
        // the frame itself and the lookups below search its inflated children.
        view = inflate(context, R.layout.shake_sdk_component_logo, this)

        view.findViewById<View>(R.id.shake_sdk_view_root).setOnSafeClickListener {
            // The link string is read from resources at click time, not when the view is set up.
            AndroidUtils.openUrl(
                context,
                context.getString(R.string.shake_sdk_logo_link)
            )
        }

        val textViewLogo = view.findViewById<TextView>(R.id.shake_sdk_text_logo)
        textViewLogo.text = textViewLogo.context.getText(R.string.shake_sdk_logo_text)
    }
}
