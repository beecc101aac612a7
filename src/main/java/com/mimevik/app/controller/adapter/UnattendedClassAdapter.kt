/*
 * List adapter that shows unattended classes, one view_unattended_class row each, with a
 * descending number, name, time range, club, penalty reason and brand logo. Items are read from
 * the classes property rather than from ArrayAdapter's own storage, and the fields are set again
 * on each call so recycled rows do not keep old values.
 */
package com.mimevik.app.controller.adapter

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.UnattendedClassModel
import com.mimevik.app.ui.ClubView

class UnattendedClassAdapter(application: Application) : ArrayAdapter<UnattendedClassModel>(application, R.layout.view_unattended_class) {
    var classes: List<UnattendedClassModel> = listOf()

    override fun getCount(): Int {
        return classes.size
    }

    override fun getView(listIndex: Int, recycledView: View?, parent: ViewGroup): View {
        var listItemView = recycledView ?: LayoutInflater.from(parent.context).inflate(R.layout.view_unattended_class, parent, false)
        try {
            val index = listItemView.findViewById<TextView>(R.id.index)
            // Numbers count down: with 5 classes, row 0 shows 5 and row 4 shows 1. Count comes
            // from getCount, the size of classes, and is written before the lookup, so it is set
            // even for an index past the end.
            index?.text = (count - listIndex).toString()
            val unattendedClass = classes[listIndex]
            val className = listItemView.findViewById<TextView>(R.id.className)
            className.text = unattendedClass.name() ?: ""
            val classDate = listItemView.findViewById<TextView>(R.id.classDate)
            // The text fills R.string.x_to_x with two values computed from the class's time zone
            // and its start and end times.
            classDate.text = listItemView.context.getString(
                R.string.x_to_x,
                androidx.activity.r.U0(listItemView.context, unattendedClass.timeZone(listItemView.context), unattendedClass.startTime()),
                androidx.activity.r.o1(listItemView.context, unattendedClass.timeZone(listItemView.context), unattendedClass.endTime()))
            val clubView = listItemView.findViewById<ClubView>(R.id.clubLayout)
            clubView.invisible = View.INVISIBLE
            clubView.club = unattendedClass.club(listItemView.context)

            val penaltyReason = listItemView.findViewById<TextView>(R.id.classPenaltyReason)
            // Made visible first because the else branch below hides it, and a recycled row may
            // still be hidden.
            penaltyReason?.let {
                it.visibility = View.VISIBLE
            }

            when (unattendedClass.strikeType) {
                UnattendedClassModel.StrikeType.LATE_CANCELLATION -> {
                    listItemView.findViewById<TextView>(R.id.classPenaltyReason)?.let {
                        it.text = listItemView.context.getString(R.string.cancelled_too_late)
                    }
                }
                UnattendedClassModel.StrikeType.NO_SHOW -> {
                    listItemView.findViewById<TextView>(R.id.classPenaltyReason)?.let {
                        it.text = listItemView.context.getString(R.string.not_attended)
                    }
                }
                else -> {
                    listItemView.findViewById<TextView>(R.id.classPenaltyReason)?.let {
                        it.visibility = View.GONE
                    }
                }
            }

            val brandCode = unattendedClass.brandCode?.lowercase()
            // getIdentifier returns 0 when no drawable of that name exists; the name is built from
            // the lowercased brand code, so a null code puts the text null into it.
            val localized = listItemView.context.resources.getIdentifier("icon_logo_$brandCode", "drawable", listItemView.context.packageName)

            if (localized != 0) {
                listItemView.findViewById<ImageView>(R.id.classMembershipBrand)?.let {
                    it.setImageDrawable(ContextCompat.getDrawable(listItemView.context, localized))
                }
            } else {
                listItemView.findViewById<ImageView>(R.id.classMembershipBrand)?.let {
                    it.setImageDrawable(null)
                }
            }

            listItemView.findViewById<TextView>(R.id.classMembershipId)?.let {
                it.text = ""
            }

        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        return listItemView
    }
}
