package app.tasks

import android.content.Context
import android.util.Xml
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayDeque
import java.util.concurrent.Executor
import org.xmlpull.v1.XmlPullParser

/**
 * The app's locale tags as stored on the device, and the executor that reads and writes them in
 * order.
 */
object LocaleTags {

    private const val FILE = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
    private const val TAG_LOCALES = "locales"
    private const val ATTR_LOCALES = "application_locales"

    /**
     * Runs its tasks one at a time, in the order given, on the wrapped executor.
     */
    class SerialExecutor(private val executor: Executor) : Executor {
        private val tasks = ArrayDeque<Runnable>()
        private var active: Runnable? = null

        @Synchronized
        override fun execute(command: Runnable) {
            tasks.add(DispatchRunnable(0, this, command))
            if (active == null) {
                scheduleNext()
            }
        }

        @Synchronized
        fun scheduleNext() {
            active = tasks.poll()
            active?.let { executor.execute(it) }
        }
    }

    /**
     * The comma-separated tags stored for the app, for example "en-GB,nl"; empty when none are
     * stored or the file can't be read.
     */
    @JvmStatic
    fun forContext(context: Context): String {
        var tags = ""
        val input: FileInputStream = try {
            context.openFileInput(FILE)
        } catch (e: FileNotFoundException) {
            return tags
        }
        try {
            val parser = Xml.newPullParser()
            parser.setInput(input, "UTF-8")
            val outerDepth = parser.depth
            var type = parser.next()
            while (type != XmlPullParser.END_DOCUMENT && (type != XmlPullParser.END_TAG || parser.depth > outerDepth)) {
                if (type == XmlPullParser.START_TAG && parser.name == TAG_LOCALES) {
                    tags = parser.getAttributeValue(null, ATTR_LOCALES) ?: ""
                    break
                }
                type = parser.next()
            }
        } catch (e: Exception) {
            tags = ""
        } finally {
            input.close()
        }
        return tags
    }
}
