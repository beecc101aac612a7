/*
 * Opens a class's details from a notification payload. The constructor reads the class model from
 * the payload's JSON entry once. handle then takes the model's id and country, restarts
 * HomeActivity on the booking tab and attaches a launch action. The activity later runs that
 * action to show ClassDetailsFragment.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import android.content.Intent
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity.LaunchAction
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.FragmentNavigation
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.OnStartActionHandler
import com.mimevik.app.util.storage.DeserializerImpl
import com.google.gson.reflect.TypeToken

class GoToClassDetailsAction(data: Map<String, String>) : OnStartActionHandler(data) {

    companion object {
        private const val CLASS_MODEL = "notification_class_model"
    }

    /**
     * Stays null when the payload has no entry under the key, and handle then returns false.
     */
    private var classModel: ClassModel? = null

    init {
        data[CLASS_MODEL]?.let {
            val type = object : TypeToken<ClassModel>() {}.type
            classModel = DeserializerImpl.fromJson(it, type)
        }
    }

    override fun handle(context: Context): Boolean {
        // A missing model or id gives false and starts nothing; this check is also what makes the
        // following !! calls hold.
        if (classModel?.classId != null) {
            val classId = classModel!!.classId!!.toInt()
            val countryCode = classModel!!.countryCode()
            val intent = Intent(context, HomeActivity::class.java)
            // NEW_TASK with CLEAR_TASK drops the existing task, so HomeActivity starts as its only
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("tab", FragmentHistoryManagerWithHomeTabs.Tab.BOOKING)
            intent.putExtra("launch_action", GoToClassDetailsLaunchAction(classId, countryCode))
            context.startActivity(intent)
            return true
        }
        return false
    }

    class GoToClassDetailsLaunchAction(val id: Int, val countryCode: String) : LaunchAction {
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            activity.showFragment(
                activity.supportFragmentManager,
                ClassDetailsFragment.newInstance(id, countryCode)
            )
        }

    }
}
