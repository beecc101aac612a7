/*
 * Holds billing address state for a list screen by forwarding loading, saving, updating and
 * deleting to one BillingAddressViewModel2 delegate and re-exposing its live values. The loaded
 * list and the selected address both feed a merged row dataset, rebuilt whenever either changes. A
 * load started without callbacks selects the default address once it succeeds, and a clicked
 * position is turned into a one-off event carrying that address. Subclasses supply the toolbar
 * title and may override any forwarded property or action.
 */
package com.mimevik.app.controller.fragment.checkout.billingaddress.list

import android.app.Application
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import com.android.volley.VolleyError
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.controller.viewmodelutil.BillingAddressViewModel2
import com.mimevik.app.controller.viewmodelutil.RequestCallbacks
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.model.viewModel.BillingAddressViewModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.MergeableLiveData
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.android.volley.RequestQueue as g_2

abstract class ParentBillingAddressListViewModel(
    application: Application,
    private val requestQueue: g_2,
    resources: Resources
) : LokaliseAwareAndroidViewModel(application, resources) {

    /**
     * Owns the request work and stored state; every open property below reads from it unless a
     * subclass overrides it.
     */
    private val delegate = BillingAddressViewModel2(
        application,
        requestQueue
    )

    // region exposed to subclass
    private val _dataset: MergeableLiveData<List<BillingAddressViewModel>> = MergeableLiveData()
    val billingAddressDataset: PeekableLiveData<List<BillingAddressViewModel>> = _dataset

    open val billingAddresses: PeekableLiveData<List<BillingAddressModel>>
        get() = delegate.billingAddresses

    open val selectedBillingAddress: PeekableLiveData<BillingAddressModel>
        get() = delegate.selectedBillingAddressLive

    open val manageBillingAddressesLoader: PeekableLiveData<Int>
        get() = delegate.count

    open val loadBillingAddressesError: PeekableLiveData<VolleyError>
        get() = delegate.loadError

    open val deleteBillingAddressError: PeekableLiveData<VolleyError>
        get() = delegate.deleteError

    open val createBillingAddressError: PeekableLiveData<VolleyError>
        get() = delegate.saveError

    open val updateBillingAddressError: PeekableLiveData<VolleyError>
        get() = delegate.updateError

    /**
     * Lazy so the open loader property is read only on first access, after any subclass has
     * finished constructing.
     */
    val showLoader: PeekableLiveData<Int> by lazy {
        manageBillingAddressesLoader
    }

    //region lifecycle events
    init {
        // Both sources call the same rebuild, so a change in either the list or the selection
        // yields a full new row list.
        _dataset.addSource(billingAddresses) {
            updateBillingAddressDataset(this@ParentBillingAddressListViewModel, _dataset)
        }
        _dataset.addSource(selectedBillingAddress) {
            updateBillingAddressDataset(this@ParentBillingAddressListViewModel, _dataset)
        }
    }
    //endregion

    open fun loadBillingAddresses(callbacks: RequestCallbacks<List<BillingAddressModel>>) {
        delegate.loadBillingAddresses(callbacks)
    }

    open fun createBillingAddress(
        billingAddress: BillingAddressModel,
        callbacks: RequestCallbacks<BillingAddressModel>
    ) {
        // Creation is the delegate's save, whose errors surface through createBillingAddressError.
        delegate.saveBillingAddress(billingAddress, callbacks)
    }

    open fun updateBillingAddress(
        id: Int,
        billingAddress: BillingAddressModel,
        callbacks: RequestCallbacks<BillingAddressModel>
    ) {
        delegate.updateBillingAddress(id, billingAddress, callbacks)
    }

    open fun deleteBillingAddress(id: Int, callbacks: RequestCallbacks<Unit>) {
        delegate.deleteBillingAddress(id, callbacks)
    }

    abstract val toolbarTitle: String
    //endregion

    //region common
    open fun preselectBillingAddress() {
        delegate.selectDefaultBillingAddress()
    }

    /**
     * Only an onSuccess handler is given, so a failed load skips the preselection.
     */
    fun loadBillingAddresses() {
        // Every load, including the one on each resume, ends with the callback selecting the
        // default address, once the store's posted write of the loaded list has landed.
        loadBillingAddresses(RequestCallbacks(onSuccess = { Handler(Looper.getMainLooper()).post { preselectBillingAddress() } }))
    }
    //endregion

    //region UI events
    fun onAddressSelected(position: Int): PeekableLiveData<BillingAddressModel> {
        // Each call makes a new event whose value is set before returning, so the caller can peek
        // it at once; with no loaded list or an out-of-range position the event holds no value.
        return SingleLiveEvent<BillingAddressModel>().also { liveData ->
            billingAddresses.peekValue()?.getOrNull(position)?.let(liveData::setValue)
        }
    }
    //endregion

    //region storage
    companion object {
        /**
         * Reads both sources through peekValue rather than taking the changed value, so each
         * rebuild sees the latest list and selection together.
         */
        private fun updateBillingAddressDataset(
            viewModel: ParentBillingAddressListViewModel,
            d: MergeableLiveData<List<BillingAddressViewModel>>
        ) {
            // Holds the selected address model; when none is selected its id reads as null in the
            // comparison below.
            val selectedPaymentMethodUid = viewModel.selectedBillingAddress.peekValue()
            val source = viewModel.billingAddresses.peekValue().orEmpty()
            // One row per loaded address, in order: for ids 3 and 7 with 7 selected, the rows are
            // marked false, then true. A list not yet loaded gives an empty row list.
            val target = source.map { rawAddress ->
                BillingAddressViewModel(
                    address = rawAddress.getFormattedAddress(),
                    selected = rawAddress.id == selectedPaymentMethodUid?.id
                )
            }
            d.setValue(target)
        }

        /** The row list's rebuild when the loaded addresses change. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onBillingAddressesChanged(viewModel: ParentBillingAddressListViewModel, dataset: MergeableLiveData<*>, addresses: List<*>?) =
            updateBillingAddressDataset(viewModel, dataset as MergeableLiveData<List<BillingAddressViewModel>>)

        /** The row list's rebuild when the selected address changes. */
        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun onSelectedAddressChanged(viewModel: ParentBillingAddressListViewModel, dataset: MergeableLiveData<*>, address: BillingAddressModel?) =
            updateBillingAddressDataset(viewModel, dataset as MergeableLiveData<List<BillingAddressViewModel>>)
    }
    //endregion
}
