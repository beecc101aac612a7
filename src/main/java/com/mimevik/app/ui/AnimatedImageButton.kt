/*
 * An image button that, once created, passes its touch events to a TouchDispatchListener built
 * from INITIAL_STATE (0) and this button.
 */
package com.mimevik.app.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton

class AnimatedImageButton(context: Context, attrs: AttributeSet) : AppCompatImageButton(context, attrs) {

    companion object {
        const val INITIAL_STATE = 0
    }

    init {
        setOnTouchListener(TouchDispatchListener(INITIAL_STATE, this))
    }

}
