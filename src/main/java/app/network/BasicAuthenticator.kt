/*
 * Answers an OkHttp authentication challenge by resending the challenged request with a Basic
 * Proxy-Authorization header built from the stored credentials.
 */
package app.network

import java.nio.charset.StandardCharsets
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import okio.ByteString.Companion.toByteString

class BasicAuthenticator(@JvmField val username: String, @JvmField val password: String) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        val auth = "$username:$password"
        // The credentials are encoded as ISO-8859-1 bytes and then as Base64, so "user:pass"
        // becomes "Basic dXNlcjpwYXNz".
        val base64 = "Basic " + auth.toByteArray(StandardCharsets.ISO_8859_1).toByteString().base64()
        val req = response.request
        return req.newBuilder().header("Proxy-Authorization", base64).build()
    }
}
