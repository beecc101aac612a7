/*
 * Singleton factory that creates a new MembershipCardAdapter, with both arguments null, on each
 * call.
 */
package com.mimevik.app.controller.dialog

import com.mimevik.app.controller.adapter.MembershipCardAdapter

object MembershipAdapterFactory:() -> MembershipCardAdapter{
    override fun invoke()= MembershipCardAdapter(null,null)
}
