/*
 * Shows the user's saved payment cards in the More tab and lets them be removed. onCreateView
 * builds a fragment-scoped MoreTabPaymentMethodsViewModel, attaches an observer to each of its
 * LiveData streams and starts the card fetch. onViewCreated then binds the toolbar, list and
 * action button. A delete request goes from a tap in CreditCardAdapter through the view model,
 * while the action button switches the adapter between normal and delete mode.
 */
package com.mimevik.app.controller.fragment.tabmore.account.paymentmethod

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration as i_2
import com.adyen.checkout.dropin.ui.base.LiveDataObserver
import com.adyen.checkout.dropin.ui.base.b_2
import com.adyen.checkout.dropin.ui.component.o_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.embeddedwebview.ActionObserver
import com.mimevik.app.controller.activity.embeddedwebview.CallbackObserver
import com.mimevik.app.controller.activity.home.HomeActivityViewModel
import com.mimevik.app.controller.adapter.CreditCardAdapter
import com.mimevik.app.controller.dialog.ObserverRouter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.other.FragmentClickListener
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2
import app.clicks.DispatchingObserver

class MoreTabPaymentMethodsFragment : BackableNamedFragment() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override val analyticsName: Analytics.Screen
        get() = Analytics.Screen.USER_PAYMENT_METHODS

    private var viewModel: MoreTabPaymentMethodsViewModel? = null

    /**
     * Created with an empty list before any view model exists. Its delete callback goes through
     * the nullable viewModel, so taps do nothing if onCreateView found no activity or application.
     */
    val creditCardAdapter: CreditCardAdapter = CreditCardAdapter(emptyList()) { paymentMethodModel ->
        viewModel?.deletePaymentMethods(paymentMethodModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view model is built, observed and asked for data only when both activity and
        // application are present; otherwise viewModel stays null.
        activity?.also { hActivity ->
            hActivity.application?.also { hApplication ->
                val requestQueue = VolleySingleton.getInstance(hApplication).requestQueue
                val factory = LokaliseAwareViewModelFactory(hApplication, requestQueue, resources)
                // Scoped to this fragment, with the factory given the application, request queue
                // and resources that the view model's constructor takes.
                val model = ViewModelProvider(this, factory)[MoreTabPaymentMethodsViewModel::class.java]
                model.getPaymentMethodsError.observe(viewLifecycleOwner, ActionObserver(11, this))
                model.deletePaymentMethodsError.observe(viewLifecycleOwner, ObserverRouter(13, this))
                model.showLoader.observe(viewLifecycleOwner, CallbackObserver(13, this))
                model.creditCards.observe(viewLifecycleOwner, o_2(16, this))
                model.btnActionVisibility.observe(viewLifecycleOwner, DispatchingObserver(13, this))
                model.emptyViewVisibility.observe(viewLifecycleOwner, LiveDataObserver(16, this))
                // Runs after every observer is attached and on each onCreateView, so each new view
                // fetches the cards again.
                model.getPaymentMethods()
                viewModel = model
            }
        }
        // The activity-scoped HomeActivityViewModel is shared with the host activity, so this
        // fragment follows its configChanged stream while its view lives.
        ViewModelProvider(requireActivity()).get(HomeActivityViewModel::class.java)
            .configChanged.observe(viewLifecycleOwner, b_2(12, this))
        return inflater.inflate(R.layout.fragment_more_tab_my_payment_methods, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<TextView>(R.id.toolbarTitle)?.apply {
            text = getString(R.string.my_payment_methods)
        }
        this.view?.findViewById<ImageButton>(R.id.backButton)?.apply {
            setOnClickListener(FragmentClickListener(this@MoreTabPaymentMethodsFragment, 3))
        }
        this.view?.findViewById<RecyclerView>(R.id.recyclerViewCreditCards)?.apply {
            addItemDecoration(i_2(activity, i_2.VERTICAL))
            // The adapter is the fragment's single instance, so its delete-mode flag carries over
            // when the view is rebuilt.
            adapter = creditCardAdapter
        }
        this.view?.findViewById<AnimatedButton>(R.id.btnAction)?.apply {
            text = getString(R.string.edit)
        }
        // Toggles the delete mode of the card list and the button label
        this.view?.findViewById<AnimatedButton>(R.id.btnAction)?.let { button ->
            k_2.S0(button) {
                // Flips the current mode. From false it becomes true and the label reads done;
                // pressing again returns it to false and edit.
                val showDeleteButton = !creditCardAdapter.showDeleteButton
                this@MoreTabPaymentMethodsFragment.view?.findViewById<AnimatedButton>(R.id.btnAction)?.apply {
                    text = if (showDeleteButton) getString(R.string.done) else getString(R.string.edit)
                }
                creditCardAdapter.showDeleteButton = showDeleteButton
                // Rebinds every visible row so each one picks up the new flag.
                creditCardAdapter.notifyDataSetChanged()
            }
        }
    }
}
