/*
 * Transformer with two modes. Kind 0 treats value as the view model and the input as CountryRules
 * and returns passportVisibilityFor of the two. Any other kind ignores the input and resolves the
 * feature flag held in value.
 */
package com.mimevik.app.controller.fragment.tabmore.account.personaldetails

import com.mimevik.app.manager.FeatureFlagManager
import transform.Transformer

class PersonalDetailsResultMapper(private val kind: Int, private val value: Any) : Transformer {
    override fun apply(input: Any?): Any? {
        return when (kind) {
            0 -> MoreTabPersonalDetailsViewModel.passportVisibilityFor(
                value as MoreTabPersonalDetailsViewModel,
                input as MoreTabPersonalDetailsViewModel.CountryRules
            )

            else -> value.let {
                val flag = it as FeatureFlagManager.FeatureFlag
                // A null shared client gives a null treatment, which matches neither string branch
                // and falls through to the flag's fallback.
                when (FeatureFlagManager.sharedClient?.getTreatment(flag.key)) {
                    "" -> true
                    "" -> false
                    else -> flag.fallback
                }
            }

        }
    }
}
