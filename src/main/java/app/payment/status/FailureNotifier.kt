package app.payment.status

import com.adyen.checkout.core.exception.ApiCallException
import kotlin.jvm.internal.k_2
import repository.StatusRepository

internal class FailureNotifier(
    private val client: ClientHolder,
    @Suppress("UNUSED_PARAMETER") error: ApiCallException
): Runnable {

    override fun run() {
        synchronized(client.instance) { client.instance._listener = null }
        // Throws IllegalStateException if callback is already null, so nothing is logged or
        // cleared then.
        checkNotNull(client.callback)
        k_2.T(StatusRepository.TAG, "onFailed")
        client.callback = null
    }
}
