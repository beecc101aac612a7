/*
 * Adapts a two-argument callback to a click listener: any click ignores the clicked view and
 * passes the stored progress model and anchor view.
 */
package com.mimevik.app.controller.adapter

import android.view.View

import com.mimevik.app.model.AchievementProgressModel

class AchievementClickListener (
    private val clickListener: (AchievementProgressModel, View) -> Unit,
    private val progressModel: AchievementProgressModel,
    private val anchorView: View
) : View.OnClickListener {
    override fun onClick(view: View?) {
        clickListener(progressModel, anchorView)
    }
}
