/*
 * Lists stored payment cards in a RecyclerView, with one view_credit_card row per
 * PaymentMethodModel. Each bind fills in the card number text, the expiry date or expired notice,
 * the colours and a logo. A delete button appears only while showDeleteButton is true, and
 * pressing it passes that row's model to deleteListener through PaymentMethodDeleteListener.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.adyen.checkout.components.ui.view.RoundCornerImageView
import com.bumptech.glide.Glide
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.ui.AnimatedImageButton

class CreditCardAdapter(
    data: List<PaymentMethodModel>,
    private val deleteListener: (PaymentMethodModel) -> Unit,
) : RecyclerView.Adapter<CreditCardAdapter.CreditCardViewHolder>() {

    /**
     * Read at bind time, so toggling it changes rows only after they are rebound by a notify call.
     */
    var showDeleteButton = false

    var items = data

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CreditCardViewHolder, position: Int) {
        // A position beyond items is caught, and the holder keeps its old content.
        try {
            holder.bind(items[position], deleteListener, showDeleteButton)
        } catch (e: IndexOutOfBoundsException) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        CreditCardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_credit_card, parent, false)
        )

    class CreditCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            paymentMethod: PaymentMethodModel,
            deleteListener: (PaymentMethodModel) -> Unit,
            showDeleteButton: Boolean,
        ) {
            itemView.apply {
                // Hidden first so that recycled rows do not keep a delete button from an earlier
                // bind.
                findViewById<AnimatedImageButton>(R.id.deleteButton).visibility = View.GONE
                if (showDeleteButton) {
                    findViewById<AnimatedImageButton>(R.id.deleteButton).visibility = View.VISIBLE
                    findViewById<AnimatedImageButton>(R.id.deleteButton).setOnClickListener(
                        PaymentMethodDeleteListener(deleteListener, paymentMethod)
                    )
                }

                // Joins month and year with a slash, so "03" and "2027" give 03/2027. A missing
                // card or field leaves that side empty, down to just "/".
                val date =
                    paymentMethod.recurringDetail?.card?.expiryMonth.orEmpty() + "/" + paymentMethod.recurringDetail?.card?.expiryYear.orEmpty()
                val expiredText = context.getString(R.string.card_expired)
                val expired = paymentMethod.expired

                findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.text).text = context.getString(
                    R.string.credit_card_x,
                    paymentMethod.recurringDetail?.card?.number.orEmpty()
                )
                findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.text).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (expired) R.color.textQuaternary else R.color.textPrimary
                    )
                )
                // An expired card shows the expired text in the error colour in place of its date.
                findViewById<TextView>(R.id.detail).text = if (expired) expiredText else date
                findViewById<TextView>(R.id.detail).setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (expired) R.color.errorColor else R.color.textTertiary
                    )
                )

                // The drawable name comes from the card variant, so "visa" gives logo_visa and a
                // null variant gives logo_null. getIdentifier returns 0 when no such drawable
                // exists, and that 0 is still passed to Glide.
                val drawable = "logo_${paymentMethod.recurringDetail?.variant}"
                val res = context.resources.getIdentifier(
                    drawable, "drawable",
                    context.packageName
                )
                Glide.with(context).load(res).into(findViewById<RoundCornerImageView>(R.id.logo))
            }
        }

    }
}
