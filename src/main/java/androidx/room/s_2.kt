/*
 * Runnable whose tag a selects its task. Tag 2 reads the files left in an NDK crash directory into
 * a_2's fields, then calls its c(). Other tags end a delayed command with no constraints, refresh
 * a fragment or invoke a file observer's callback.
 */
package androidx.room

import com.datadog.android.core.internal.persistence.file.d
import com.datadog.android.core.internal.persistence.file.g
import com.datadog.android.core.internal.persistence.file.k
import com.datadog.android.v2.api.InternalLogger
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment

public class s_2(@JvmField public val a: Int, @JvmField public val b: Any?) : Runnable {
    override public fun run(): Unit {
    when(this.a) {
        0 -> {
            throw NullPointerException()
        }

        // An empty list is passed as the set of unmet constraints.
        1 -> {
            (
                this.b as androidx.work.impl.background.systemalarm.DelayMetCommandHandler
            ).onAllConstraintsNotMet(emptyList())
        }

        2 -> {
            val handler = this.b as com.datadog.android.rum.internal.ndk.a_2
            handler.i.let { ndkDir ->
                if (ndkDir.d()) {
                    // The directory is read only when ndkDir.d() is true; otherwise nothing is
                    // read and handler.c() is not called.
                    try {
                        // Read the files the NDK crash reporter left in its directory
                        ndkDir.g()?.forEach { file ->
                            val fileName = file.name
                            if (fileName != null) {
                                // The hash code picks a branch, and equals then confirms the exact
                                // name, so any other file name, including one that shares a hash
                                // code, is skipped.
                                when (fileName.hashCode()) {
                                    -528983909 -> if (fileName.equals("network_information")) {
                                        val networkInformationFileContent =
                                            handler.h.a(file)
                                        // An empty network_information file sets m to null instead
                                        // of an empty string; non-empty bytes are decoded as
                                        // UTF-8.
                                        handler.m =
                                            if (networkInformationFileContent.isEmpty())
                                                null
                                            else
                                                String(networkInformationFileContent, kotlin.text.Charsets.UTF_8)
                                    }

                                    75377097 -> if (fileName.equals("last_view_event")) {
                                        // The last_view_event file is handed to a_2.e along with
                                        // handler.g, and the result is stored in j.
                                        handler.j = com.datadog.android.rum.internal.ndk.a_2.e(file, handler.g)
                                    }

                                    408381112 -> if (fileName.equals("user_information")) {
                                        val userInformationFileContent = handler.h.a(file)
                                        // Like network_information, an empty user_information file
                                        // leaves k null.
                                        handler.k =
                                            if (userInformationFileContent.isEmpty())
                                                null
                                            else
                                                String(userInformationFileContent, kotlin.text.Charsets.UTF_8)
                                    }

                                    1847397036 -> if (fileName.equals("crash_log")) {
                                        handler.l = file.k()
                                    }
                                }
                            }
                        }
                    } catch (securityError: SecurityException) {
                        // A SecurityException from listing or reading is logged at error level to
                        // both the maintainer and the telemetry targets, and is not rethrown.
                        handler.f.a(
                            InternalLogger.Level.ERROR,
                            androidx.work.impl.a0_2.s(
                                arrayOf(
                                    InternalLogger.Target.MAINTAINER,
                                    InternalLogger.Target.TELEMETRY
                                )
                            ), "Error while trying to read the NDK crash directory", securityError
                        )
                    } finally {
                        // c() runs after the read whether it finished or threw, so it still sees
                        // the fields set before any failure.
                        handler.c()
                    }
                }
            }
        }

        3 -> {
            (this.b as ClassDetailsFragment).autoRefresh()
        }

        else -> {
            (this.b as com.syvinor.shake.internal.helpers.FileChangeObserver).callback?.invoke()
        }
    }
    }
}
