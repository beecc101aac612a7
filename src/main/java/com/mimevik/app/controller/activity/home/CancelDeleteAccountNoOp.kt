/*
 * Callback whose invoke does nothing; usable wherever a () -> Unit is required.
 */
package com.mimevik.app.controller.activity.home

internal object CancelDeleteAccountNoOp : () -> Unit {
    override fun invoke() = Unit
}
