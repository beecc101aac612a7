/*
 * Callback whose invoke does nothing; usable wherever a () -> Unit is required.
 */
package com.mimevik.app.controller.activity.home

internal object RestoreAccountNoOp : () -> Unit {
    override fun invoke() = Unit
}
