/*
 * Declares a RecyclerView adapter base whose subclasses create and bind header holders of type HVH
 * and report a section type for each position.
 */
package com.mimevik.app.controller.adapter

import androidx.recyclerview.widget.RecyclerView

abstract class SectionedAdapter<HVH : RecyclerView.ViewHolder, VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {
    abstract fun bindHeader(holder: HVH, position: Int)
    abstract fun getSectionType(position: Int): Int
    abstract fun createItemDecoration(parent: RecyclerView): HVH
}
