/*
 * Builds a vertical, non-reversed LinearLayoutManager that uses the ChooseMembershipDialog's owner
 * activity as its context.
 */
package com.mimevik.app.controller.dialog

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ChooseMembershipLayoutManagerFactory(val dialog:ChooseMembershipDialog):() -> LinearLayoutManager{
    override fun invoke()= LinearLayoutManager(dialog.getOwnerActivity(), RecyclerView.VERTICAL, false)
}
