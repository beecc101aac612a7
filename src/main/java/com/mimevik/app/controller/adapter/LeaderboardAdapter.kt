/*
 * Shows a ranked list of challenge scores, one inflated view_user_challenge_score row per entry,
 * with the rank taken from the list position. The first three ranks get gold, silver and bronze
 * backgrounds and black score text, and every other rank gets a white background and brand-colored
 * score. Assigning scores does not notify the adapter by itself.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.UserChallengeScoreModel
import com.mimevik.app.ui.AvatarView

class LeaderboardAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var scores: List<UserChallengeScoreModel> = listOf()

    override fun getItemCount(): Int {
        return scores.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as LeaderboardViewHolder
        // getOrNull skips binding for an index past the end, leaving the row's earlier content in
        // place.
        scores.getOrNull(position)?.let { score ->
            val index = position + 1
            val context = holder.itemView.context
            holder.itemView.findViewById<AvatarView>(R.id.avatarImage).url = score.user?.avatar
            holder.itemView.findViewById<TextView>(R.id.userNameTextView)?.let {
                it.text = score.user?.name()
            }
            holder.itemView.findViewById<TextView>(R.id.userRank)?.let {
                it.text = index.toString()
            }
            holder.itemView.findViewById<TextView>(R.id.scoreTextView)?.let {
                it.text = score.earnedPoints?.toString()
            }
            holder.itemView.findViewById<TextView>(R.id.scoreTextView)?.let {
                // Both the color and the background are set on every branch, so a recycled row
                // that once held a top-three rank is reset; rank 4, for example, gets
                // brand-colored text on a white background.
                val color = when(index) {
                    1, 2, 3 -> ContextCompat.getColor(context, R.color.black)
                    else -> ContextCompat.getColor(context, R.color.textBrandColor)
                }
                it.setTextColor(color)
            }

            val background = holder.itemView
            when(index) {
                1 -> background.background = ContextCompat.getDrawable(context, R.drawable.leaderboard_background_gold)
                2 -> background.background = ContextCompat.getDrawable(context, R.drawable.leaderboard_background_silver)
                3 -> background.background = ContextCompat.getDrawable(context, R.drawable.leaderboard_background_bronze)
                else -> background.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LeaderboardViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.view_user_challenge_score, parent, false))
    }

    class LeaderboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
