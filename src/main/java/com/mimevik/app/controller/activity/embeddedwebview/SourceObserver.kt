/*
 * Refreshes a MergeableLiveData (source) whenever one of its inputs changes. Kind 0 writes the sum
 * of two loader counts. Kinds 1 and 2 call static handlers on the checkout and home view models.
 * Any other kind updates search results for the chosen instructor. Per kind, the model and extra
 * slots hold different objects, placed there by the public constructors.
 */
package com.mimevik.app.controller.activity.embeddedwebview

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.Observer
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.fragment.checkout.CheckoutFragmentViewModel
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainViewModel
import com.mimevik.app.controller.fragment.tabhome.searchresults.HomeTabSearchResultViewModel
import com.mimevik.app.model.InstructorModel
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData

class SourceObserver private constructor(
    private val kind: Int,
    private val model: Any?,
    private val source: MergeableLiveData<*>,
    private val extra: Any?,
) : Observer<Any?> {
    /**
     * Kind 1 needs a CheckoutFragmentViewModel with Resources as extra. Kind 2 needs a
     * HomeTabMainViewModel with an Application as extra.
     */
    constructor(kind: Int, model: LokaliseAwareAndroidViewModel, source: MergeableLiveData<*>, extra: Any?) : this(kind, model as Any?, source, extra)
    /**
     * Kind 3 stores Resources in the model slot and the view model in extra, matching the argument
     * order of the else branch.
     */
    constructor(resources: Resources, viewModel: HomeTabSearchResultViewModel, source: MergeableLiveData<*>) : this(3, resources, source, viewModel)
    /**
     * The webview loader goes into model and the settings loader into extra, and both are read
     * back by kind 0.
     */
    constructor(source: MergeableLiveData<*>, webviewLoader: PeekableLiveData<*>, settingsDataLoader: PeekableLiveData<*>) : this(0, webviewLoader, source, settingsDataLoader)
    override fun onChanged(value: Any?) {
        when (kind) {

            0 -> {
                val webviewLoader = model as PeekableLiveData<*>
                // Both counts are peeked because only one input fired. A null count is treated as
                // 0, so null and 3 give 3.
                val settingsDataLoader = extra as PeekableLiveData<*>
                // Combined loading count of both loaders
                val webviewCount = (webviewLoader.peekValue() as Int?) ?: 0
                (source as MergeableLiveData<Int>).value = webviewCount + ((settingsDataLoader.peekValue() as Int?) ?: 0)
            }
            1 -> CheckoutFragmentViewModel.onTextChanged(
                model as CheckoutFragmentViewModel,
                source,
                extra as Resources,
                value as String
            )
            2 -> HomeTabMainViewModel.onBookingLimitListChanged(
                model as HomeTabMainViewModel,
                source,
                extra as Application,
                value as List<*>
            )
            else -> HomeTabSearchResultViewModel.updateRefineBackgroundOnInstructor(
                model as Resources,
                extra as HomeTabSearchResultViewModel,
                source,
                value as InstructorModel
            )
        }
    }
}
