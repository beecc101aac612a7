/*
 * Shows billing addresses as choosable rows: the adapter inflates view_choose_billing_address, and
 * its holder writes the address and shows the check mark only for the selected address.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.model.viewModel.BillingAddressViewModel
import android.view.ViewGroup
import com.mimevik.app.celebrityfitness.R

class ChooseBillingAddressAdapter() : BillingAddressAdapter(arrayListOf()) {
    class ChooseBillingAddressViewHolder(view: View) : BillingAddressAdapter.AddressViewHolder(view) {
        override fun bind(billingAddressViewModel: BillingAddressViewModel) {
            itemView.findViewById<TextView>(R.id.address)?.text = billingAddressViewModel.address
            // The check is set both ways on every bind so a recycled row does not keep a stale
            // mark; GONE also frees the check's space.
            itemView.findViewById<ImageView>(R.id.check)?.visibility = if (billingAddressViewModel.selected) VISIBLE else GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChooseBillingAddressViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_choose_billing_address, parent, false)
        return ChooseBillingAddressViewHolder(view)
    }
}
