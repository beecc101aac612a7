/*
 * Inflates a bottom button layout into this linear layout and hands out its action button through
 * findActionButton. There is no state to apply.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import com.mimevik.app.celebrityfitness.R
import java.util.LinkedHashMap

class EmbeddedWebviewBottomButton: AttributeLinearLayout {

    companion object {
        const val DEFAULT_STATE = 0
    }

    private val viewCache = LinkedHashMap<Int, View>()

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyAttributes(context, attrs)
    }

    override fun setupViews(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_webview_bottom_button, this, true)
    }

    override fun applyState() {
    }

    //Looks up the action button once and keeps it for later calls
    fun findActionButton(state: Int): View? {
        // The first successful lookup of actionButton is kept in viewCache. A miss is not stored,
        // so the next call searches again.
        var view = viewCache[R.id.actionButton]
        if (view == null) {
            view = findViewById(R.id.actionButton)
            if (view != null) {
                viewCache[R.id.actionButton] = view
            }
        }
        return view
    }
}
