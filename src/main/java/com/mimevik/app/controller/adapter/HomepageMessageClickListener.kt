/*
 * Sends a tap on a homepage message row to onActionClick with the row position and false.
 */
package com.mimevik.app.controller.adapter

import android.view.View

class HomepageMessageClickListener(
    private val adapter: HomepageMessageAdapter,
    private val position: Int,
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.onActionClick.invoke(position, false)
    }

}
