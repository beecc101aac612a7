/*
 * Lists refund info cells from items, where each RefundInfoViewModel supplies an icon and its
 * tint, a title and its colour, a date, two legend/text pairs and timeline flags.
 * onCreateViewHolder inflates view_refund_info_cell, and RefundInfoViewHolder.bind copies one
 * model onto it. bind hides legend/text pairs that are empty and shapes the timeline line, so the
 * top-most and bottom-most rows differ from the middle ones.
 */
package com.mimevik.app.controller.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.viewModel.RefundInfoViewModel
import com.mimevik.app.util.matchWidths
import com.mimevik.app.util.spToPx
import kotlinx.android.synthetic.main.view_refund_info_cell.view.*

class RefundInfoAdapter(fragment: Int) : RecyclerView.Adapter<RefundInfoAdapter.RefundInfoViewHolder>() {

    var items: MutableList<RefundInfoViewModel> = mutableListOf()

    override fun getItemCount(): Int = items.size

    // A position outside items is swallowed, so the holder keeps its previous content.
    override fun onBindViewHolder(holder: RefundInfoViewHolder, position: Int) =
        try {
            val item = items[position]
            holder.bind(item)
        } catch (e: IndexOutOfBoundsException) {
            // nothing to do here!
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RefundInfoViewHolder =
        RefundInfoViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_refund_info_cell,
                parent,
                false
            )
        )

    class RefundInfoViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // Read once when the holder is created, before any bind changes it. This lets a row that
        // was shrunk as bottom-most get its full layout height back when it is reused for another
        // row.
        private val timelineHeight = view.timeline.layoutParams.height

        fun bind(data: RefundInfoViewModel) {

            itemView.icon.setImageDrawable(data.icon)
            itemView.icon.setColorFilter(
                ContextCompat.getColor(itemView.context, data.iconTintId),
                PorterDuff.Mode.SRC_IN
            )

            itemView.title.text = data.title

            itemView.title.setTextColor(
                ContextCompat.getColor(
                    itemView.context,
                    data.titleColorId
                )
            )
            itemView.date.text = data.date
            itemView.firstLegend.text = data.firstLegend
            itemView.secondLegend.text = data.secondLegend
            matchWidths(itemView.firstLegend, itemView.secondLegend)
            itemView.firstText.text = data.firstText
            itemView.secondText.text = data.secondText

            // Each pair is hidden only when both its legend and its text are empty; either one
            // alone keeps the container visible.
            itemView.firstContainer?.visibility = when {
                data.firstLegend.isEmpty() && data.firstText.isEmpty() -> View.GONE
                else -> View.VISIBLE
            }
            itemView.secondContainer?.visibility = when {
                data.secondLegend.isEmpty() && data.secondText.isEmpty() -> View.GONE
                else -> View.VISIBLE
            }
            itemView.timeline.visibility = if(data.showTimeline){
                View.VISIBLE
            } else {
                View.GONE
            }

            val lp = itemView.timeline.layoutParams as FrameLayout.LayoutParams

            val topPadding = if(data.isTimelineTopMost) itemView.context.spToPx(6) else 0
            lp.setMargins(lp.marginStart, topPadding, 0, 0)

            // The bottom-most row gets a 7sp stub, and every other row gets the height captured in
            // timelineHeight.
            lp.height = if (data.isTimelineBottomMost) itemView.context.spToPx(7) else timelineHeight

            // The params are assigned back so the view lays out again with the edited margins and
            // height.
            itemView.timeline.layoutParams = lp

        }
    }
}
