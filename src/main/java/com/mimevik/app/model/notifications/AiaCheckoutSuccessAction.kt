/*
 * Handles a checkout-success notification in two ways, both fed by the session JSON that init
 * parses from the data map. getLiveAction marks that session to show a ripple and wraps it in an
 * action that opens SessionListDialog for its club on a running HomeActivity. handle instead
 * cold-starts HomeActivity on the activity tab, with a launch action that switches
 * ActivityTabMainFragment to its tab at index 1.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import android.content.Intent
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.dialog.SessionListDialog
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.model.ClubModel
import com.mimevik.app.model.SessionModel
import com.mimevik.app.model.interfaces.OnStartActionHandler
import com.mimevik.app.util.storage.DeserializerImpl
import com.google.gson.reflect.TypeToken
import app.tabmain.ActivityTabMainFragment

class AiaCheckoutSuccessAction(data: Map<String, String>) : OnStartActionHandler(data) {

    companion object {
        private const val SESSION_MODEL = "notification_session_model"
    }

    class AiaCheckoutLiveAction(val session: SessionModel?) :
        ParentAppCompatActivity.LaunchAction {
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            val homeActivity = activity as? HomeActivity
            if (homeActivity != null) {
                // Nothing is shown unless the session, its clubId and the club returned by
                // fromLegacyClubId are all non-null; on success clubId is overwritten with that
                // club's id before the dialog receives the session.
                session?.clubId?.also { clubId ->
                    ClubModel.fromLegacyClubId(homeActivity, clubId.toInt())?.also {
                        session.clubId = it.id
                        SessionListDialog(homeActivity, session) {
                            homeActivity.historyManager.currentFragment?.trackScreen()
                        }.show()
                    }
                }
            }
        }
    }

    class AiaCheckoutLaunchAction() : ParentAppCompatActivity.LaunchAction {
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            val homeActivity = activity as? HomeActivity
            (homeActivity?.historyManager?.currentFragment as? ActivityTabMainFragment)
                ?.selectTab(1)
        }
    }

    private var session: SessionModel? = null

    /**
     * If the key is absent, session stays null, and the live action later does nothing.
     */
    init {
        data[SESSION_MODEL]?.also {
            val type = object : TypeToken<SessionModel?>() {}.type
            session = DeserializerImpl.fromJson(it, type)
        }
    }

    override fun getLiveAction(): ParentAppCompatActivity.LaunchAction? {
        // The returned action holds this same session object, so the flag reaches the dialog.
        session?.showRipple = true
        return AiaCheckoutLiveAction(session)
    }

    override fun handle(context: Context): Boolean {
        val intent = Intent(context, HomeActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("tab", FragmentHistoryManagerWithHomeTabs.Tab.ACTIVITY)
        intent.putExtra("launch_action", AiaCheckoutLaunchAction())
        context.startActivity(intent)
        return true
    }
}
