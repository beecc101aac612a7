/*
 * Holds billing-address state and sends the create, delete, list and update requests through a
 * shared Volley RequestQueue. Each request method first passes count with 1 to o_2.c. It then
 * builds a request from the billing address API and gives it a success listener and an error
 * listener, both of which receive this view model and the caller's callbacks; then it tags and
 * enqueues the request. The address list and the current selection are LiveData read from user
 * storage, so selectDefaultBillingAddress works on whatever was last stored there. The fields
 * ending in Live refer to the same objects as their counterparts, not copies.
 */
package com.mimevik.app.controller.viewmodelutil

import android.annotation.SuppressLint
import android.app.Application
import androidx.emoji2.text.o_2
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.activity.InstructorErrorListener
import com.mimevik.app.controller.activity.TopicErrorListener
import com.mimevik.app.controller.fragment.other.classdetails.DeleteAccountErrorListener
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsSwitchErrorListener
import com.mimevik.app.controller.fragment.other.classdetails.LoadPageErrorListener
import com.mimevik.app.model.BillingAddressModel
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.mimevik.app.util.storage.live.LiveStorageDispatcher
import com.android.volley.RequestQueue

@SuppressLint("UseCompatLoadingForDrawables")
class BillingAddressViewModel2(val application: Application,
                               val requestQueue: RequestQueue) {
    /**
     * Starts at 0. Every request method passes it to o_2.c with 1, and CallbackResponseListener's
     * billing branch passes it with -1 after a delete succeeds.
     */
    val count = PostableLiveData<Int>().apply { value = 0 }
    val billingAddresses =
        LiveStorageDispatcher.userStorage.billingAddresses.getLiveData(application)
    val selectedBillingAddressLive =
        LiveStorageDispatcher.userStorage.selectedBillingAddress.getLiveData(application)
    val saveError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val deleteError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val loadError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val updateError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val countLive = count
    val billingAddressesLive = billingAddresses
    val saveErrorLive = saveError
    val deleteErrorLive = deleteError
    val loadErrorLive = loadError
    val updateErrorLive = updateError

    fun saveBillingAddress(billingAddress: BillingAddressModel,
                           callbacks: RequestCallbacks<BillingAddressModel>) {
        o_2.c(count.value, 1, count)

        callbacks.onSend()

        // Every request in this class gets the CanManageBillingAddresses tag, so Volley's
        // cancelAll with that tag drops all pending billing-address requests at once. The queue
        // runs the request asynchronously and later calls exactly one of the two listeners.
        WebServiceManager.getApi().getBillingAddressApi()
            .createAddressRequest(application, billingAddress, IdpConnectSuccessListener(this, callbacks, 2),
                TopicErrorListener(2, this, callbacks))
            .also { it.tag = "CanManageBillingAddresses" }
            .also { requestQueue.add(it) }
    }

    fun deleteBillingAddress(addressId: Int,
                             callbacks: RequestCallbacks<Unit>) {
        o_2.c(count.value, 1, count)

        // CallbackResponseListener with kind 1 takes its BillingAddressViewModel2 branch. That
        // branch passes count with -1 to o_2.c and then calls onSuccess(Unit).
        WebServiceManager.getApi().getBillingAddressApi()
            .createDeleteAddressRequest(application, addressId,
                CallbackResponseListener(this, callbacks, 1),
                    DeleteAccountErrorListener(this, callbacks))
            .also { it.tag = "CanManageBillingAddresses" }
            .also { requestQueue.add(it) }
    }

    fun loadBillingAddresses(callbacks: RequestCallbacks<List<BillingAddressModel>>) {
        o_2.c(count.value, 1, count)

        callbacks.onSend()

        WebServiceManager.getApi().getBillingAddressApi()
            .createAddressesRequest(application, IdpResponseListener(2, this, callbacks), LoadPageErrorListener(this, callbacks), )
            .also { it.tag = "CanManageBillingAddresses" }
            .also { requestQueue.add(it) }
    }

    /**
     * Decides what gets written under the selected_billing_address key. An empty or absent list
     * writes null. Otherwise the stored selection is kept if its id is still in the list, else the
     * first address flagged default is used, else the first address. Example: list ids [4, 7, 9],
     * with 9 default and stored id 7, keeps 7; if the stored id were 3, address 9 is written.
     */
    fun selectDefaultBillingAddress() {
        val billingAddresses = this.billingAddresses.peekValue() as List<BillingAddressModel>?

        if (billingAddresses.isNullOrEmpty()) {
            androidx.navigation.fragment.c_2.w(application, null, "selected_billing_address")
        } else {
            val selectedBillingAddress = selectedBillingAddressLive.peekValue() as BillingAddressModel?

            selectedBillingAddress?.also { selectedBillingAddress ->
                val billingAddressPeek = billingAddresses.firstOrNull {
                    it.id == selectedBillingAddress.id
                }

                if (billingAddressPeek != null) {
                    // Writes back the stored selection object, not the matching list entry, so
                    // newer field values in the list are not copied into it.
                    androidx.navigation.fragment.c_2.w(application,
                        selectedBillingAddress, "selected_billing_address")
                    // Returning here skips the default-address fallback below.
                    return
                }
            }

            val firstDefaultBillingAddressPeek = billingAddresses.firstOrNull {
                // Comparing with == true makes a null default count as not default.
                it.default == true
            }

            if (firstDefaultBillingAddressPeek == null) {
                // first() cannot throw here because the empty list was handled in the first
                // branch.
                androidx.navigation.fragment.c_2.w(application,
                    billingAddresses.first(), "selected_billing_address")
            } else {
                androidx.navigation.fragment.c_2.w(application,
                    firstDefaultBillingAddressPeek, "selected_billing_address")
            }
        }
    }

    fun updateBillingAddress(id: Int,
                             billingAddress: BillingAddressModel,
                             callbacks: RequestCallbacks<BillingAddressModel>) {
        o_2.c(count.value, 1, count)

        WebServiceManager.getApi().getBillingAddressApi()
            .createUpdateAddressRequest(application, id, billingAddress,
                IdpSuccessListener(this, callbacks, 2), InstructorErrorListener(1, this, callbacks))
            .also { it.tag = "CanManageBillingAddresses" }
            .also { requestQueue.add(it) }
    }
}
