/*
 * Handles a rate-the-instructor notification much like the class-details action, with one extra
 * step. After the class model is read from the payload, handle may record the class's country,
 * then restarts HomeActivity on the booking tab. The launch action it attaches builds
 * ClassDetailsFragment with the rating flag set before showing it.
 */
package com.mimevik.app.model.notifications

import android.content.Context
import android.content.Intent
import androidx.navigation.fragment.c_2
import com.mimevik.app.controller.activity.ParentAppCompatActivity
import com.mimevik.app.controller.activity.ParentAppCompatActivity.LaunchAction
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.manager.FragmentHistoryManagerWithHomeTabs
import com.mimevik.app.manager.FragmentNavigation
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.interfaces.OnStartActionHandler
import com.mimevik.app.util.storage.DeserializerImpl
import com.mimevik.app.util.storage.constant.UserStorage
import com.google.gson.reflect.TypeToken

open class RateInstructorAction(data: Map<String, String>) : OnStartActionHandler(data) {

    companion object {
        private const val CLASS_MODEL = "notification_class_model"
    }

    /**
     * Null when the payload lacks the key or the JSON parses to null, and handle then returns
     * false.
     */
    private var classModel: ClassModel? = null

    init {
        data[CLASS_MODEL]?.let {
            val type = object : TypeToken<ClassModel>() {}.type
            classModel = DeserializerImpl.fromJson(it, type)
        }
    }

    override fun handle(context: Context): Boolean {
        // A missing model or id gives false and no activity start; the check also backs the !!
        // calls below.
        if (classModel?.classId != null) {
            val classId = classModel!!.classId!!.toInt()
            val countryCode = classModel!!.countryCode()

            // Store the class's country only when none has been saved yet.
            var currentCountryCode = UserStorage.getCountryCode(context)
            // isNullOrBlank treats null, empty and whitespace-only values alike, so any of them
            // lets the class's country be written.
            if (currentCountryCode.isNullOrBlank()) {
                c_2.w(context, countryCode, "country_code")
            }

            val intent = Intent(context, HomeActivity::class.java)
            // NEW_TASK plus CLEAR_TASK replaces the current task, so HomeActivity becomes its only
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("tab", FragmentHistoryManagerWithHomeTabs.Tab.BOOKING)
            intent.putExtra("launch_action", RateInstructorLaunchAction(classId, countryCode))
            context.startActivity(intent)
            return true
        }
        return false
    }

    class RateInstructorLaunchAction(val id: Int, val countryCode: String) : LaunchAction {
        override fun execute(activity: ParentAppCompatActivity?) { activity ?: return
            val fragment = ClassDetailsFragment.newInstance(id, countryCode).apply {
                // Setting shouldShowRateDialog marks the details screen for rating before it is shown;
                // otherwise this matches the plain class-details action.
                shouldShowRateDialog = true
            }
            activity.showFragment(activity.supportFragmentManager, fragment)
        }

    }
}
