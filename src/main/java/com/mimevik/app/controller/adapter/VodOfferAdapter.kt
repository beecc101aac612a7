/*
 * Lists VOD offers in a RecyclerView. Each row shows title, price, recurrency, subtitle and image,
 * a radio button that appears only when the adapter was built with offerSelectable, and a click
 * listener that reports the offer with its position. Replacing offers refreshes the whole list.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.viewModel.VODOfferViewModel

class VodOfferAdapter(
    offers: List<VODOfferViewModel>,
    private val offerSelectable: Boolean,
    private val offerClickListener: OnOfferClickListener?) : RecyclerView.Adapter<VodOfferAdapter.OfferViewHolder>() {

    interface OnOfferClickListener {
        fun onOfferClick(offerViewModel: VODOfferViewModel, position: Int)
    }

    /**
     * The setter refreshes all rows on each assignment; selection changes must arrive as a new
     * list, since bind reads selected from each view model.
     */
    var offers: List<VODOfferViewModel> = ArrayList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int, offerViewModel: VODOfferViewModel, offerSelectable: Boolean, offerClickListener: OnOfferClickListener?) {
            // The position is captured now, so a click reports the position from the last bind,
            // not a later one if rows move without rebinding.
            itemView.setOnClickListener(OfferClickListener(offerClickListener, offerViewModel, position))

            itemView.findViewById<TextView>(R.id.offerTitle)?.text = offerViewModel.title
            itemView.findViewById<TextView>(R.id.offerPrice)?.text = offerViewModel.price
            itemView.findViewById<TextView>(R.id.offerRecurrency)?.text = offerViewModel.recurrency
            itemView.findViewById<TextView>(R.id.offerSubtitle)?.text = offerViewModel.subtitle
            itemView.findViewById<RadioButton>(R.id.offerRadioButton)?.isChecked = offerViewModel.selected
            itemView.findViewById<RadioButton>(R.id.offerRadioButton)?.visibility = if (offerSelectable) VISIBLE else GONE
            itemView.findViewById<ImageView>(R.id.offerImage)?.setImageResource(offerViewModel.imageId)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_virtual_studio_offer, parent, false)
        return OfferViewHolder(view)
    }

    /**
     * An index outside offers is swallowed and the holder keeps its previous content.
     */
    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        try {
            holder.bind(position, offers[position], offerSelectable, offerClickListener)
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun getItemCount(): Int {
        return offers.size
    }

    /**
     * Runs after the property initializer, so the constructor list replaces the empty ArrayList
     * through the setter.
     */
    init {
        this.offers = offers
    }
}
