/*
 * Abstract RecyclerView adapter for billing addresses that leaves view holder creation to
 * subclasses, binds each row through AddressViewHolder.bind and reports taps through two
 * SingleLiveEvent signals. Each bind attaches an ItemClickListener2, which sets clickedSignal and
 * then positionSignal on this adapter.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.model.viewModel.BillingAddressViewModel
import com.mimevik.app.util.SingleLiveEvent

abstract class BillingAddressAdapter(addresses: List<BillingAddressViewModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val positionSignal = SingleLiveEvent<Int>()
    /**
     * Same object as positionSignal, not a copy; clickedSignalView likewise is clickedSignal
     * itself.
     */
    val positionSignalView: SingleLiveEvent<Int> = positionSignal
    val clickedSignal = SingleLiveEvent<Boolean>()
    val clickedSignalView: SingleLiveEvent<Boolean> = clickedSignal
    val isActive = androidx.lifecycle.MutableLiveData(true)
    var addresses: List<BillingAddressViewModel>

    override fun getItemCount(): Int {
        return addresses.size
    }

    /**
     * Only an out-of-range index is caught here; a holder that is not an AddressViewHolder still
     * throws ClassCastException.
     */
    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        try {
            val holder = p0 as AddressViewHolder

            // The listener captures the position at bind time, so a row moved without being
            // rebound reports its old index.
            holder.itemView.setOnClickListener(ItemClickListener2(this, p1))
            val address = addresses[p1]
            holder.bind(address)
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    abstract class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        abstract fun bind(address: BillingAddressViewModel)
    }

    init {
        this.addresses = addresses
    }
}
