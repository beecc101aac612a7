package com.mimevik.app.controller.fragment.tabhome.main

import android.app.Activity
import com.mimevik.app.model.viewModel.AppDataViewModel
import com.google.gson.Gson
import actions.VoidAction
import retrofit2.Callback

// kind selects the deferred work: 0 calls into the web view, 1 retries in the app data view model, else reports a call failure
class HomeTabDeferredTask(val kind: Int, val target: Any?, val argument: Any?, val extra: Any?) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (kind) {
            0 -> {
                val navigationInterface = target as HomeTabMainFragment.EWSNavigationInterface
                val jsMethodName = argument as String
                val rightMenuData = extra as HomeTabMainFragment
                // The topics go to the script as Gson JSON, followed by false. When webView is
                // null the call is skipped.
                navigationInterface.webView?.evaluateJavascript("$jsMethodName(${Gson().toJson(rightMenuData.topics)}, false)", null)
            }
            // The three fields must be an AppDataViewModel, an Activity and a VoidAction, in that
            // order.
            1 -> AppDataViewModel.retryFetchCountryData(target as AppDataViewModel, argument as Activity, extra as VoidAction)
            else -> {
                val call = target as retrofit2.Call<Any?>
                val callback = argument as Callback<Any?>
                val t = extra as Throwable
                // The failure is reported against the call passed as target.
                callback.onFailure(call, t)
            }
        }
    }
}
