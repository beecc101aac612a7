/*
 * Shows a billing address list screen whose subclass supplies the view model type, the row adapter
 * and what happens when an address is picked. onCreateView builds the view model and wires its
 * loader count, row data and the adapter's click positions to the screen; onViewCreated then binds
 * the title, buttons and list, so it relies on the view model being set first. Each resume fetches
 * the addresses again, and the view model's rows drive the adapter.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DividerItemDecoration as i_2
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.BillingAddressAdapter
import com.mimevik.app.controller.fragment.BackableNamedFragment
import com.mimevik.app.controller.fragment.checkout.billingaddress.create.CreateUpdateBillingAddressFragment
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.LokaliseAwareViewModelFactory
import com.mimevik.app.util.volley.VolleySingleton
import kotlin.jvm.internal.k_2

abstract class ParentBillingAddressListFragment<T : ParentBillingAddressListViewModel> :
    BackableNamedFragment() {

    /**
     * Stays null when the fragment has no activity or application at creation; every later use is
     * null-safe, so then nothing loads and no title is set.
     */
    var viewModel: T? = null

    /**
     * Class handed to the ViewModelProvider; within this fragment's scope the same class yields
     * the same instance across view recreation.
     */
    abstract val viewModelClass: Class<T>

    abstract val adapter: BillingAddressAdapter

    /**
     * Receives the address model at the clicked row; a position outside the loaded list never
     * reaches it.
     */
    abstract fun onAddressChosen(billingAddress: BillingAddressModel)

    override val analyticsName: Analytics.Screen = Analytics.Screen.BILLING_ADDRESS_CHOOSE

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        activity?.application?.let { application ->
            val viewModel = ViewModelProvider(
                this,
                LokaliseAwareViewModelFactory(
                    application,
                    requestQueue = VolleySingleton.getInstance(application).requestQueue,
                    resources
                )
            )[viewModelClass]
            // The value is a count: any positive number shows the full-screen loader, and zero or
            // below hides it.
            viewModel.showLoader.observe(viewLifecycleOwner, { count ->
                if (count > 0) showFullscreenLoadingIndicator() else hideFullscreenLoadingIndicator()
            })
            viewModel.billingAddressDataset.observe(viewLifecycleOwner, { addresses ->
                adapter.addresses = addresses
                // The whole list is replaced on each emission, so every row is redrawn.
                adapter.notifyDataSetChanged()
            })
            // a clicked position is resolved to its address and handed to the subclass; the click
            // event is observed itself, so a view created again does not replay the last click
            adapter.positionSignal.observe(viewLifecycleOwner, { position ->
                viewModel.onAddressSelected(position).peekValue()?.let(::onAddressChosen) })
            this.viewModel = viewModel
        }
        return inflater.inflate(R.layout.fragment_billing_address_list, container, false)
    }

    private fun showFullscreenLoadingIndicator() {
        getLoader()?.visibility = View.VISIBLE
    }

    private fun hideFullscreenLoadingIndicator() {
        getLoader()?.visibility = View.GONE
    }

    final override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is fetched again each time the screen returns to the
        // foreground.
        viewModel?.loadBillingAddresses()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter.isActive.value = false
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Reads the title from the view model made in onCreateView, which runs first; with no view
        // model the title is left as laid out.
        view.findViewById<TextView>(R.id.toolbarTitle)?.text = viewModel?.toolbarTitle
        //touch events/clicks
        view.findViewById<ImageButton>(R.id.backButton)?.let { button ->
            k_2.S0(button) {
                // Goes through the activity's back dispatcher so any registered back handling runs
                // as for the system back key.
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
        view.findViewById<AnimatedButton>(R.id.addBillingAddressButton)?.let { button ->
            k_2.S0(button) {
                startFragment(CreateUpdateBillingAddressFragment())
            }
        }
        //views
        view.findViewById<RecyclerView>(R.id.recyclerViewBillingAddress)?.let { recyclerView ->
            recyclerView.addItemDecoration(i_2(activity, i_2.VERTICAL))
            recyclerView.adapter = adapter
        }
    }
}
