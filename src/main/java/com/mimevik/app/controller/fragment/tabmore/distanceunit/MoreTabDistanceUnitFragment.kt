/*
 * Settings screen where the user picks kilometres or miles as the distance unit. Tapping a row
 * sends the choice to MoreTabDistanceUnitViewModel, which runs the request. The fragment observes
 * three of that model's LiveData: the error becomes a toast, the pending count shows or hides the
 * loader, and user changes move the check icon. onViewCreated wires the toolbar, the back button
 * and both rows, then draws the first check mark. The toolbar title is reloaded whenever the
 * activity's configChanged fires.
 */
package com.mimevik.app.controller.fragment.tabmore.distanceunit

import com.mimevik.app.util.volley.VolleyUtil
import com.android.volley.VolleyError
import android.widget.Toast
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.storage.constant.UserStorage
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2

class MoreTabDistanceUnitFragment :
    BackableNamedFragment() {

    override val analyticsName: Analytics.Screen = Analytics.Screen.SETTINGS_DISTANCE_UNIT

    /**
     * Stays null if onCreateView finds no application, and the row handlers call it with ?. so
     * taps then do nothing.
     */
    var viewModel: MoreTabDistanceUnitViewModel? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The ViewModel and its observers are set up only while the fragment has an activity with
        // an application. The factory hands over the shared Volley queue and the resources.
        activity?.application?.let {
            val requestQueue = VolleySingleton.getInstance(it).requestQueue
            val resources = resources
            val factory = LokaliseAwareViewModelFactory(it, requestQueue, resources)
            // Scoped to this fragment, so a recreated view gets the same model instance back.
            val model = ViewModelProvider(this, factory).get(MoreTabDistanceUnitViewModel::class.java)

            model.updateDistanceUnitError.observe(viewLifecycleOwner) { error ->
                showToastOfError(error)
            }

            model.showLoader.observe(viewLifecycleOwner) { count ->
                toggleLoader(count)
            }

            // The emitted user is ignored, because highlightSelectedUnit reads UserStorage again
            // on each emission.
            model.user.observe(viewLifecycleOwner) {
                highlightSelectedUnit()
            }

            viewModel = model
        }

        // Activity-scoped model shared with the home activity. The title is looked up with ?.
        // because the view may be absent when the event fires.
        ViewModelProvider(requireActivity())
            .get(HomeActivityViewModel::class.java)
            .configChanged
            .observe(viewLifecycleOwner) {
                view?.findViewById<TextView>(R.id.toolbarTitle)?.text =
                    getString(R.string.distance_unit)
            }

        return inflater.inflate(R.layout.fragment_more_tab_distance_unit, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.toolbarTitle)?.text =
            getString(R.string.distance_unit)
        requireView().findViewById<ImageButton>(R.id.backButton)?.setOnClickListener {
            findNavController().navigateUp()
        }

        // The km row sends an empty unit and the miles row sends "miles", matching how
        // highlightSelectedUnit reads the stored unit. k_2.S0 receives the row and the update
        // call.
        requireView().findViewById<TextView>(R.id.km).apply {
            if (this != null) {
                k_2.S0(this) { viewModel?.updateDistanceUnit("") }
            }
        }

        requireView().findViewById<TextView>(R.id.miles).apply {
            if (this != null) {
                k_2.S0(this) { viewModel?.updateDistanceUnit("miles") }
            }
        }

        // Draws the check from storage before any user emission arrives.
        highlightSelectedUnit()
    }

    // Puts a check icon on the stored unit's row and clears the other row's icon.
    fun highlightSelectedUnit() {

        val context = context
        if (context != null) {
            val user = UserStorage.getUser(context)
            val measurementUnit = user?.measurementUnit ?: ""

            val textTertiary = ContextCompat.getColor(
                context,
                R.color.textTertiary
            )

            // Example: a stored unit of "" or no user at all puts the check on km and clears
            // miles, while "miles" or any other non-empty value checks miles and clears km.
            val unitSelectorLayout = if (measurementUnit == "") {
                view?.findViewById<TextView>(R.id.km)
            } else {
                view?.findViewById<TextView>(R.id.miles)
            }

            val unitSelectedLayout = if (measurementUnit == "") {
                view?.findViewById<TextView>(R.id.miles)
            } else {
                view?.findViewById<TextView>(R.id.km)
            }

            unitSelectorLayout?.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_check,
                0
            )
            // Index 2 is the end (right) drawable set just above. SRC_IN tints the icon's shape
            // with textTertiary.
            val selectorDrawable = unitSelectorLayout?.compoundDrawables?.get(2)

            selectorDrawable?.colorFilter = PorterDuffColorFilter(textTertiary, PorterDuff.Mode.SRC_IN)

            unitSelectedLayout?.setCompoundDrawablesWithIntrinsicBounds(
                0, 0, 0, 0
            )
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    fun showToastOfError(error: VolleyError) {
        // Without a context the fragment is detached, so the error is dropped.
        val context = context ?: return
        // The error body is parsed as ApiErrorResponse through the type token, and only its
        // errorMessage is shown.
        val message = VolleyUtil.buildErrorViewModel(context, error, ApiErrorResponseTypeToken().type).errorMessage
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    fun toggleLoader(count: Int?) {
        // A null count counts as 0. Any positive count shows the loader, and 0 or below hides it.
        getLoader()?.visibility = if ((count ?: 0) > 0) View.VISIBLE else View.GONE
    }
}
