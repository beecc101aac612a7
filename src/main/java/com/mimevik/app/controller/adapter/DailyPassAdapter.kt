/*
 * Lists daily passes in a RecyclerView, one inflated view_daily_pass row per pass. The constructor
 * list seeds passes, and replacing passes later does not notify the adapter by itself. Each bind
 * fills the title, formatted price and description, using defaults for null fields, and makes a
 * row click call onPassClicked with that row's pass.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.DailyPassModel
import com.mimevik.app.util.UiUtils

class DailyPassAdapter(
    passes: ArrayList<DailyPassModel>,
    private val onPassClicked: (DailyPassModel) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var passes = emptyList<DailyPassModel>()

    init {
        this.passes = passes // Initial load
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        DailyPassViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_daily_pass, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A position outside passes is caught and ignored, so the holder keeps whatever it showed
        // before.
        try {
            (holder as DailyPassViewHolder)
                    .bind(passes[position], onPassClicked)
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun getItemCount() = passes.size

    class DailyPassViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(
            dailyPass: DailyPassModel,
            onPassClicked: (DailyPassModel) -> Unit
        ) {
            itemView.run {
                setOnClickListener { onPassClicked(dailyPass) }
                findViewById<TextView>(R.id.dailyPassTitle).text = dailyPass.name ?: context.getString(R.string.daily_pass)
                findViewById<TextView>(R.id.priceTextView).text =
                    UiUtils.formatPrice(context, dailyPass.price ?: 0.00, dailyPass.countryCode)
                findViewById<TextView>(R.id.passDescriptionTextView).text = dailyPass.description ?: ""
            }
        }

        companion object {
            /**
             * Matches the default view type 0, since the adapter does not override
             * getItemViewType.
             */
            const val viewType = 0
        }
    }
}
