/*
 * Converts a java.net.URI into a java.net.URL; implementations decide how.
 */
package app.network

import java.net.URI
import java.net.URL

interface UriToUrlConverter {
    fun toUrl(uri: URI): URL
}
