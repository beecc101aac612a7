/*
 * Shows each achievement progress model as a badge row. onCreateViewHolder inflates
 * view_achievement, and onBindViewHolder passes the model at a position and the shared click
 * listener to AchievementViewHolder.bind. bind works out the tier, with 0 when it is absent, picks
 * a background drawable named after the tier and a foreground drawable named after the badge, and
 * fills in the title and the remaining-count text. A click passes the model and the row view back
 * through clickListener.
 */
package com.mimevik.app.controller.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.AchievementProgressModel
import java.util.Locale
import kotlin.jvm.internal.k_2
import kotlinx.android.synthetic.main.view_achievement.view.*

class AchievementAdapter(
    data: List<AchievementProgressModel>,
    val clickListener: (AchievementProgressModel, View) -> Unit
) : RecyclerView.Adapter<AchievementAdapter.AchievementViewHolder>() {

    var achievements: List<AchievementProgressModel> = data

    override fun getItemCount(): Int = achievements.size

    // A position outside achievements is swallowed here, so the holder is left showing whatever it
    // last held.
    override fun onBindViewHolder(holder: AchievementViewHolder, position: Int) = try {
        holder.bind(achievements[position], clickListener)
    } catch (exc: IndexOutOfBoundsException) {
        // nothing to do here!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AchievementViewHolder =
        AchievementViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_achievement,
                parent,
                false
            )
        )

    class AchievementViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            achievementProgressModel: AchievementProgressModel,
            clickListener: (AchievementProgressModel, View) -> Unit
        ) {

            // A new listener is set on every bind, so a recycled row reports its current model
            // rather than the one it showed before.
            itemView.setOnClickListener {
                clickListener(achievementProgressModel, itemView)
            }

            val name = k_2.i0(
                itemView.context.resources,
                achievementProgressModel.achievement?.name
                    ?: itemView.context.getString(R.string.unknown),
                null,
                null,
                12
            )

            // Tier 0 covers both a missing achievement and a missing tier; it drops the title
            // suffix, picks the tertiary title colour and gives the highest remaining count.
            val tier = achievementProgressModel.achievement?.tier ?: 0
            val tierPostFix = if (tier > 0) " $tier" else ""

            // getIdentifier returns 0 when no drawable has that name. So tier 2 loads
            // badge_background_2, and a tier with no matching drawable falls back to
            // badge_background_0.
            val res: Int =
                itemView.context.resources.getIdentifier("badge_background_${tier}", "drawable", itemView.context.packageName)
            val backgroundDrawable: Drawable? = if (res != 0) ContextCompat.getDrawable(itemView.context,res)
            else ContextCompat.getDrawable(itemView.context, R.drawable.badge_background_0)

            itemView.badgeBackground.setImageDrawable(backgroundDrawable)
            // The foreground is cleared first because it is only replaced further down when a
            // matching drawable exists; without this, a recycled row would keep the previous
            // badge.
            itemView.badgeForeground.setImageResource(R.color.transparent)
            // A missing badge name still yields a lookup key ("badge_foreground_null")
            val foregroundImageResourceName =
                "badge_foreground_${achievementProgressModel.achievement?.badge?.name}"
                    .lowercase(Locale.US).replace("\\s".toRegex(), "")

            // The name is lowercased and its whitespace removed, so a badge named "Gold Star"
            // looks up badge_foreground_goldstar; an unmatched name leaves the cleared foreground
            // in place.
            val foregroundImageDrawable: Drawable? =
                itemView.context.resources.getIdentifier(foregroundImageResourceName, "drawable",itemView.context.packageName).let {
                    if (it != 0) ContextCompat.getDrawable(itemView.context, it)
                    else null
                }

            foregroundImageDrawable?.let { itemView.badgeForeground.setImageDrawable(it) }
            itemView.title.setTextColor(ContextCompat.getColor(itemView.context, if (tier == 0) R.color.textTertiary else R.color.textPrimary))
            itemView.title.text = "$name$tierPostFix"
            // The count is 3 minus the tier: tier 1 shows 2 more to catch, and tier 0 shows 3.
            itemView.moreToCatch.text = itemView.context.getString(
                R.string.x_more_to_catch,
                3 - tier
            )
        }
    }
}
