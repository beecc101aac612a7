/*
 * Shows membership cards in a RecyclerView with two row types, plain cards and cards with a QR
 * code, chosen per item by its view-model class. Tapping a row posts its bound position to the
 * selectedPosition event, while the selected look of each row comes from the selected flag in
 * membershipCards, which the adapter never changes itself. Binding colours each card from that
 * flag, and QR rows also show their QR container only when selected. When the inflating context is
 * a LifecycleOwner, QR rows also follow the optional timer and visibility LiveData, but only while
 * attached to a window.
 */
package com.mimevik.app.controller.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.BrandModel
import com.mimevik.app.model.viewModel.MembershipCardViewModel
import com.mimevik.app.model.viewModel.MembershipCardWithQrCodeViewModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.UiUtils
import kotlin.math.roundToInt

/**
 * Both LiveData sources default to null; without them, QR rows get no live timer text or
 * visibility updates and depend on bind alone.
 */
class MembershipCardAdapter(
    private val timerLiveData: LiveData<Long>? = null,
    private val qrVisibilityLiveData: LiveData<Boolean>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every lookup uses a nullable type with ?., so a layout that lacks one of these views just
     * skips that step instead of failing.
     */
    open class MembershipCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        open fun bind(position: Int, membershipCardViewModel: MembershipCardViewModel) {
            // orEmpty turns a null name into an empty string before hideIfEmpty checks the view.
            itemView.findViewById<TextView?>(R.id.userName)?.text = membershipCardViewModel.name.orEmpty()

            itemView.findViewById<TextView?>(R.id.userName)?.apply { UiUtils.hideIfEmpty(this) }
            itemView.findViewById<TextView?>(R.id.membershipIdValue)?.text = membershipCardViewModel.membershipIdValue
            itemView.findViewById<TextView?>(R.id.membershipCountryValue)?.text = membershipCardViewModel.membershipCountryValue
            itemView.findViewById<ImageView?>(R.id.brandIcon)?.setImageDrawable(membershipCardViewModel.membershipIconDrawable)

            val backgroundColor: Int
            val textColorPrimary: Int
            val textColorSecondary: Int
            val iconColor: Int?
            val transparent = itemView.resources.getColor(R.color.transparent)
            // Comparing with true makes a null selected flag count as unselected.
            if (membershipCardViewModel.selected == true) {
                textColorPrimary = itemView.resources.getColor(R.color.white)
                textColorSecondary = itemView.resources.getColor(R.color.white)
                iconColor = itemView.resources.getColor(R.color.white)
                // The selected background comes from BrandModel.mainColor for the card's
                // brandCode, with membershipCardViewBackgroundSelected passed as its last
                // argument.
                backgroundColor =
                    BrandModel.mainColor(
                        itemView.context,
                        itemView.resources,
                        membershipCardViewModel.brandCode,
                        itemView.resources.getColor(R.color.membershipCardViewBackgroundSelected)
                    )
            } else {
                textColorPrimary = itemView.resources.getColor(R.color.textPrimary)
                textColorSecondary = itemView.resources.getColor(R.color.grey30)
                var backgroundColor2 = R.color.membershipCardViewBackgroundUnselected
                backgroundColor =
                    itemView.resources.getColor(backgroundColor2)
                // Unselected icons are tinted white only in dark theme; a null iconColor leads to
                // the filter being cleared below.
                iconColor = if (UiUtils.isDarkTheme(itemView.context)) {
                    itemView.resources.getColor(R.color.white)
                } else {
                    null
                }
            }
            // The CardView is made transparent so that the content layout's background colour is
            // the one that shows.
            itemView.findViewById<CardView?>(R.id.membershipRoot)?.apply { setCardBackgroundColor(transparent) }
            itemView.findViewById<ConstraintLayout?>(R.id.membershipContent)?.apply { setBackgroundColor(backgroundColor) }

            if (iconColor != null) {
                itemView.findViewById<ImageView?>(R.id.brandIcon)?.apply {
                    setColorFilter(
                        PorterDuffColorFilter(
                            iconColor,
                            PorterDuff.Mode.SRC_IN
                        )
                    )
                }
            } else {
                // Clearing is needed because holders are recycled: a view that last showed a
                // selected card would otherwise keep its white tint.
                itemView.findViewById<ImageView?>(R.id.brandIcon)?.apply { clearColorFilter() }
            }
            itemView.findViewById<TextView?>(R.id.userName)?.apply { setTextColor(textColorPrimary) }
            itemView.findViewById<TextView?>(R.id.membershipIdLabel)?.apply { setTextColor(textColorSecondary) }
            itemView.findViewById<TextView?>(R.id.membershipCountryLabel)?.apply {
                setTextColor(
                    textColorSecondary
                )
            }
            itemView.findViewById<TextView?>(R.id.membershipIdValue)?.apply { setTextColor(textColorPrimary) }
            itemView.findViewById<TextView?>(R.id.membershipCountryValue)?.apply { setTextColor(textColorPrimary) }
        }

    }

    /**
     * Runs the base bind first and then replaces its colours with a fixed palette, so the brand
     * colour set by the base class does not stay on QR rows.
     */
    class MembershipCardWithQrCodeViewHolder(view: View) : MembershipCardViewHolder(view) {

        override fun bind(position: Int, membershipCardViewModel: MembershipCardViewModel) {
            val color = itemView.resources
            super.bind(position, membershipCardViewModel)
            // A plain view model bound to this holder keeps only the base styling.
            if (membershipCardViewModel !is MembershipCardWithQrCodeViewModel) return

            val timerColor = color.getColor(R.color.textDialogTitleColor)
            val subtitleColor = color.getColor(R.color.textSubtitleUnderQRCode)
            // INVISIBLE keeps the container's space, so the card height stays the same between
            // selected and unselected states.
            val qrCodeVisible = if (membershipCardViewModel.selected == true) View.VISIBLE else View.INVISIBLE
            val textColorSecondary = color.getColor(R.color.grey30)
            val textColorPrimary = color.getColor(R.color.textPrimary)
            // The content background is the same in both states; only the card background depends
            // on selection.
            val backgroundColor = color.getColor(R.color.membershipCardViewBackground)
            var cardBackgroundColor = if (membershipCardViewModel.selected == true) {
                color.getColor(R.color.membershipCardViewBackgroundSelected)
            } else {
                color.getColor(R.color.membershipCardViewBackgroundUnselected)
            }
            itemView.findViewById<CardView?>(R.id.membershipRoot)?.apply { setCardBackgroundColor(cardBackgroundColor) }
            itemView.findViewById<androidx.constraintlayout.widget.ConstraintLayout?>(
                R.id.membershipContent
            )?.apply { setBackgroundColor(backgroundColor) }

            itemView.findViewById<TextView?>(R.id.userName)?.apply { setTextColor(textColorPrimary) }
            itemView.findViewById<TextView?>(R.id.membershipIdLabel)?.apply { setTextColor(textColorSecondary) }
            itemView.findViewById<TextView?>(R.id.membershipCountryLabel)?.apply {
                setTextColor(
                    textColorSecondary
                )
            }
            itemView.findViewById<TextView?>(R.id.membershipIdValue)?.apply { setTextColor(textColorPrimary) }
            itemView.findViewById<TextView?>(R.id.membershipCountryValue)?.apply { setTextColor(textColorPrimary) }

            itemView.findViewById<LinearLayout?>(R.id.aiaQrCodeContainer)?.apply {
                visibility = qrCodeVisible
            }
            itemView.findViewById<TextView?>(R.id.qrCodeTimer)?.apply { setTextColor(timerColor) }
            itemView.findViewById<TextView?>(R.id.qrCodeTimerSubtitle)?.apply { setTextColor(subtitleColor) }
            itemView.findViewById<ImageView?>(R.id.qrCodeView)?.apply { setImageDrawable(membershipCardViewModel.qrCodeImage) }
        }
    }

    /**
     * Written by PositionClickListener with the tapped row's position; selectedPositionEvent is
     * the same object under a second name.
     */
    val selectedPosition = SingleLiveEvent<Int>()
    val selectedPositionEvent = selectedPosition
    /**
     * Assigning a new list does not notify the adapter by itself, so rows refresh only after a
     * separate notify call.
     */
    var membershipCards: List<MembershipCardViewModel> = emptyList()

    override fun getItemCount() = membershipCards.size

    // 2: card with QR code, 1: plain card
    override fun getItemViewType(position: Int): Int {
        // An out-of-range position falls back to 1, the plain card type.
        return try {
            if (membershipCards[position] is MembershipCardWithQrCodeViewModel) 2 else 1
        } catch (e: IndexOutOfBoundsException) {
            1
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // The listener captures position at bind time; if items move without a rebind, a tap
            // reports the old position.
            holder.itemView.setOnClickListener(PositionClickListener(this, position))
            holder as MembershipCardViewHolder
            // The cast throws ClassCastException, which this catch does not handle, if a holder is
            // not a MembershipCardViewHolder.
            holder.bind(position, membershipCards[position])
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View
        if (viewType == 2) {
            view =
                LayoutInflater.from(parent.context).inflate(R.layout.view_membership_card_with_qr_code, parent, false)
            val layoutParams = view.layoutParams
            // The width is the screen width minus six times spToPx(8); for example, a 1080 px
            // screen where spToPx returns 24 gives 1080 − 144 = 936 px, and dividing by 1.0 before
            // rounding leaves it at 936.
            val width = parent.context.resources.displayMetrics.widthPixels - UiUtils.spToPx(parent.context, 8) * 6
            layoutParams.width = (width / 1.0).roundToInt()
            view.layoutParams = layoutParams
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.view_membership_card, parent, false)
        }
        val holder = if (viewType == 2) {
            (MembershipCardWithQrCodeViewHolder(view)).apply {
                // Live timer and visibility updates happen only when the context is a
                // LifecycleOwner; otherwise only bind sets them. Observers are tied to that
                // owner's lifecycle and are active only while the view is attached.
                val owner = view.context as? LifecycleOwner
                if (owner != null) {
                    // A null value sets the timer text to null, which clears it.
                    val timerObserver = Observer<Long> { remaining ->
                        itemView.findViewById<TextView?>(R.id.qrCodeTimer)?.text = remaining?.toString()
                    }
                    // Delivered again on each attach, after bind, so it keeps bind's rule: only the
                    // selected card shows its QR code.
                    val visibilityObserver = Observer<Boolean> {
                        // The Boolean value is ignored; only the current card's flag decides.
                        // adapterPosition is NO_POSITION (-1) for an unbound holder, getOrNull
                        // then yields null, and the container is hidden.
                        val selected = membershipCards.getOrNull(adapterPosition)?.selected == true
                        itemView.findViewById<LinearLayout?>(R.id.aiaQrCodeContainer)?.visibility =
                            if (selected) View.VISIBLE else View.INVISIBLE
                    }
                    // Observing on attach and removing on detach limits updates to holders that
                    // are on screen, so recycled or scrolled-off rows stop receiving timer and
                    // visibility values.
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            timerLiveData?.observe(owner, timerObserver)
                            qrVisibilityLiveData?.observe(owner, visibilityObserver)
                        }

                        override fun onViewDetachedFromWindow(v: View) {
                            timerLiveData?.removeObserver(timerObserver)
                            qrVisibilityLiveData?.removeObserver(visibilityObserver)
                        }
                    })
                }
            }
        } else {
            (MembershipCardViewHolder(view))
        }
        // Type 2 holders come back with observers registered only when the context was a
        // LifecycleOwner; type 1 holders never observe anything.
        return holder
    }
}
