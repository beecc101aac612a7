package com.syvinor.shake.internal

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base class for view holders.
 */
internal abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Subclasses draw their content here; no position or item is passed in.
     */
    abstract fun bind()
}
