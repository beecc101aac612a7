/*
 * Click listener that passes its fixed challenge to the given callback, ignoring which view was
 * clicked.
 */
package com.mimevik.app.controller.adapter

import android.view.View
import com.mimevik.app.model.ChallengeModel

internal class ChallengeClickListener(
    private val challenge: ChallengeModel,
    private val onChallengeSelected: (ChallengeModel) -> Unit
) : View.OnClickListener {
    override fun onClick(v: View?) {
        onChallengeSelected(challenge)
    }
}
