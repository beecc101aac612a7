/*
 * Asks the user to rate an instructor, showing a prompt with the instructor's name and avatar and
 * three choices: thumbs up, heart or rather not. Each choice passes the instructor and this dialog
 * to the matching RatingListener method, then dismisses the dialog. The callback arrives as a
 * TrainerRatingCallback and is stored as listener, so that type must be a RatingListener.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.other.classdetails.TrainerRatingCallback
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.ui.AvatarView
import com.mimevik.app.util.Analytics

/**
 * Dialog for letting users rating their instructor
 * */
class InstructorRatingDialog(
        context: Context,
        val instructor : InstructorModel,
        callback: TrainerRatingCallback,
        dismissCallback : () -> Unit
) : BaseDialog(context, dismissCallback) {

    override val screen get() = Analytics.Screen.DIALOG_RATE_INSTRUCTOR
    val listener : RatingListener

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        listener = callback

        val context = getContext()

        val instructorName = instructor.name()
        val messageWithInstructorName = context.getString(R.string.how_was_your_class_experience_with_x, instructorName)

        val instructorNameView = findViewById<TextView>(R.id.instructorName)
        // The name view is required: if the layout lacks instructorName, the !! throws here, while
        // the views below are skipped when missing.
        instructorNameView!!.text = messageWithInstructorName

        val portrait = findViewById<AvatarView>(R.id.instructorPortrait)

        if (portrait != null) {
            // The avatar URL is set only when the portrait view exists.
            portrait.url = instructor.avatar
        }

        val thumpsUp = findViewById<CardView>(R.id.thumbsUp)

        thumpsUp?.setOnClickListener {
            // In all three handlers the listener runs before dismiss, so it sees the dialog still
            // open.
            listener.onThumbsUp(instructor, this)

            dismiss()
        }

        val heart = findViewById<CardView>(R.id.heart)

        heart?.setOnClickListener {
            listener.onHeart(instructor, this)

            dismiss()
        }

        val ratherNot = findViewById<TextView>(R.id.ratherNot)

        ratherNot?.setOnClickListener {
            listener.onRatherNot(instructor, this)
            dismiss()
        }
    }

    override fun inflateLayout(){
        setContentView(R.layout.dialog_rate_instructor)
    }

    /**
     * Methods called when the user chose one of the three options
     * of how they felt about their instructor
     * */
    interface RatingListener {
        fun onThumbsUp(instructor: InstructorModel, dialog : InstructorRatingDialog)
        fun onHeart(instructor: InstructorModel, dialog : InstructorRatingDialog)
        fun onRatherNot(instructor: InstructorModel, dialog : InstructorRatingDialog)
    }
}
