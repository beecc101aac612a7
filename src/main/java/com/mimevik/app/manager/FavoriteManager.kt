/*
 * Marks a club or subtopic as favorite or not: it sets the model's flag, sends the change through
 * the given Volley queue, passes the updated list to c_2.w under "clubs" or "topics", and, only
 * when the item becomes a favorite, calls k_2.b1 with an event name and the item's
 * analyticsName().
 */
package com.mimevik.app.manager

import android.os.Bundle
import androidx.navigation.fragment.c_2
import com.android.volley.RequestQueue
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.tabhome.choosepass.DailyPassErrorDispatcher
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.SubTopicModel
import com.mimevik.app.util.UiUtils
import com.mimevik.app.util.storage.constant.CountryDataStorage
import kotlin.jvm.internal.k_2

object FavoriteManager {

    fun toggleClubFavorite(activity: ParentAppCompatActivity, queue: RequestQueue, clubModel: ClubModel, isFavorite: Boolean) {
        // Nothing at all runs when the id is null: no flag change, no request and no list update.
        clubModel.id?.toInt()?.let { id ->
            clubModel.favorite = isFavorite
            sendFavorite(activity, queue, "club", id, isFavorite)
            // The list from CountryDataStorage.getClubs has its entry with the same id swapped for
            // clubModel before it is handed on.
            c_2.w(activity,
                    UiUtils.replaceIf(clubModel,
                            CountryDataStorage.getClubs(activity),
                            { club -> club.id == clubModel.id }),
                    "clubs")
            if (isFavorite) {
                k_2.b1(activity, "favorite_club", Bundle().apply { putString("club_name", clubModel.analyticsName()) })
            }
        }
    }

    fun toggleSubTopicFavorite(activity: HomeActivity, queue: RequestQueue, subTopicModel: SubTopicModel) {
        // The state sent here comes from the model's own favorite(), not from a parameter.
        val isFavorite = subTopicModel.favorite()
        subTopicModel.id?.toInt()?.let { id ->
            subTopicModel.favorite = isFavorite
            sendFavorite(activity, queue, "subtopic", id, isFavorite)
            // Each topic is changed in place through apply, with its matching subtopic swapped for
            // subTopicModel; topics whose subTopics is null stay as they are.
            c_2.w(activity,
                    CountryDataStorage.getTopics(activity).map { it.apply { subTopics = subTopics?.let { subTopicList -> UiUtils.replaceIf(
                            subTopicModel, subTopicList, { subTopic -> subTopic.id == subTopicModel.id }) } } },
                    "topics")
            if (isFavorite) {
                k_2.b1(activity, "favorite_subtopic", Bundle().apply { putString("subtopic_name", subTopicModel.analyticsName()) })
            }
        }
    }

    private fun sendFavorite(context: ParentAppCompatActivity, requestQueue: RequestQueue, type: String, id: Int, isFavorited: Boolean) {
        // No request is made when no auth header is stored, and the call returns without any
        // error.
        WebServiceManager.getAuthHeaderFromStorage(context)?.let {
            // The "FavoriteManager" tag lets the queue cancel these requests together; success
            // goes to EmptyApiResponseListener, and errors go to DailyPassErrorDispatcher(2,
            // context).
            WebServiceManager.getApi().getMemberService().updateFavorite(
                    context, type, id, isFavorited, EmptyApiResponseListener(), DailyPassErrorDispatcher(2, context)
            ).apply { setTag("FavoriteManager") }.let { requestQueue.add(it) }
        }
    }

}
