/*
 * Calls the fragment's trackScreen when invoked and does nothing else.
 */
package com.mimevik.app.controller.fragment.other.classdetails

internal class ClassConfirmationDismissAction(
    private val fragment: ClassDetailsFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.trackScreen()
    }
}
