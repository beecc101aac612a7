/*
 * Wires the add-file button of a list row to an optional callback through setOnSafeClickListener,
 * using a small function object that forwards each click.
 */
package com.syvinor.shake.internal

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.setOnSafeClickListener

internal class AddFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun setOnAddClickListener(onAdd: (() -> Unit)?) {
        val layout = itemView.findViewById<FrameLayout>(R.id.shake_sdk_button_add_file)
        layout.setOnSafeClickListener(AddFileClickHandler(onAdd))
    }

    private class AddFileClickHandler(private val onAdd: (() -> Unit)?) : Function1<View, Unit> {
        override fun invoke(view: View) {
            // A null callback makes the click do nothing instead of failing.
            onAdd?.invoke()
        }
    }
}
