package app.network

import app.logging.ErrorLogger
import java.net.URI
import java.net.URL
import okhttp3.HttpUrl

class OkHttpUriConverter : UriToUrlConverter {
    @JvmField
    val urlBuilder = HttpUrl.Builder()

    override fun toUrl(uri: URI): URL {
        urlBuilder.fragment(uri.fragment)

        urlBuilder.host(uri.host)

        // HttpUrl accepts only http or https here; any other scheme throws out of this method.
        urlBuilder.scheme(uri.scheme)

        urlBuilder.query(uri.query)

        // An invalid path, such as one without a leading "/", is logged and the build continues with "/".
        try {
            urlBuilder.encodedPath(uri.path)
        } catch (exc: IllegalArgumentException) {
            ErrorLogger.d(exc)
            urlBuilder.encodedPath("/")
        }

        // URI.port is -1 when absent; 1..65535 is set on the builder, otherwise the scheme's default port.
        if (uri.port > 0 && uri.port <= 65535) {
            try {
                urlBuilder.port(uri.port)
            } catch (exc: IllegalArgumentException) {
                ErrorLogger.d(exc)
            }
        } else {
            urlBuilder.port(HttpUrl.defaultPort(uri.scheme.lowercase()))
        }

        val url = urlBuilder.build()
        return url.toUrl()
    }

}
