/*
 * Shows billing addresses in a list: the adapter starts its parent with an empty ArrayList,
 * inflates view_billing_address rows and hands each row to a holder that writes the address text.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.viewModel.BillingAddressViewModel

class BillingAddressAdapter2() : BillingAddressAdapter(ArrayList()) {

    class BillingAddressViewHolder(view: View) : BillingAddressAdapter.AddressViewHolder(view) {
        override fun bind(billingAddressViewModel: BillingAddressViewModel) {
            // The ?. call leaves the row unchanged when the layout has no address view, instead of
            // throwing.
            itemView.findViewById<TextView>(R.id.address)?.text = billingAddressViewModel.address
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BillingAddressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_billing_address, parent, false)
        return BillingAddressViewHolder(view)
    }
}
