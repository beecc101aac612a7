/*
 * Does two jobs. As a BSON JSON converter, it writes a value as a boolean or as a NumberLong shell
 * literal depending on kind. Its share method opens a system chooser for sending referral text.
 * The share flow builds a send intent, tags it with the calling package and activity, sanitizes
 * it, and attaches a broadcast callback so a receiver learns which app was picked.
 */
package app.referral

import android.app.Activity
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Build
import androidx.fragment.app.Fragment
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.fragment.tabmore.referfriend.ReferralAppChosenReceiver
import compat.IntentSanitizer
import org.bson.json.StrictJsonWriter

class ReferralShareHandler(val kind: Int) : org.bson.json.Converter<Any?> {

    override fun convert(obj: Any?, jsonWriter: StrictJsonWriter) {
        // Kind 4 expects a Boolean; any other kind expects a Long, and a value of another type or
        // null fails the cast.
        when (kind) {
            4 -> jsonWriter.writeBoolean(obj as Boolean)
            else -> {
                val l = obj as Long
                // values outside the int range are written with a quoted number
                if (l >= -2147483648L && l <= 2147483647L) {
                    jsonWriter.writeRaw(String.format("NumberLong(%d)", l))
                } else {
                    jsonWriter.writeRaw(String.format("NumberLong(\"%d\")", l))
                }
            }
        }
    }

    fun share(fragment: Fragment, message: String) {
        val context: Context? = fragment.activity
        // If the fragment has no activity, nothing is shared.
        if (context != null) {
            val string = context.getString(R.string.app_more_refer_a_friend_native_share_title)
            val intent = Intent().setAction("android.intent.action.SEND")
            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.packageName)
            intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", context.packageName)
            intent.addFlags(524288)
            var context2: Context? = context
            var activity: Activity? = null
            // walk the wrapped contexts until the hosting activity is found
            while (true) {
                // A context that is not a ContextWrapper ends the walk with no activity, so the
                // calling-activity extras are skipped.
                if (context2 !is ContextWrapper) {
                    break
                }
                if (context2 is Activity) {
                    activity = context2
                    break
                }
                context2 = context2.baseContext
            }
            if (activity != null) {
                val componentName: ComponentName = activity.componentName
                intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
                intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
            }
            intent.putExtra("android.intent.extra.TEXT", message as CharSequence)
            intent.setType("text/plain")
            // The action is set again after the extras and any stream extra is removed, so the
            // intent carries plain text only.
            intent.setAction("android.intent.action.SEND")
            intent.removeExtra("android.intent.extra.STREAM")
            IntentSanitizer.sanitize(intent)
            // From API 31 a different PendingIntent flag value is used.
            val i = if (Build.VERSION.SDK_INT >= 31) 167772160 else 134217728
            fragment.startActivity(
                Intent.createChooser(
                    intent,
                    string,
                    PendingIntent.getBroadcast(context, 0, Intent(context, ReferralAppChosenReceiver::class.java), i).intentSender
                )
            )
        }
    }
}
