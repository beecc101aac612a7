/*
 * Supplies home-screen carousel cards from a list of HomeCarouselViewModel entries and reports
 * taps by position through onCardClick. createViewHolder inflates the marketplace tile layout and
 * checks that its expected child views exist. It puts the views that binding needs into a
 * HomeCardBinding and sizes the card to full width with a fixed height. bindViewHolder looks up
 * the model by position, hides cards that have no model, and otherwise fills in text, visibilities
 * and the background image.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.viewModel.HomeCarouselViewModel
import com.mimevik.app.ui.BookableTopStatusView
import com.mimevik.app.ui.PositionedCropTransform
import com.mimevik.app.util.UiUtils

import androidx.viewbinding.ViewBinding as BindingHolder
import carousel.CarouselAdapter
import app.carousel.CarouselItem
import databinding.HomeCardBinding
import views.ViewLookup

class HomeCarouselAdapter(
    data: List<HomeCarouselViewModel>,
    private val onCardClick: (Int) -> Unit
) : CarouselAdapter {

    /**
     * Entries may be null, and getOrNull in bindViewHolder reads positions past the end as null;
     * in both cases the card is made invisible.
     */
    var models: List<HomeCarouselViewModel?> = emptyList()

    init {
        models = data
    }

    override fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): HomeCardBinding {
        val view = inflater.inflate(R.layout.view_marketplace_tile, parent, false)

        // Every child view of the tile is required; a missing one is reported by its resource name
        fun missingView(id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val backgroundImage = ViewLookup.findChildViewById(R.id.homeCardBackgroundImage, view) as ImageView?
            ?: missingView(R.id.homeCardBackgroundImage)
        val comingSoonView = ViewLookup.findChildViewById(R.id.homeCardComingSoonView, view) as TextView?
            ?: missingView(R.id.homeCardComingSoonView)
        // The gradient, upgrade view and ratio root are only checked for presence; the binding
        // does not keep them.
        ViewLookup.findChildViewById(R.id.homeCardContentGradient, view)
            ?: missingView(R.id.homeCardContentGradient)
        val learnMoreView = ViewLookup.findChildViewById(R.id.homeCardLearnMoreView, view) as TextView?
            ?: missingView(R.id.homeCardLearnMoreView)
        val overlayView = ViewLookup.findChildViewById(R.id.homeCardOverlayView, view)
            ?: missingView(R.id.homeCardOverlayView)
        val subtitleView = ViewLookup.findChildViewById(R.id.homeCardSubtitle, view) as TextView?
            ?: missingView(R.id.homeCardSubtitle)
        val titleView = ViewLookup.findChildViewById(R.id.homeCardTitle, view) as TextView?
            ?: missingView(R.id.homeCardTitle)
        val titleUnderline = ViewLookup.findChildViewById(R.id.homeCardTitleUnderline, view)
            ?: missingView(R.id.homeCardTitleUnderline)
        ViewLookup.findChildViewById(R.id.homeCardUpgradeView, view) as BookableTopStatusView?
            ?: missingView(R.id.homeCardUpgradeView)
        val upgradeViewLayout = ViewLookup.findChildViewById(R.id.homeCardUpgradeViewLayout, view) as LinearLayout?
            ?: missingView(R.id.homeCardUpgradeViewLayout)
        ViewLookup.findChildViewById(R.id.ratioRoot, view) as ConstraintLayout?
            ?: missingView(R.id.ratioRoot)

        val binding = HomeCardBinding(
            view as CardView,
            backgroundImage,
            comingSoonView,
            learnMoreView,
            overlayView,
            subtitleView,
            titleView,
            titleUnderline,
            upgradeViewLayout
        )
        // Size and margins are applied only when the inflated params are
        // RecyclerView.LayoutParams, which depends on the parent passed in; otherwise the layout
        // file's own size stands.
        binding.root.layoutParams.let { params ->
            if (params is RecyclerView.LayoutParams) {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // Height is a fixed 160 and side margins are 8, each passed through spToPx with
                // the parent's context.
                params.height = UiUtils.spToPx(parent.context, 160)
                params.setMargins(UiUtils.spToPx(parent.context, 8), 0, UiUtils.spToPx(parent.context, 8), 0)
                binding.root.layoutParams = params
            }
        }
        return binding
    }

    /**
     * Expects a HomeCardBinding made by createViewHolder, since the cast throws ClassCastException
     * for any other binding; the item argument is unused because the model comes from models by
     * position.
     */
    override fun bindViewHolder(binding: BindingHolder, item: CarouselItem?, position: Int) {
        val holder = binding as HomeCardBinding
        val data = models.getOrNull(position)
        holder.root.run {
            if (data == null) {
                // A card without data gets an empty lambda here, while a shown card gets one that
                // calls onCardClick with its position.
                kotlin.jvm.internal.k_2.S0(this) {}
                visibility = View.INVISIBLE
                // Returning from inside run exits bindViewHolder, so nothing below touches a card
                // that has no data.
                return
            }
            // Visibility is set back explicitly because a recycled card may have been made
            // invisible by an earlier null binding.
            visibility = View.VISIBLE
            kotlin.jvm.internal.k_2.S0(this) { onCardClick(position) }
        }
        // Overlay, coming-soon and upgrade views are hidden on every bind; this adapter never
        // shows them.
        holder.overlayView.visibility = View.GONE
        holder.comingSoonView.visibility = View.GONE
        holder.upgradeViewLayout.visibility = View.GONE
        // data is non-null here after the early return, so this block always runs.
        data?.run {
            holder.titleView.text = title
            holder.subtitleView.text = subtitle
            holder.titleView.visibility = titleVisibility
            holder.titleUnderline.visibility = titleVisibility
            holder.subtitleView.visibility = subtitleVisibility
            holder.learnMoreView.visibility = learnMoreVisibility
            if (resourceId != null) {
                Glide.with(holder.backgroundImage.context).load(resourceId)
                    .apply(
                        RequestOptions()
                            .transform(
                                PositionedCropTransform()
                            )
                            .placeholder(com.mimevik.app.celebrityfitness.R.color.black)
                    )
                    .into(holder.backgroundImage)
            } else {
                // Clearing the drawable stops a recycled card from showing an earlier item's image
                // when this model has no resourceId.
                holder.backgroundImage.setImageDrawable(null)
            }
        }
    }

    override fun onViewAttached(item: CarouselItem?) {
    }

    override fun onViewDetached(item: CarouselItem?) {
    }
}
