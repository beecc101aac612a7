package com.mimevik.app.controller.fragment.tabhome.main

import android.content.Context
import com.google.firebase.perf.session.SessionManager

/**
 * Arguments are untyped. Type 0 needs a fragment, a function name and an argument string. Other
 * types need SessionManager and Context (the manager supplies its current session).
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
        (p0 as SessionManager).setApplicationContext(p1 as Context)
    }

    override fun run() {
        when (type) {
            0 -> run0()
            else -> run1()
        }
    }
}
