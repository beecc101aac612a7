/*
 * A placeholder row that inflates the flexible UI skeleton layout into itself. It reads no
 * attributes and holds no state.
 */
package com.mimevik.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.mimevik.app.celebrityfitness.R

@SuppressLint("CustomViewStyleable")
class FlexibleUISkeletonView : AttributeLinearLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context,attrs) {
        applyAttributes(context,attrs)
    }

    override fun setupViews(context: Context, attrs: AttributeSet?) {
        //Inflate the layout
        LayoutInflater.from(context).apply {
            inflate(R.layout.view_flexibleui_skeleton_view, this@FlexibleUISkeletonView, true)
        }
    }

    /**
     * There is nothing to restore, because the inflated layout is the whole view.
     */
    override fun applyState() { }
}
