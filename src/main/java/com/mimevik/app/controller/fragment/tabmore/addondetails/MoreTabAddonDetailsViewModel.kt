/*
 * Holds the add-on details screen's TopicModel in a PostableLiveData that starts empty. It is
 * built from the application, a request queue and Resources, like the other lokalise-aware view
 * models.
 */
package com.mimevik.app.controller.fragment.tabmore.addondetails

import android.app.Application
import android.content.res.Resources
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.TopicModel
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue as g_2

class MoreTabAddonDetailsViewModel(
    application: Application,
    private val requestQueue: g_2,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {
    val addonModel: PostableLiveData<TopicModel> = PostableLiveData()
}
