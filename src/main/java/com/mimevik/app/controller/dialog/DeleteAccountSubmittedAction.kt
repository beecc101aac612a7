/*
 * A (View) -> Unit click handler type whose constructor is protected.
 */
package com.mimevik.app.controller.dialog

import android.view.View

class DeleteAccountSubmittedAction protected constructor():(View) -> Unit {
    override fun invoke(view:View){
        throw NullPointerException()
    }
}
