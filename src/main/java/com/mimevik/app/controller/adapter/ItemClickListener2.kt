/*
 * Click listener that marks a tap on a billing-address row by setting the adapter's clickedSignal
 * to true and then its positionSignal to the bound position.
 */
package com.mimevik.app.controller.adapter

import android.view.View

data class ItemClickListener2(private val adapter: BillingAddressAdapter, private val position: Int) : View.OnClickListener {
    override fun onClick(p0: View?) {
        adapter.clickedSignal.value = true
        adapter.positionSignal.value = position
    }
}
