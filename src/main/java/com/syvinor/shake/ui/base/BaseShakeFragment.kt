/*
 * Base for SDK fragments that looks up the hosting activity as a TicketNavigator once the view
 * exists and forwards close and back requests to it.
 */
package com.syvinor.shake.ui.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.syvinor.shake.internal.TicketNavigator

internal abstract class BaseShakeFragment(
    @LayoutRes contentLayoutId: Int
) : Fragment(contentLayoutId) {

    var listener: TicketNavigator? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the host is not a TicketNavigator, or the view has not been created yet, the listener
        // is null and closeShake and goBack do nothing.
        listener = activity as? TicketNavigator
        super.onViewCreated(view, savedInstanceState)
    }

    fun closeShake() {
        listener?.onShakeClosed()
    }

    fun goBack() {
        listener?.goBack()
    }
}
