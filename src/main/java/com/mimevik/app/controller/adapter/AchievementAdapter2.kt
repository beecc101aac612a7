/*
 * Shows achievement progress cards in a RecyclerView, optionally led by a title header. buildItems
 * produces the mixed list of header view models and progress models that the adapter takes.
 * getItemViewType maps each item's class to a view type, onCreateViewHolder inflates the matching
 * holder, and the holder's bind casts the item back and fills its layout. A card tap reaches the
 * AchievementCallback through AchievementClickListener2, and a header tap reaches it only when the
 * header's action flag is set. Holders are recycled, so the header and achievement binds reset
 * visibility, listeners and images before applying the new item.
 */
package com.mimevik.app.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabchallenge.main.ChallengeTabAdapterListener
import com.mimevik.app.model.AchievementProgressModel
import com.mimevik.app.model.viewModel.GamificationHeaderViewModel
import java.util.Locale

class AchievementAdapter2(
    items: List<Any>,
    private val callback: AchievementCallback
) : RecyclerView.Adapter<AchievementAdapter2.BaseViewHolder>() {
    companion object {
        private const val HEADER = 1
        private const val ACHIEVEMENT = 2
        private const val EMPTY = 3

        /**
         * With a null or empty list the result is one header carrying the no-achievements text
         * when showEmptyMessage is true, or nothing at all. Otherwise it is the optional
         * achievements header, then the list sorted by ProgressComparator with the highest
         * progress first. For example, progress 20, 100 and null with showHeader true give header,
         * 100, 20, null.
         */
        fun buildItems(
            context: Context,
            list: List<AchievementProgressModel>? = null,
            showHeader: Boolean = true,
            showEmptyMessage: Boolean = true,
            action: Boolean = false
        ): ArrayList<Any> {
            return ArrayList<Any>().apply {
                if (list.isNullOrEmpty()) {
                    if (showEmptyMessage) add(
                        GamificationHeaderViewModel(
                            context.getString(R.string.no_achievements_available_now),
                            action
                        )
                    )
                    return@apply
                }

                if (showHeader)
                    add(
                        GamificationHeaderViewModel(
                            context.getString(R.string.achievements),
                            action
                        )
                    )

                addAll(list.sortedWith(ProgressComparator()))
            }
        }
    }

    /**
     * Assigning a new list does not notify the RecyclerView, so the caller must trigger the
     * refresh.
     */
    var items: List<Any> = items

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        // Any item that is neither a header nor a progress model gets EMPTY. EmptyViewHolder then
        // leaves the inflated achievement layout unbound.
        return when (items[position]) {
            is GamificationHeaderViewModel -> HEADER
            is AchievementProgressModel -> ACHIEVEMENT
            else -> EMPTY
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position past the end of items, such as after items was swapped for a shorter list
        // without a refresh, is caught here, and the holder keeps what it showed before.
        try {
            holder.bind(items[position], callback)
        } catch (e: IndexOutOfBoundsException) {

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when(viewType) {
            HEADER -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_gamification_header, parent, false))
            ACHIEVEMENT -> AchievementViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_current_achievement, parent, false))
            else -> EmptyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_current_achievement, parent, false))
        }
    }

    /**
     * Lets onBindViewHolder bind any item without knowing its type, because each subclass casts
     * data itself and stays hidden for the wrong type.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(data: Any, callback: AchievementCallback)
    }

    class EmptyViewHolder(view: View) : BaseViewHolder(view) {
        override fun bind(data: Any, callback: AchievementCallback) {

        }
    }

    class HeaderViewHolder(view: View) : BaseViewHolder(view) {
        companion object {
            private const val ZERO = 0
        }
        override fun bind(data: Any, callback: AchievementCallback) {
            itemView.visibility = View.GONE

            (data as? GamificationHeaderViewModel)?.let { viewModel ->
                itemView.visibility = View.VISIBLE

                itemView.findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title).text = viewModel.title
                // The button and the row listener are cleared before the action check, so a
                // recycled holder that last showed an action header does not keep them.
                itemView.findViewById<TextView>(R.id.seeAllButton).visibility = View.GONE
                itemView.setOnClickListener(null)

                if (viewModel.action) {
                    itemView.findViewById<TextView>(R.id.seeAllButton).visibility = View.VISIBLE
                    itemView.setOnClickListener { callback.onHeaderActionClick() }
                }
            }
        }
    }

    class AchievementViewHolder(view: View) : BaseViewHolder(view) {
        override fun bind(data: Any, callback: AchievementCallback) {
            itemView.visibility = View.GONE

            (data as? AchievementProgressModel?)?.let { PojoAchievement ->
                itemView.visibility = View.VISIBLE
                itemView.findViewById<CardView>(R.id.root).setOnClickListener(
                    AchievementClickListener2(callback, PojoAchievement)
                )

                // Null progress counts as 0. The two values weight the filled and unfilled parts
                // of the bar, so 40 gives 40 and 60, while exactly 100 gives 0 for both.
                val progressValue = PojoAchievement.progress ?: 0
                val progress = if (progressValue == 100) 0f else progressValue.toFloat()
                val remaining = if (progressValue == 100) 0f else 100f - progressValue.toFloat()

                // The title is the achievement name, or the unknown text when the name is missing,
                // passed through the i0 call. A space and the tier follow only when the tier is
                // above zero, so tier 3 adds " 3" and tier 0 or null adds nothing.
                itemView.findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title).text = kotlin.jvm.internal.k_2.i0(itemView.context.resources, PojoAchievement.achievement?.name?:itemView.context.getString(R.string.unknown), null, null, 12) + (
                        if ((PojoAchievement.achievement?.tier ?: 0) <= 0) "" else " "+(PojoAchievement.achievement?.tier ?: 0)
                        )
                // The grey colour is chosen by comparing the raw progress with 100, so null
                // progress keeps the primary colour.
                itemView.findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title).setTextColor(ContextCompat.getColor(
                        itemView.context,
                        if (PojoAchievement.progress == 100)
                            R.color.grey50
                        else R.color.textPrimary
                    )
                )
                itemView.findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title).isSelected = true

                itemView.findViewById<TextView>(R.id.description).text = kotlin.jvm.internal.k_2.i0(itemView.context.resources, PojoAchievement.achievement?.description?: itemView.context.getString(R.string.unknown), null, null, 12)
                itemView.findViewById<TextView>(R.id.description).setTextColor(ContextCompat.getColor(
                    itemView.context,
                    if (PojoAchievement.progress == 100)
                        R.color.grey50
                    else R.color.textPrimary))

                // getIdentifier returns 0 when no drawable has this name, and the next line then
                // falls back to badge_background_0.
                val backgroundRes = itemView.context.resources.getIdentifier("badge_background_${PojoAchievement.achievement?.tier ?: 0}",
                    "drawable", itemView.context.packageName)

                val drawable = if (backgroundRes != 0) ContextCompat.getDrawable(itemView.context, backgroundRes) else ContextCompat.getDrawable(
                    itemView.context, R.drawable.badge_background_0)

                itemView.findViewById<ImageView>(R.id.badgeBackground)
                    .setImageDrawable(drawable)
                // Makes the background card a square as wide as the drawable's intrinsic height,
                // with a radius of half that. A 96-pixel drawable gives a 96 by 96 card with
                // radius 48, which is a circle.
                drawable?.let {
                    val elevation = drawable.intrinsicHeight
                    itemView.findViewById<CardView>(R.id.cardViewBackground).layoutParams = itemView.findViewById<CardView>(R.id.cardViewBackground).layoutParams.apply {
                        height = elevation
                        width = elevation
                    }
                    itemView.findViewById<CardView>(R.id.cardViewBackground).radius = elevation.toFloat() / 2
                }
                // Cleared first so that a recycled holder does not keep the previous badge when no
                // foreground drawable is found below.
                itemView.findViewById<ImageView>(R.id.badgeForeground)
                    .setImageResource(R.color.transparent)
                // The name is lowercased with Locale.US and has all whitespace removed. A badge
                // named "Gold Star" looks up badge_foreground_goldstar, and a null badge or name
                // looks up badge_foreground_null.
                val fRes: Int = itemView.context.resources.getIdentifier(
                    "badge_foreground_${PojoAchievement.achievement?.badge?.name}"
                        .lowercase(Locale.US).replace("\\s".toRegex(), ""),
                    "drawable", itemView.context.packageName
                )
                if (fRes != 0) {
                    val foregroundDrawable= ContextCompat.getDrawable(itemView.context, fRes)
                    if(foregroundDrawable!=null)
                        itemView.findViewById<ImageView>(R.id.badgeForeground)
                            .setImageDrawable(foregroundDrawable)
                }


                // Shows raw progress over the condition value, each defaulting to 0, for example
                // 3/10.
                itemView.findViewById<TextView>(R.id.currentProgress).text = "${PojoAchievement.rawProgress ?: 0}/${PojoAchievement.achievement?.conditionValue() ?: 0}"
                itemView.findViewById<TextView>(R.id.currentProgress).setTextColor(ContextCompat.getColor(
                    itemView.context,
                    if (progressValue == 0)
                        R.color.textQuaternary
                    else R.color.tertiary))

                // Each bar gets new LinearLayout params that keep its width and height and change
                // only the weight. Both bars must therefore sit in a LinearLayout, where their
                // weights split the spare space in proportion.
                itemView.findViewById<View>(R.id.progressFilled).layoutParams = LinearLayout.LayoutParams(itemView.findViewById<View>(R.id.progressFilled).layoutParams.width,
                    itemView.findViewById<View>(R.id.progressFilled).layoutParams.height, progress)
                itemView.findViewById<View>(R.id.progressNotFilled).layoutParams = LinearLayout.LayoutParams(itemView.findViewById<View>(R.id.progressNotFilled).layoutParams.width,
                    itemView.findViewById<View>(R.id.progressNotFilled).layoutParams.height, remaining)

            }
        }
    }

    /**
     * onAchievementClick receives the tapped model, and onHeaderActionClick fires only from a
     * header built with action true.
     */
    interface AchievementCallback {
        fun onAchievementClick(achievementProgressModel: AchievementProgressModel)
        fun onHeaderActionClick()
    }
}
