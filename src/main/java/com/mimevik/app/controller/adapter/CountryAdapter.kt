/*
 * Backs a country spinner whose position 0 is a hint, not a country, so each later position maps
 * to countries[position - 1]. getView draws the closed spinner: the hint at 0, otherwise the
 * chosen country with a chevron. getDropDownView hides slot 0 and lists the countries with a touch
 * ripple. Row kinds are told apart by tag, so a recycled hint view is never bound as a country.
 */
package com.mimevik.app.controller.adapter

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.CountryModel
import androidx.core.content.ContextCompat

class CountryAdapter : BaseAdapter() {
    /**
     * Setting the list refreshes every attached view; an empty list still leaves the hint row,
     * giving a count of 1.
     */
    var countries: List<CountryModel> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int {
        return countries.count() + 1 // Extra 1 for the hint we want to add
    }

    override fun getItem(position: Int): Any? {
        // Position 0 yields null and position 3 yields countries[2]; positions past the list also
        // give null.
        return countries.getOrNull(position - 1)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        if (position == 0) { // we reserve the first position for the hint

            // A view tagged as the hint is reused as is, since the hint content does not change.
            if (convertView != null && convertView.tag == "initial") {
                return convertView
            }

            val view = LayoutInflater.from(parent.context).inflate(R.layout.view_country, parent, false)
            view.background = null

            view.findViewById<ImageView>(R.id.flag)?.visibility = GONE
            view.findViewById<TextView>(R.id.name)?.text =
                parent.context.getString(R.string.app_auth_country_selection_dropdown_hint)
            view.findViewById<TextView>(R.id.name)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                parent.context.resources.getDimension(R.dimen.textParagraphSecondary))
            view.findViewById<TextView>(R.id.name)?.setTextColor(
                ContextCompat.getColor(parent.context, R.color.textTertiary))
            view.findViewById<ImageButton>(R.id.chevronIcon)?.visibility = VISIBLE

            view.tag = "initial"

            return view
        }

        return getCountryView(false, position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        if( position == 0 ) {
            // A zero-height, hidden TextView keeps the hint out of the open dropdown while still
            // returning a view.
            val emptyView = TextView(parent.context)
            emptyView.height = 0
            emptyView.visibility = GONE
            return emptyView
        }

        return getCountryView(true, position, convertView, parent)
    }

    private fun getCountryView(selectable: Boolean, position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView

        // Views not tagged item, including the hint view, are inflated fresh so hint styling does
        // not leak into a country row.
        if (view == null || view.tag != "item") {
            view = LayoutInflater.from(parent.context).inflate(R.layout.view_country, parent, false)
            view!!.tag = "item"
        }

        val country = countries.getOrNull(position - 1)
        if (country != null) {

            if (selectable) {
                val typedValue = TypedValue()
                // Resolves the theme's selectableItemBackground so dropdown rows show touch
                // feedback; the closed spinner gets no background.
                view!!.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
                view.setBackgroundResource(typedValue.resourceId)

            } else {
                view!!.background = null
            }

            // Looks up a drawable named flag_ plus the country code at runtime; getIdentifier
            // returns 0 when no such drawable exists, and then the flag stays hidden.
            val flagResourceId = view!!.context.resources.getIdentifier("flag_${country.code}", "drawable", view.context.packageName)

            view.findViewById<ImageView>(R.id.flag)?.visibility = GONE

            if (flagResourceId != 0) {
                view.findViewById<ImageView>(R.id.flag)?.setImageResource(flagResourceId)
                view.findViewById<ImageView>(R.id.flag)?.visibility = VISIBLE
            }
            view.findViewById<TextView>(R.id.name)?.text = kotlin.jvm.internal.k_2.i0(view.context.resources, country.name ?: view.context.getString(R.string.unknown), null, null, 12)
            view.findViewById<TextView>(R.id.name)?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                parent.context.resources.getDimension(R.dimen.textParagraphPrimary)
            )
            view.findViewById<TextView>(R.id.name)?.setTextColor(
                ContextCompat.getColor(parent.context, R.color.textPrimary)
            )
            // The chevron shows only on the closed spinner, not in dropdown rows.
            view.findViewById<ImageButton>(R.id.chevronIcon)?.visibility = if (selectable) GONE else VISIBLE

        } else {
            view!!.visibility = GONE // collapse the view if there's nothing to be shown
        }

        return view!!
    }
}
