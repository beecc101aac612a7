/*
 * Click handler that looks up the club of the refund dialog's booking and opens the dialer with
 * the club's phone number. The dialog stays open.
 */
package com.mimevik.app.controller.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import com.mimevik.app.util.UiUtils

class RefundDialPhoneAction(val dialog:RefundInfoDialog):(View) -> Unit{
    override fun invoke(view:View){
        dialog.run {
            val clubModel = booking.club(context)
            val number = clubModel.clubPhoneNumber
            // A null, empty or whitespace-only number starts nothing. ACTION_DIAL only prefills
            // the dialer and does not place the call.
            if(number!=null && number.trim().length>0) {
                UiUtils.startActivitySafely(context, Intent(Intent.ACTION_DIAL).apply {
                    data = Uri.parse("tel:$number")
                })
            }
        }
    }
}
