/*
 * A callback that opens the challenge details screen for a clicked challenge, passing the model in
 * through the fragment arguments.
 */
package com.mimevik.app.controller.fragment.tabchallenge.main

import android.os.Bundle
import com.mimevik.app.controller.fragment.tabchallenge.challengedetails.ChallengeTabChallengeDetailsFragment
import com.mimevik.app.model.ChallengeModel

internal class ChallengeDetailsOpener(val fragment: ChallengeTabMainFragment) : (ChallengeModel) -> Unit {
    override fun invoke(model: ChallengeModel) {
        val challengeFragment = ChallengeTabChallengeDetailsFragment()
        val args = Bundle()
        // The details fragment has to read the model back under this same "challenge" key, and
        // putSerializable requires ChallengeModel to be Serializable.
        args.putSerializable("challenge", model)
        challengeFragment.arguments = args
        fragment.startFragment(challengeFragment)
    }
}
