/*
 * Sends one status request as JSON and parses the reply. The request is serialized to a JSON
 * object, encoded with the platform default charset and posted, and the response bytes are decoded
 * the same way before being deserialized.
 */
package app.payment.status

import com.adyen.checkout.components.status.model.StatusRequest
import com.adyen.checkout.components.status.model.StatusResponse
import com.adyen.checkout.core.api.Connection
import java.nio.charset.Charset
import kotlin.jvm.internal.k_2
import com.adyen.checkout.core.log.LogUtil as LogTagProvider
import org.json.JSONObject

class StatusConnection(
    url: String,
    private val request: StatusRequest
) : Connection<StatusResponse>(url) {

    override fun call(): StatusResponse {
        k_2.e1(tag, "call - $url")
        val json = post(
            CONTENT_TYPE_JSON_HEADER,
            StatusRequest.SERIALIZER.serialize(request).toString().toByteArray(Charset.defaultCharset()),
        )
        // Throws if the response body is not a JSON object.
        return StatusResponse.SERIALIZER.deserialize(JSONObject(String(json, Charset.defaultCharset())))
    }

    companion object {
        val tag = LogTagProvider.getTag()
    }
}
