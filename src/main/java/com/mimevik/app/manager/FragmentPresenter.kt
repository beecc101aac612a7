package com.mimevik.app.manager

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

object FragmentPresenter {

    /**
     * Shows [fragment] as a dialog over the activity, unless the activity is going away.
     */
    fun present(activity: FragmentActivity, fragmentManager: FragmentManager, fragment: DialogFragment) {
        if (activity.isFinishing || fragmentManager.isStateSaved) return
        fragment.show(fragmentManager, fragment.javaClass.simpleName)
    }
}
