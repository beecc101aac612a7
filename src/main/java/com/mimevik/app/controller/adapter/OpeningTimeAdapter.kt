/*
 * Lists opening times one row per entry, each showing a day label and the opening range. The day
 * text comes from k_2.h0, given a resource key built from weekDay and the unknown string. The time
 * text falls back to the same unknown string unless both times are present.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClubModel
import kotlin.jvm.internal.k_2

class OpeningTimeAdapter(
    private val openingTimes: List<ClubModel.OpeningTimeModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class OpeningTimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(openingTimeModel: ClubModel.OpeningTimeModel) {
            itemView.findViewById<TextView>(R.id.day).apply {
                // The key is built as day_<weekDay>_short, so a weekDay of 3 gives "day_3_short";
                // the unknown string is passed as the last argument.
                text = k_2.h0(
                    itemView.context.resources,
                    "day_${openingTimeModel.weekDay}_short",
                    emptyList(),
                    itemView.context.getString(R.string.unknown)
                )
            }
            itemView.findViewById<TextView>(R.id.time).apply {
                // Unknown is set first and replaced only when both times are non-null, for example
                // "08:00 - 22:00"; one missing time leaves unknown.
                text = itemView.context.getString(R.string.unknown)
                if (openingTimeModel.openTime != null && openingTimeModel.closeTime != null) {
                    text = "${openingTimeModel.openTime} - ${openingTimeModel.closeTime}"
                }
            }
        }
    }

    override fun getItemCount() = openingTimes.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An out-of-range position is swallowed, and the row keeps its previous content.
        try {
            holder as OpeningTimeViewHolder
            holder.bind(openingTimes[position])
        } catch (e: IndexOutOfBoundsException) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return OpeningTimeViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_opening_time, parent, false)
        )
    }
}
