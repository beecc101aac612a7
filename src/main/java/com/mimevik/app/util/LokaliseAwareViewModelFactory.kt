/*
 * Creates view models by reflection and passes the stored Application, request queue and Resources
 * to each one.
 */
package com.mimevik.app.util

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.android.volley.RequestQueue

class LokaliseAwareViewModelFactory(
    private val application: Application,
    private val requestQueue: RequestQueue,
    private val r: Resources
) : ViewModelProvider.Factory {

     /**
      * modelClass needs a public constructor taking exactly Application, RequestQueue and
      * Resources in that order. Otherwise getConstructor throws NoSuchMethodException.
      */
     override fun <T: ViewModel> create(modelClass: Class<T>): T =
        modelClass.getConstructor(Application::class.java, RequestQueue::class.java, Resources::class.java)
            .newInstance(application, requestQueue, r) as T
}
