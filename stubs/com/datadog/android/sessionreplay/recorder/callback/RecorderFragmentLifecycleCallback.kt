// Stand-in for Datadog session replay (not served): tells the recorder when a dialog fragment's window appears or goes away.
package com.datadog.android.sessionreplay.recorder.callback

import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class RecorderFragmentLifecycleCallback(
    private val onWindowRefreshedCallback: OnWindowRefreshedCallback?
) : FragmentManager.FragmentLifecycleCallbacks() {

    interface OnWindowRefreshedCallback {
        fun onWindowsAdded(windows: List<Window>)
        fun onWindowsRemoved(windows: List<Window>)
    }

    override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
        super.onFragmentResumed(fm, f)
        val window = (f as? DialogFragment)?.dialog?.window ?: return
        onWindowRefreshedCallback?.onWindowsAdded(listOf(window))
    }

    override fun onFragmentPaused(fm: FragmentManager, f: Fragment) {
        super.onFragmentPaused(fm, f)
        val window = (f as? DialogFragment)?.dialog?.window ?: return
        onWindowRefreshedCallback?.onWindowsRemoved(listOf(window))
    }
}
