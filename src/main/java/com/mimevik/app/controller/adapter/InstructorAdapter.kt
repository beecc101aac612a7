/*
 * Shows instructors as CompactInstructorView rows, pairing each instructor with the rating whose
 * instructorId matches its id. onCreateViewHolder builds the view and hands it to viewTransform
 * for caller adjustments, and onBindViewHolder then pushes the callbacks, rating, button flag and
 * model into that view.
 */
package com.mimevik.app.controller.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.RatingModel
import com.mimevik.app.ui.CompactInstructorView
import com.mimevik.app.ui.InstructorView

class InstructorAdapter(
    private val instructors: List<InstructorModel>,
    private val ratings: List<RatingModel>,
    private val showRateButton: Boolean?,
    private val viewTransform: (CompactInstructorView) -> Unit,
    private val rateCallback: InstructorView.InstructorChangeListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val selectCallback: InstructorView.InstructorSelectCallback? = null

    class InstructorViewHolder(view: CompactInstructorView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int {
        return instructors.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // An out-of-range position is swallowed, so the row keeps whatever it showed from its
        // previous binding.
        try {
            holder as InstructorViewHolder
            val model = instructors[position]
            // find returns the first rating whose instructorId equals the model's id, or null when
            // none matches, so a view can receive a null rating.
            val rating = ratings.find { it.instructorId == model.id }
            val compactInstructorModel = instructors[position]
            holder.itemView.apply {
                if (this is CompactInstructorView) {
                    this.selectCallback = this@InstructorAdapter.selectCallback
                    this.rateCallback = this@InstructorAdapter.rateCallback
                    this.rating = rating
                    this.showRateButton = this@InstructorAdapter.showRateButton
                    this.instructor = compactInstructorModel
                }
            }
        } catch (e: IndexOutOfBoundsException) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The second argument is true when either callback is set; with both null it is false.
        val view = CompactInstructorView(
            parent.context,
            selectCallback != null || rateCallback != null
        )
        viewTransform(view)
        return InstructorViewHolder(view)
    }
}
