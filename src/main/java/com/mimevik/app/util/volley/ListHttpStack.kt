package com.mimevik.app.util.volley

import com.android.volley.toolbox.HurlStack
import java.net.HttpURLConnection
import java.net.URL

/**
 * Volley's HttpURLConnection stack that lets each of the given steps adjust a connection before it
 * is used; with an empty list it behaves as a plain HurlStack.
 */
class ListHttpStack(private val steps: List<(HttpURLConnection) -> Unit>) : HurlStack() {

    override fun createConnection(url: URL): HttpURLConnection {
        val connection = super.createConnection(url)
        steps.forEach { it(connection) }
        return connection
    }
}
