/*
 * On every resume, passes the host activity, the subclass's screen key and its runtime simple
 * class name to k_2.c1; nothing is passed while no activity is attached.
 */
package com.mimevik.app.controller.fragment

import androidx.fragment.app.Fragment
import com.mimevik.app.util.Analytics
import kotlin.jvm.internal.k_2

/**
 * A base class for all fragments that tracks their screen
 * name.
 */
abstract class AnalyticsFragment : Fragment() {

    abstract val analyticsName: Analytics.Screen

    fun name(): String = javaClass.simpleName

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        trackScreen()
    }

    fun trackScreen() {
        trackScreen(analyticsName.key)
    }

    fun trackScreen(key: String) {
        activity?.let {
            k_2.c1(it, key, name())
        }
    }
}
