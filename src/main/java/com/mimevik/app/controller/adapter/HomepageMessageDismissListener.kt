/*
 * Sends a tap on the dismiss button to onActionClick with the row position and true, which marks a
 * dismiss.
 */
package com.mimevik.app.controller.adapter

import android.view.View

class HomepageMessageDismissListener(
    private val adapter: HomepageMessageAdapter,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        adapter.onActionClick.invoke(position, true)
    }
}
