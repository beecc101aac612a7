package app.payment.status

import com.adyen.checkout.components.status.api.StatusConnectionTask

/**
 * A status call in flight: the client that started it and the callback its result goes to, which
 * the notifiers clear once they have run.
 */
class ClientHolder(
    val instance: PaymentStatusClient,
    var callback: StatusConnectionTask.StatusCallback?
)
