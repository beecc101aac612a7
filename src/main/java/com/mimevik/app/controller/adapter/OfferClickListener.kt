/*
 * Reports its offer and the position captured at bind time to the listener; a null listener makes
 * clicks do nothing.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.viewModel.VODOfferViewModel

internal class OfferClickListener(
    private val listener: VodOfferAdapter.OnOfferClickListener?,
    val offer: VODOfferViewModel,
    val position: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        listener?.onOfferClick(offer, position)
    }
}
