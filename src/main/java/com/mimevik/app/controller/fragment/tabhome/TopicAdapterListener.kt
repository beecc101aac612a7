/*
 * Connects the search list on a TopicDetailFragment to actions. Tapping a sub-topic logs an event
 * and opens search results for it. Toggling a favorite flips the flag, sends it and refreshes the
 * list. The other callbacks do nothing.
 */
package com.mimevik.app.controller.fragment.tabhome

import android.os.Bundle

import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.adapter.SearchAdapter
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultFragment
import com.mimevik.app.manager.FavoriteManager
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.model.SubTopicModel
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

import kotlin.jvm.internal.k_2

class TopicAdapterListener(private val fragment: TopicDetailFragment): SearchAdapter.SearchActions {

    override fun onSeeAllClicked() {}

    override fun onInstructorClicked(model: InstructorModel) {}

    override fun onClubClicked(model: ClubModel) {}

    override fun onClubFavoriteToggled(model: ClubModel) {}

    /**
     * The event call needs an attached activity, but navigation goes ahead without one; the model
     * travels as a Serializable under the key subTopic.
     */
    override fun onSubTopicClicked(model: SubTopicModel) {
        fragment.activity?.let {
            k_2.b1(it, "app_event_search_select_topic", Bundle().apply {
                putString("value", model.name())
            })
        }
        fragment.startFragment(HomeTabSearchResultFragment().apply {
            arguments = Bundle().apply {
                putSerializable("subTopic", model)
            }
        })
    }

    /**
     * The flag is flipped locally first; the FavoriteManager request is sent only from a
     * HomeActivity, while the refresh runs in every case.
     */
    override fun onSubTopicFavoriteToggled(model: SubTopicModel) {
        model.favorite = !model.favorite()
        val homeActivity = fragment.activity as? HomeActivity
        homeActivity?.let {
            FavoriteManager.toggleSubTopicFavorite(it, it.getRequestQueue(), model)
        }
        fragment.refreshFavoriteSubTopics()
    }

    override fun onPlaceClicked(item: AutocompletePrediction) {}

    override fun onPlaceSelected(place: Place) {}
    override fun onClearClicked() {}

}
