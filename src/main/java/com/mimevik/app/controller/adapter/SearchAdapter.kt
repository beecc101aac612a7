/*
 * Shows mixed search results in one list. items can hold clubs, sub-topics, instructors, headers,
 * Places autocomplete predictions and other objects, and getItemViewType maps each element's class
 * to a number that onCreateViewHolder turns into a matching SearchViewHolder subclass. Club and
 * instructor rows use custom views built in code, while the other rows inflate layouts. Each
 * holder's bind gets the raw element and the SearchActions callback, and forwards taps, favourite
 * toggles and place picks to it. Assigning items filters the list again and redraws every row.
 */
package com.mimevik.app.controller.adapter

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.model.viewModel.SearchHeaderViewModel
import com.mimevik.app.ui.ClubView
import com.mimevik.app.ui.InstructorView
import com.mimevik.app.util.storage.constant.CountryDataStorage
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import kotlinx.android.synthetic.main.view_search_favoritable.view.favoriteStar
import kotlinx.android.synthetic.main.view_search_google_place.view.googlePlacePredictionBottom
import kotlinx.android.synthetic.main.view_search_google_place.view.googlePlacePredictionTop
import kotlinx.android.synthetic.main.view_search_header.view.name

class SearchAdapter(var actions: SearchActions) : RecyclerView.Adapter<SearchAdapter.SearchViewHolder>() {

    // Countries that are not meant to be shown in search are filtered out
    var items: List<Any> = ArrayList()
        set(value) {
            // Keeps every element that is not a country and every country whose displayInSearch is
            // true; for example [club, hidden country, shown country] becomes [club, shown
            // country].
            field = value.filter { (it is CountryDataStorage.CountryItem && it.displayInSearch) || it !is CountryDataStorage.CountryItem }
            // Every assignment redraws all rows, with no per-item diff.
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int = items.size

    /**
     * Topics get 3 and unmatched elements get 6. onCreateViewHolder has no branch for either
     * number, so both fall to PlaceholderViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (items[position]) {
        is ClubModel -> 2
        is TopicModel -> 3
        is SubTopicModel -> 4
        is InstructorModel -> 5
        is SearchHeaderViewModel -> 1
        is AutocompletePrediction -> 7
        else -> 6
    }

    /**
     * A position outside items is swallowed, so the holder keeps its previous content.
     */
    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) = try {
        holder.bind(items[position], actions)
    } catch (exc: IndexOutOfBoundsException) {
        // nothing to do here!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder = when (viewType) {
        // Built in code rather than inflated, at full width and wrapped height. The theme's
        // selectableItemBackground is resolved to a resource id and set as the background, so the
        // row gives press feedback.
        2 -> ClubViewHolder(
            ClubView(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                val attr = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, attr, true)
                setBackgroundResource(attr.resourceId)
            }
        )
        4 -> SubTopicViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_search_favoritable,
                parent,
                false
            )
        )
        // Set up the same way as the club row, but for instructors.
        5 -> InstructorViewHolder(
            InstructorView(parent.context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                val attr = TypedValue()
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, attr, true)
                setBackgroundResource(attr.resourceId)
            }
        )
        7 -> GooglePlaceViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_search_google_place,
                parent,
                false
            )
        )
        1 -> SearchHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_search_header,
                parent,
                false
            )
        )
        else -> PlaceholderViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_search_header,
                parent,
                false
            )
        )
    }

    /**
     * Callbacks that the rows fire. Four methods have empty default bodies. Of the others, every
     * one except onPlaceSelected is called by the holders below.
     */
    interface SearchActions {
        fun onClubClicked(club: ClubModel)
        fun onPlaceSelected(place: Place)
        fun onClubFavoriteToggled(club: ClubModel)
        fun onClearClicked() {}
        fun onSeeAllClicked() {}
        fun onInstructorClicked(instructor: InstructorModel)
        fun onSubTopicFavoriteToggled(model: SubTopicModel)
        fun onSubTopicClicked(model: SubTopicModel)
        fun onPlaceClicked(prediction: AutocompletePrediction)
        fun onAnyLocationSelected() {}
        fun onCurrentLocationSelected() {}
    }

    /**
     * bind takes Any, so each subclass casts the element to its own model type and leaves elements
     * of other types unbound.
     */
    abstract class SearchViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(data: Any, actions: SearchActions)
    }

    /**
     * Used for view types 3 and 6. It inflates the header layout but binds nothing, so the row
     * shows that layout exactly as inflated.
     */
    class PlaceholderViewHolder(view: View) : SearchViewHolder(view) {
        override fun bind(data: Any, actions: SearchActions) {

        }
    }

    class SearchHeaderViewHolder(view: View) : SearchViewHolder(view) {
        override fun bind(data: Any, actions: SearchActions) {
            // Hidden by default, so a header holder given a non-header element shows nothing; it
            // becomes visible only after the cast succeeds.
            itemView.visibility = View.GONE

            (data as? SearchHeaderViewModel)?.let { model ->
                itemView.visibility = View.VISIBLE
                itemView.name.text = model.name
            }
        }
    }

    class GooglePlaceViewHolder(view: View) : SearchViewHolder(view) {
        override fun bind(data: Any, actions: SearchActions) {
            itemView.visibility = View.GONE

            (data as? AutocompletePrediction)?.let { model ->
                itemView.visibility = View.VISIBLE
                itemView.setOnClickListener {
                    actions.onPlaceClicked(model)
                }
                // getPrimaryText and getSecondaryText apply the bold span to the parts of each
                // text that matched the query.
                itemView.googlePlacePredictionTop.text = model.getPrimaryText(StyleSpan(Typeface.BOLD))
                itemView.googlePlacePredictionBottom.text = model.getSecondaryText(StyleSpan(Typeface.BOLD))

            }
        }

        companion object {
            @JvmField
            val DEFAULT_INDEX = 0
        }
    }

    class ClubViewHolder(view: ClubView) : SearchViewHolder(view) {
        /**
         * Nothing is bound unless both casts succeed. A new forwarder is set on each bind, so the
         * row reports to the current actions.
         */
        override fun bind(data: Any, actions: SearchActions) {
            (itemView as? ClubView)?.let { view ->
                (data as? ClubModel)?.let { model ->
                    view.callbacks = ClubActionsForwarder(actions)
                    view.club = model
                }
            }
        }

        /**
         * Adapts ClubView's nullable callbacks to SearchActions, dropping any call whose model is
         * null.
         */
        class ClubActionsForwarder(private val actions: SearchActions) : ClubView.ClubCallbacks {
            override fun onClubClicked(model: ClubModel?) {
                model?.let { actions.onClubClicked(it) }
            }

            override fun onFavoriteClicked(model: ClubModel?) {
                model?.let { actions.onClubFavoriteToggled(it) }
            }
        }
    }

    class InstructorViewHolder(view: InstructorView) : SearchViewHolder(view) {
        override fun bind(data: Any, actions: SearchActions) {
            (itemView as? InstructorView)?.let { view ->
                (data as? InstructorModel)?.let { model ->
                    view.selectCallback = InstructorSelectForwarder(actions)
                    view.instructor = model
                }
            }
        }

        /**
         * Passes an instructor pick straight to onInstructorClicked.
         */
        class InstructorSelectForwarder(private val actions: SearchActions) : InstructorView.InstructorSelectCallback {
            override fun onInstructorSelected(instructor: InstructorModel) {
                actions.onInstructorClicked(instructor)
            }
        }
    }

    class SubTopicViewHolder(view: View) : SearchViewHolder(view) {
        override fun bind(data: Any, actions: SearchActions) {
            // Hidden unless the element is a SubTopicModel, following the same pattern as the
            // header row.
            itemView.visibility = View.GONE
            (data as? SubTopicModel)?.let { model ->
                itemView.visibility = View.VISIBLE
                // Both branches set the star tint, quaternary for a favourite and grey5 otherwise,
                // so a recycled row never keeps the previous favourite colour.
                if (model.favorite()) {
                    itemView.favoriteStar?.setColorFilter(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.quaternary
                        ), PorterDuff.Mode.SRC_IN
                    )
                } else {
                    itemView.favoriteStar?.setColorFilter(
                        ContextCompat.getColor(
                            itemView.context,
                            R.color.grey5
                        ), PorterDuff.Mode.SRC_IN
                    )
                }
                // The star and the row have separate listeners: tapping the star toggles the
                // favourite, and tapping elsewhere on the row opens the sub-topic.
                itemView.favoriteStar?.setOnClickListener {
                    actions.onSubTopicFavoriteToggled(model)
                }
                itemView.setOnClickListener {
                    actions.onSubTopicClicked(model)
                }

                // A null name shows the unknown string, and the typeface is forced to normal on
                // every bind.
                itemView.name?.text = model.name() ?: itemView.context.getString(R.string.unknown)
                itemView.name?.setTypeface(null, Typeface.NORMAL)

            }
        }

        companion object {
            @JvmField
            val DEFAULT_INDEX = 0
        }
    }
}
