package com.mimevik.app.controller.fragment.tabhome.main

import android.content.Context
import com.google.firebase.perf.session.SessionManager

/**
 * Arguments are untyped. Type 0 needs a fragment, a function name and an argument string. Other
 * types need SessionManager, Context and sf.a_2.
 */
class HomeTabMainScriptRunnable(
    private val type: Int,
    private val p0: Any,
    private val p1: Any,
    private val p2: Any
) : Runnable {

    /**
     * p2 is inserted verbatim, so "f" and "1" run f(1, false).
     */
    fun run0() {
        (p0 as HomeTabMainFragment).webView?.evaluateJavascript("${p1 as String}(${p2 as String}, false)", null)
    }

    fun run1() {
        SessionManager.b(p0 as SessionManager, p1 as Context, p2 as sf.a_2)
    }

    override fun run() {
        when (type) {
            0 -> run0()
            else -> run1()
        }
    }
}
