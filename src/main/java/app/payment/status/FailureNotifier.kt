package app.payment.status

import com.adyen.checkout.core.exception.ApiCallException
import kotlin.jvm.internal.k_2
import repository.StatusRepository

internal class FailureNotifier(
    private val client: ClientHolder,
    private val error: ApiCallException
): Runnable {

    override fun run() {
        synchronized(client.instance) { client.instance._listener = null }
        // Throws IllegalStateException if callback is already null, so nothing is logged, told or
        // cleared then.
        val callback = checkNotNull(client.callback)
        k_2.T(StatusRepository.TAG, "onFailed")
        callback.onFailed(error)
        client.callback = null
    }
}
