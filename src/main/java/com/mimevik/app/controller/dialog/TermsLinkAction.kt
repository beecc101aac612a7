/*
 * No-argument action that opens the given URL with an ACTION_VIEW intent started through
 * UiUtils.startActivitySafely.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mimevik.app.util.UiUtils

class TermsLinkAction(val context:Context,val url:String):() -> Unit{
    override fun invoke(){
        UiUtils.startActivitySafely(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
