/*
 * Vertical LinearLayoutManager that reports it cannot scroll on either axis, so the RecyclerView
 * using it never scrolls its own items.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class NonScrollingLinearLayoutManager(context:Context):LinearLayoutManager(context,RecyclerView.VERTICAL,false){

    override fun canScrollHorizontally()= false

    override fun canScrollVertically()= false
}
