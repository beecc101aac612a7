/*
 * Posts a fixed row position to a MembershipCardAdapter's selectedPosition event when that row is
 * clicked.
 */
package com.mimevik.app.controller.adapter

import android.view.View

class PositionClickListener(private val adapter: MembershipCardAdapter, private val position: Int) :
    View.OnClickListener {

    override fun onClick(view: View) {
        adapter.selectedPosition.value = position
    }
}
