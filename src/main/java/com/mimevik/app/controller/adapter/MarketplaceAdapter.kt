/*
 * Shows marketplace and news tiles in a RecyclerView and chooses the layout by whether a tile has
 * a resourceId. getItemViewType picks the type, and onCreateViewHolder inflates the matching
 * layout and sizes it from the screen width. onBindViewHolder hands the tile at that position to
 * the holder, and news tiles override bind. Taps report the tile's position through
 * itemClickAction, but only for tiles that have an actionType.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel
import com.mimevik.app.model.viewModel.MarketplaceTileViewModel.TileType
import com.mimevik.app.ui.BookableTopStatusView
import com.mimevik.app.ui.PositionedCropTransform
import com.mimevik.app.util.UiUtils

class MarketplaceAdapter(
    private val itemClickAction: (Int) -> Unit // Click listener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the adapter by itself.
     */
    var tiles = emptyList<MarketplaceTileViewModel>()

    // View type 1 is a marketplace tile with an image, 2 a news tile
    override fun getItemViewType(position: Int): Int {
        // A position outside tiles throws inside the try; the exception is printed and the type
        // falls back to 1.
        return try {
            if (tiles[position].resourceId != null) {
                1
            } else {
                2
            }
        } catch (e: Exception) {
            e.printStackTrace()
            1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MarketplaceViewHolder =
        when (viewType) {
            1 -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_marketplace_tile, parent, false)
                // Screen width minus five 8-unit gaps from spToPx: for example, with a width of
                // 1080 and spToPx giving 24, maxValue is 1080 - 120 = 960.
                val maxValue = parent.context.resources.displayMetrics.widthPixels - (UiUtils.spToPx(parent.context, 8) * 5)
                val layoutParams = view.layoutParams
                // With maxValue 960 the tile is 960 / 2.5 = 384 wide and 384 * 0.85 = 326.4,
                // truncated to 326, high.
                layoutParams.height = ((maxValue / 2.5).toInt()*.85).toInt()
                layoutParams.width = (maxValue / 2.5).toInt()
                view.layoutParams = layoutParams
                MarketplaceViewHolder(view, itemClickAction)
            }
            else -> {
                val view =
                    LayoutInflater.from(parent.context).inflate(R.layout.view_news_tile, parent, false)
                val maxValue = parent.context.resources.displayMetrics.widthPixels - (UiUtils.spToPx(parent.context, 8) * 5)
                val layoutParams = view.layoutParams
                // News tiles set only the width and keep the layout's height; with maxValue 960
                // the width is 960 / 1.866 ≈ 514.5, truncated to 514.
                layoutParams.width = (maxValue / 1.866).toInt()
                view.layoutParams = layoutParams
                NewsViewHolder(view, itemClickAction)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // NewsViewHolder extends MarketplaceViewHolder, so the cast holds for both types and bind
        // dispatches to the override; an out-of-range position is caught and the holder is left as
        // it was.
        try {
            (holder as MarketplaceViewHolder)
                    .bind(position, tiles[position])
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun getItemCount() = tiles.size

    open class MarketplaceViewHolder(
        view: View,
        val itemClickAction: (Int) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        open fun bind(
            position: Int,
            tileViewModel: MarketplaceTileViewModel
        ) {
            itemView.run {
                kotlin.jvm.internal.k_2.S0(this) {
                    if (tileViewModel.actionType != null) {
                        itemClickAction(position)
                    }
                }
                val tileType = tileViewModel.tileType
                // Each lookup uses ?., so a view missing from the inflated layout is skipped
                // instead of failing the bind.
                findViewById<View>(R.id.homeCardOverlayView)?.run {
                    visibility = if (tileType == TileType.COMING_SOON) View.VISIBLE else View.GONE
                }
                findViewById<TextView>(R.id.homeCardComingSoonView)?.run {
                    visibility = if (tileType == TileType.COMING_SOON) View.VISIBLE else View.GONE
                }
                findViewById<LinearLayout>(R.id.homeCardUpgradeViewLayout)?.run {
                    visibility = if (tileType == TileType.UPGRADE) View.VISIBLE else View.GONE
                }
                // The upgrade icon status is bound on every tile, while its layout is shown only
                // for UPGRADE tiles.
                findViewById<BookableTopStatusView>(R.id.homeCardUpgradeView)?.run {
                    BookableTopStatusView.bindStatus(this, BookableTopStatusView.Status.UPGRADE_ICON_ONLY)
                }
                findViewById<TextView>(R.id.homeCardTitle)?.text = tileViewModel.name

                findViewById<ImageView>(R.id.homeCardBackgroundImage)?.run {
                    // The image loads with the same crop transform and black placeholder as the
                    // home carousel.
                    Glide.with(itemView.context).load(tileViewModel.resourceId)
                        .apply(
                            RequestOptions()
                                .transform(
                                    PositionedCropTransform()
                                )
                                .placeholder(com.mimevik.app.celebrityfitness.R.color.black)
                        )
                        .into(this)

                }
            }
        }
    }

    class NewsViewHolder(
        view: View,
        itemClickAction: (Int) -> Unit
    ) : MarketplaceViewHolder(view, itemClickAction) {

        override fun bind(
            position: Int,
            tileViewModel: MarketplaceTileViewModel
        ) {
            itemView.run {
                kotlin.jvm.internal.k_2.S0(this) {
                    if (tileViewModel.actionType != null) {
                        itemClickAction(position)
                    }
                }
                // News tiles set only the name text; no image, overlay or status views are bound.
                findViewById<TextView>(R.id.name)?.text = tileViewModel.name
            } 
        }
    }
}
