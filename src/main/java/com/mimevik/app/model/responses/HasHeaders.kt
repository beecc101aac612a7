/*
 * Lets a response carry an optional map of string headers.
 */
package com.mimevik.app.model.responses

interface HasHeaders<T> {
    var headers: Map<String, String>?
}
