/*
 * Holds the card list and loading state behind the payment methods screen and calls the payment
 * API through Volley. Each fetch or delete passes 1 to o_2.c before it is queued and -1 in
 * whichever callback runs. Success callbacks in the companion update the card list, and both
 * visibility streams are derived from that list.
 */
package com.mimevik.app.controller.fragment.tabmore.account.paymentmethod

import android.app.Application
import android.content.res.Resources
import android.view.View
import androidx.emoji2.text.o_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.android.volley.VolleyError
import com.mimevik.app.api.WebServiceManager
import com.mimevik.app.controller.fragment.LokaliseAwareAndroidViewModel
import com.mimevik.app.model.PaymentMethodModel
import com.mimevik.app.model.responses.ApiResponse
import com.mimevik.app.util.SingleLiveEvent
import com.mimevik.app.util.livedataktx.PeekableLiveData
import com.mimevik.app.util.livedataktx.PostableLiveData
import com.android.volley.RequestQueue

class MoreTabPaymentMethodsViewModel(
    application: Application,
    private val requestQueue: RequestQueue,
    r: Resources,
) : LokaliseAwareAndroidViewModel(application, r) {

    private val _showLoader: PostableLiveData<Int> = PostableLiveData()
    val showLoader: PeekableLiveData<Int> get() = _showLoader

    private val _creditCards: PostableLiveData<List<PaymentMethodModel>> = PostableLiveData()
    val creditCards: PeekableLiveData<List<PaymentMethodModel>> get() = _creditCards

    private val _getPaymentMethodsError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val getPaymentMethodsError: LiveData<VolleyError> get() = _getPaymentMethodsError

    private val _deletePaymentMethodsError: SingleLiveEvent<VolleyError> = SingleLiveEvent()
    val deletePaymentMethodsError: LiveData<VolleyError> get() = _deletePaymentMethodsError

    /**
     * An empty list hides the action button and shows the empty view. A list of one or more cards
     * does the reverse.
     */
    val btnActionVisibility: LiveData<Int> = _creditCards.map(::toButtonVisibility)

    /**
     * Maps the same list as btnActionVisibility, so the two streams change together.
     */
    val emptyViewVisibility: LiveData<Int> = creditCards.map { creditCard -> toEmptyViewVisibility(creditCard) }

    init {
        _showLoader.value = 0
        // Starting with an empty list instead of null keeps the !! in onDeleteSuccess from
        // failing, since later writes only store non-null lists.
        _creditCards.value = emptyList()
    }

    fun deletePaymentMethods(
        paymentMethod: PaymentMethodModel
    ) {
        // A card without a recurring reference or merchant account is skipped silently: no
        // request, no loader change and no error event.
        val recurringDetailReference = paymentMethod.recurringDetail?.recurringDetailReference ?: return
        val merchantAccount = paymentMethod.merchantAccount ?: return

        // The loader count goes up for each pending request and down when it finishes
        o_2.c(_showLoader.value, 1, _showLoader)
        val api = WebServiceManager.getApi().paymentApi()
        api.delete(
            getApplication<Application>(),
            merchantAccount,
            recurringDetailReference,
            { response -> onDeleteSuccess(this, recurringDetailReference, response) },
            { error ->
                o_2.c(_showLoader.value, -1, _showLoader)
                // A failed delete leaves the card in the list and is reported on a stream separate
                // from fetch failures.
                _deletePaymentMethodsError.value = error
            },
        ).setTag(name()).also { requestQueue.add(it) }
    }

    fun getPaymentMethods() {
        o_2.c(_showLoader.value, 1, _showLoader)
        val api = WebServiceManager.getApi().paymentApi()
        api.all(
            getApplication<Application>(),
            { response -> onGetPaymentMethodsSuccess(this, response) },
            { error -> onGetPaymentMethodsError(this, error) },
        ).setTag(name()).also { requestQueue.add(it) }
    }

    companion object {
        @JvmStatic
        fun toEmptyViewVisibility(creditCard: List<PaymentMethodModel>): Int =
            if (creditCard.isEmpty()) View.VISIBLE else View.GONE

        @JvmStatic
        fun toButtonVisibility(creditCard: List<PaymentMethodModel>): Int =
            if (creditCard.isEmpty()) View.GONE else View.VISIBLE

        @JvmStatic
        fun onGetPaymentMethodsSuccess(viewModel: MoreTabPaymentMethodsViewModel, response: ApiResponse<List<PaymentMethodModel>>) {
            // Only the second component of the response is used. A null payload still ends the
            // loading step but keeps the previous list.
            val (_, paymentMethods) = response
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            if (paymentMethods != null) {
                viewModel._creditCards.value = paymentMethods
            }
        }

        @JvmStatic
        fun onDeleteSuccess(viewModel: MoreTabPaymentMethodsViewModel, recurringDetailReference: String, response: ApiResponse<*>?) {
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            // Removes every card whose reference matches, not just the first: with references A,
            // B, A, deleting A leaves only B. The response is ignored, so the list is trimmed
            // locally rather than fetched again.
            viewModel._creditCards.value = viewModel._creditCards.value!!.filter { creditCard ->
                creditCard.recurringDetail?.recurringDetailReference != recurringDetailReference
            }
        }

        @JvmStatic
        fun onGetPaymentMethodsError(viewModel: MoreTabPaymentMethodsViewModel, error: VolleyError) {
            o_2.c(viewModel._showLoader.value, -1, viewModel._showLoader)
            // The failure is posted for the fragment's observer after the loading step is closed.
            viewModel._getPaymentMethodsError.value = error
        }
    }
}
