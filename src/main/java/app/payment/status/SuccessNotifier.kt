/*
 * Clears the instance's listener under its lock, hands the response to the callback, then drops
 * it; a null callback throws.
 */
package app.payment.status

import com.adyen.checkout.components.status.model.StatusResponse

internal class SuccessNotifier(
    private val client: ClientHolder,
    private val response: StatusResponse
): Runnable {

    override fun run() {
        synchronized(client.instance) { client.instance._listener = null }
        client.callback!!.onSuccess(response)
        client.callback = null
    }
}
