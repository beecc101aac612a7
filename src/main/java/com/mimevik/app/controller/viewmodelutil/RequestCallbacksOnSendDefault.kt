/*
 * Holds a no-op handler that takes nothing and returns Unit.
 */
package com.mimevik.app.controller.viewmodelutil

internal object RequestCallbacksOnSendDefault : () -> Unit {
    override fun invoke(): Unit = Unit
}
