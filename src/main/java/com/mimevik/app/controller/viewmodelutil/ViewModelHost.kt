package com.mimevik.app.controller.viewmodelutil

import android.view.View
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.LoadingBar

/**
 * A screen whose view holds the loading bar that its view models' loader counts drive.
 */
interface ViewModelHost {
    fun requireView(): View

    fun getLoader(): LoadingBar = requireView().findViewById(R.id.loading)
}
