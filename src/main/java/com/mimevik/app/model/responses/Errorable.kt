/*
 * Error responses expose a key, source label and localized message.
 */
package com.mimevik.app.model.responses

import android.content.Context

interface Errorable {
    val key: String?
    val source:String

    fun getTranslatedMessage(context: Context):String?
}
