/*
 * Shows a country picker dialog during sign-in whose texts, country list and chosen code come from
 * an activity-scoped AuthChooseCountryDialogViewModel. Spinner selections pass through
 * CountrySpinnerListener into the view model. The code LiveData sets whether the continue button
 * is enabled, and the list LiveData fills the shared CountryAdapter. Observers are registered
 * through bind, which records attach and detach actions so onStart and onStop can replay them. The
 * handler set on the continue button through k_2.S0 reports the current code to the
 * CountrySelectionListener and then dismisses the dialog.
 */
package com.mimevik.app.controller.dialog.choosecountry

import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.CountryAdapter
import com.mimevik.app.controller.dialog.BaseDialog
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2

class AuthChooseCountryDialog(
    activity: FragmentActivity,
    val listener: CountrySelectionListener,
    dismissCallback: () -> Unit
) : BaseDialog(activity, dismissCallback) {
    override val screen: Analytics.Screen = Analytics.Screen.DIALOG_AUTH_COUNTRY_SELECTION
    override val defaultState: Int
        get() = -1
    /**
     * Shared with CountrySpinnerListener, which maps spinner positions back to entries of this
     * adapter's countries list.
     */
    val adapter = CountryAdapter()

    override fun inflateLayout() {
        setContentView(R.layout.dialog_choose_country)
    }

    var viewModel: AuthChooseCountryDialogViewModel? = null

    /**
     * Each pair holds an attach action and a detach action for one observer. onStart runs every
     * first element and onStop every second, in insertion order.
     */
    private val bindings = mutableListOf<Pair<() -> Unit, () -> Unit>>()

    /**
     * Besides recording the pair, this observes at once, so data reaches the views from
     * construction onward. The same observer object is used for add and for remove, so each
     * removal matches its registration.
     */
    private fun <T> bind(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>) {
        bindings.add({ data.observe(owner, observer) } to { data.removeObserver(observer) })
        data.observe(owner, observer)
    }

    override fun onStart() {
        super.onStart()
        bindings.forEach { it.first() }
    }

    override fun onStop() {
        bindings.forEach { it.second() }
        super.onStop()
    }

    /**
     * The view model is scoped to the activity, so reopening the dialog reuses the last selection.
     * Its observers use the activity as owner and are only kept while the dialog is shown.
     */
    init {
        activity.application?.let { application ->
            val requestQueue = VolleySingleton.getInstance(application).requestQueue
            val viewModelFactory =
                LokaliseAwareViewModelFactory(application, requestQueue, activity.resources)
            viewModel = ViewModelProvider(activity, viewModelFactory)
                .get(AuthChooseCountryDialogViewModel::class.java)
                .also { vm ->
                    bind(vm.nextButtonEnabled, activity, Observer { findViewById<AnimatedButton>(R.id.continueButton)?.isEnabled = it })
                    bind(vm.countryList, activity, Observer { adapter.countries = it })
                }
        }

        findViewById<TextView>(R.id.descriptionText)?.text = viewModel?.titleText
        findViewById<AnimatedButton>(R.id.continueButton)?.text = viewModel?.nextButtonText
        findViewById<Spinner>(R.id.countryPicker)?.adapter = adapter
        findViewById<Spinner>(R.id.countryPicker)?.onItemSelectedListener =
            CountrySpinnerListener(this)
        findViewById<AnimatedButton>(R.id.continueButton)?.let { button ->
            k_2.S0(button) {
                // peekValue reads the current code without observing it. When the code is null,
                // nothing is reported and the dialog stays open.
                viewModel?.countryCode?.peekValue()?.let { selectedCountryCode ->
                    listener.onCountrySelected(selectedCountryCode)
                    this.dismiss()
                }
            }
        }
    }

    interface CountrySelectionListener {
        fun onCountrySelected(countryCode: String)
    }
}
