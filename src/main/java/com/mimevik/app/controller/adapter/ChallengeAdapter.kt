/*
 * Lists challenges in a RecyclerView: each row is hidden first and shown only when a challenge is
 * present, then gets a click listener that reports that challenge, its title and description text,
 * and a days-left label. A null name or description falls back to the unknown string.
 */
package com.mimevik.app.controller.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ChallengeModel

class ChallengeAdapter(private val onChallengeSelected: (ChallengeModel) -> Unit) :
    RecyclerView.Adapter<ChallengeAdapter.ChallengeViewHolder>() {

    /**
     * Assigning this list does not notify the adapter, so callers must refresh it themselves after
     * replacing it.
     */
    var challenges: List<ChallengeModel> = listOf()

    class ChallengeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(
            challengeModel: ChallengeModel?,
            onChallengeSelected: (ChallengeModel) -> Unit
        ) {
            // Hidden first so a recycled row bound to a null model shows nothing from its previous
            // challenge.
            itemView.visibility = GONE

            challengeModel?.let { challenge ->

                itemView.visibility = VISIBLE

                // A new listener is made on every bind so a click reports the challenge now shown
                // in this row.
                itemView.setOnClickListener(ChallengeClickListener(challenge, onChallengeSelected))

                // This id comes from com.mimevik.app.celebrityfitness.R rather than the app's R. If the layout
                // lacks it, findViewById returns null and setting text throws.
                itemView.findViewById<TextView>(com.mimevik.app.celebrityfitness.R.id.title).text =
                    (kotlin.jvm.internal.k_2.i0(
                        itemView.context.resources,
                        challengeModel.name ?: itemView.context.getString(
                            R.string.unknown
                        ),
                        null,
                        null,
                        12
                    ))

                itemView.findViewById<TextView>(R.id.description).text =
                    (kotlin.jvm.internal.k_2.i0(
                        itemView.context.resources,
                        challengeModel.description ?: itemView.context.getString(
                            R.string.unknown
                        ),
                        null,
                        null,
                        12
                    ))

                // The value of daysLeft() is the format argument of x_days_left.
                itemView.findViewById<TextView>(R.id.daysLeft).text =
                    (itemView.context.getString(R.string.x_days_left, challenge.daysLeft()))

            }
        }

    }

    override fun getItemCount(): Int {
        return challenges.count()
    }

    /**
     * An index past the list is swallowed, leaving the holder with whatever it showed before.
     */
    override fun onBindViewHolder(holder: ChallengeViewHolder, position: Int) {
        try {
            holder.bind(challenges[position], onChallengeSelected)
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChallengeViewHolder {
        return ChallengeViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_challenge, parent, false
            ))
    }
}
