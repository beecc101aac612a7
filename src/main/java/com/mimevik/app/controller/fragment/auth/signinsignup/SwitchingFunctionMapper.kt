/*
 * A LiveData mapping function whose computation is picked by selector. Selector 0 checks Facebook
 * login availability from a settings list, and 1 checks tax number visibility from country rules.
 * Any other selector calls receiver2 as a function returning LiveData. Mismatched receiver or
 * input types throw ClassCastException.
 */
package com.mimevik.app.controller.fragment.auth.signinsignup

import android.app.Application
import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import com.mimevik.app.model.SettingModel
import com.mimevik.app.controller.fragment.tabmore.account.personaldetails.MoreTabPersonalDetailsViewModel

class SwitchingFunctionMapper(private val selector: Int, private val receiver2: Any?) : Function<Any?, Any?> {
    override fun apply(inp: Any?): Any? = when(selector) {
        0 -> AuthEntryChoiceViewModel.isFacebookLoginEnabled(receiver2 as Application, inp as List<SettingModel>)
        1 ->MoreTabPersonalDetailsViewModel.taxNumberVisibilityFor(receiver2 as MoreTabPersonalDetailsViewModel, inp as MoreTabPersonalDetailsViewModel.CountryRules)
        else -> (receiver2 as (Any?) -> Any?).invoke(inp) as LiveData<*>
    }
}
