/*
 * Explains membership tiers and tells the user how many more swipes are needed to reach the next
 * tier. The button dismisses the dialog through ClickActionListener's TIER_DIALOG_ACCEPT branch.
 */
package com.mimevik.app.controller.dialog

import android.content.Context
import android.widget.TextView
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.ui.AnimatedButton
import com.mimevik.app.util.Analytics
import com.mimevik.app.util.storage.constant.UserStorage

class TierExplanationDialog(context: Context, onDismissCallback: () -> Unit) : BaseDialog(context, onDismissCallback) {
    init {
        findViewById<AnimatedButton>(R.id.dialogButton)!!.setOnClickListener(ClickActionListener(
            ClickActionListener.TIER_DIALOG_ACCEPT, this))
        // If no tier is stored, the message view keeps its layout text.
        UserStorage.getTier(this.context)?.apply {
            findViewById<TextView>(R.id.nextTierMessage)?.apply {
                // A null swipeUp or rawProgress counts as 0. For example, swipeUp 10 and
                // rawProgress 7 give 3 swipes left, while any result of 0 or less shows the
                // qualified-for-next-tier message instead.
                val swipesLeft = ((tier?.swipeUp ?: 0) - (rawProgress ?: 0))
                text = if(swipesLeft > 0) {
                    this@TierExplanationDialog.context.getString(R.string.swipe_into_your_club_x_times, swipesLeft)
                } else {
                    this@TierExplanationDialog.context.getString(R.string.you_are_quilified_for_next_tier)
                }

            }

        }
    }

    override fun inflateLayout() {
        setContentView(R.layout.dialog_tier_explanation)
    }

    override val screen: Analytics.Screen
        get() = Analytics.Screen.DIALOG_USER_TIER

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
