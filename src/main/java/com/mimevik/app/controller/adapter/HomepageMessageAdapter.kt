/*
 * Builds the rows of a homepage message list, each with an optional icon, its text and an optional
 * dismiss button. It extends ArrayAdapter<String>, but the count and every row come from messages,
 * not from the ArrayAdapter's own items. Row taps and dismiss taps both reach onActionClick with
 * the row position. HomepageMessageClickListener passes false and HomepageMessageDismissListener
 * passes true.
 */
package com.mimevik.app.controller.adapter

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.viewModel.DismissibleHomepageMessageViewModel
import com.mimevik.app.model.viewModel.HomepageMessageViewModel

class HomepageMessageAdapter(
    context: FragmentActivity,
    val onActionClick: (Int, Boolean) -> Unit
) : ArrayAdapter<String>(context, R.layout.view_homepage_message) {

    /**
     * Replacing the list needs notifyDataSetChanged before the list view shows it.
     */
    var messages = listOf<HomepageMessageViewModel>()

    override fun getCount(): Int {
        return messages.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // A recycled row is reused when one is given, so each branch below resets whatever an
        // earlier message set.
        val parentView = convertView ?: LayoutInflater.from(parent.context)
            .inflate(R.layout.view_homepage_message, parent, false)
        try {
            messages[position].let { message ->
                parentView.visibility = View.VISIBLE
                // Only messages with an action type are tappable, and the null listener clears one
                // left over from reuse.
                if (message.actionType != null) {
                    parentView.setOnClickListener(HomepageMessageClickListener(this@HomepageMessageAdapter, position))
                } else {
                    parentView.setOnClickListener(null)
                }

                (message.iconId?.toInt()
                    ?.apply {
                        // iconId is converted to an Int and used as a drawable resource. Without
                        // it the icon turns INVISIBLE and keeps its space.
                        parentView.findViewById<ImageView>(R.id.homepageMessageIcon)?.visibility =
                            View.VISIBLE
                        parentView.findViewById<ImageView>(R.id.homepageMessageIcon)
                            ?.setImageResource(this)
                    }
                    ?: run { parentView.findViewById<ImageView>(R.id.homepageMessageIcon)?.visibility = View.INVISIBLE})

                // The white SRC_IN tint is applied whether or not an icon is set.
                parentView.findViewById<ImageView>(R.id.homepageMessageIcon)
                    ?.setColorFilter(
                        ContextCompat.getColor(
                            parentView.context,
                            com.mimevik.app.celebrityfitness.R.color.white
                        ), PorterDuff.Mode.SRC_IN
                    )

                parentView.findViewById<TextView>(R.id.homepageMessageText)?.text = message.text

                (message as? DismissibleHomepageMessageViewModel)?.let { dismissibleMessage ->
                    parentView.findViewById<ImageView>(R.id.homepageMessageDismissButton)?.visibility = View.VISIBLE
                    // The dismiss button is shown only for a DismissibleHomepageMessageViewModel
                    // that has a dismissActionType. In every other case it is set to GONE.
                    dismissibleMessage.dismissActionType?.let {
                        parentView.findViewById<ImageView>(R.id.homepageMessageDismissButton)
                            ?.setOnClickListener(HomepageMessageDismissListener(this, position))
                    } ?: run {
                        parentView.findViewById<ImageView>(R.id.homepageMessageDismissButton)?.visibility = View.GONE
                    }
                } ?: run {
                    parentView.findViewById<ImageView>(R.id.homepageMessageDismissButton)?.visibility = View.GONE
                }
            }
        } catch (e : IndexOutOfBoundsException) {
            // A position past the end of messages returns the row hidden rather than failing.
            parentView.visibility = View.GONE
            e.printStackTrace()
        }

        return parentView
    }

}
