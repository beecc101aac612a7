/*
 * Shows a list of strings as bullet rows: setItems replaces the list and refreshes, and getView
 * fills each row's text, then passes its dot and text views to an optional callback for styling.
 */
package com.mimevik.app.controller.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R

class BulletPointAdapter(
    context: Context, private val callback: BulletViewCallback?
) :
    ArrayAdapter<String>(context, R.layout.view_bullet_point) {
    private var items = listOf<String>()


    fun setItems(value: List<String>) {
        items = value
        notifyDataSetChanged()
    }

    /**
     * Rows come only from items, so setItems is the one way to change what is shown.
     */
    override fun getCount(): Int = items.size

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.view_bullet_point, parent, false)

        // A failure while binding, such as a missing view passed to the callback, is printed and
        // the row is still returned.
        try {
            // Bind data to the view elements
            view.findViewById<TextView>(R.id.bulletPointText)?.text = items[position]

            callback?.onBulletViewReady(
                view.findViewById(R.id.bulletPointDot),
                view.findViewById(R.id.bulletPointText)
            )
        }catch (e: Exception){
            e.printStackTrace()
        }


        return view
    }

    interface BulletViewCallback {
        fun onBulletViewReady(dot: ImageView, text: TextView)
    }
}
