/*
 * Supplies a SurveyPrompter by resolving it from Koin on every invocation, through the given
 * component.
 */
package com.mimevik.app.controller.fragment.tabhome.main

import android.content.ComponentCallbacks
import com.mimevik.app.util.SurveyPrompter
import org.koin.android.ext.android.get
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class SurveyPrompterInjection(
    private val callbacks: ComponentCallbacks
) : () -> SurveyPrompter {

    /**
     * Both values stay null, so the lookup uses the unqualified SurveyPrompter definition with no
     * parameters.
     */
    private val qualifier: Qualifier? = null

    private val parameters: ParametersDefinition? = null

    // Resolves the SurveyPrompter from the Koin scope of the given component
    override fun invoke(): SurveyPrompter = callbacks.get(qualifier, parameters)

}
