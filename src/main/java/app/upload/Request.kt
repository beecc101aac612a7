/*
 * Describes one upload: id, description, URL, headers, body and optional content type.
 */
package app.upload

data class Request(val id: String, val description: String, val url: String,
                   val headers: Map<String,String>, val body: ByteArray, val contentType: String?)
