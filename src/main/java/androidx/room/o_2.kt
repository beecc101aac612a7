/*
 * Runnable whose constructor tag a selects one of three tasks run() performs on b and c. With 0 it
 * notifies the invalidation tracker's observers of changed table names, skipping any observer
 * whose isRemote is true. With 1 it loads a topic's picture into a tile's background image. With
 * any other value it reports a scheduler job as finished.
 */
package androidx.room

import android.app.job.JobParameters
import android.app.job.JobService
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.adapter.TopicTileAdapter
import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService
import androidx.arch.core.internal.SafeIterableMap

public class o_2(
    @JvmField public val a: Int,
    @JvmField public val b: Any?,
    @JvmField public val c: Any?
) : Runnable {
    override public fun run(): Unit {
    when(this.a) {
        0 -> {
            val clientClass = Class.forName("androidx.room.MultiInstanceInvalidationClient")
            val client = clientClass.cast(this.b)
            // copyOf hands the observers a separate array, so they never hold the caller's own
            // array.
            val tables = (this.c as Array<String>).copyOf()
            val tracker = clientClass.getMethod("getInvalidationTracker").invoke(client) as InvalidationTracker
            // The map is read through a reflected getter; each entry's value is the object whose
            // notifyByTableNames gets the copied names.
            val observerMap = InvalidationTracker::class.java.getMethod("getObserverMap\$room_runtime_release").invoke(tracker) as SafeIterableMap<InvalidationTracker.Observer, Any>
            // The map is walked while holding its own lock, so no one synchronizing on tracker.observerMap
            // can change it mid-iteration.
            synchronized(observerMap) {
                val iterator = observerMap.iterator()

                // Notify every observer that is not the multi-instance client's own observer
                while (iterator.hasNext()) {
                    val entry = iterator.next()
                    val observer: Any = entry.key
                    // Only observers whose isRemote returns false are notified; the rest are
                    // passed over without a call.
                    if (!(InvalidationTracker.Observer::class.java.getMethod("isRemote\$room_runtime_release").invoke(observer as InvalidationTracker.Observer) as Boolean)) {
                        entry.value.javaClass.getMethod("notifyByTableNames\$room_runtime_release", Array<String>::class.java).invoke(entry.value, tables)
                    }
                }
            }
        }

        1 -> {
            val itemView = this.b as View
            val holder = this.c as TopicTileAdapter.TopicViewHolder
            val imageView: ImageView? = itemView.findViewById(R.id.homeCardBackgroundImage)
            if (imageView != null) {
                try {
                    // Clear any previous request on the view before loading the topic picture
                    val requestManager = com.bumptech.glide.Glide.with(itemView.context)
                    requestManager.clear(imageView)
                    // The topic's picture is preferred; imageId with the brand string is the
                    // fallback. If both are null, or topic is null, nothing loads and the view
                    // stays cleared.
                    var picture: Any? = holder.topic?.picture
                    if (picture == null) {
                        picture =
                            holder.topic?.imageId(itemView.context, itemView.context.getString(R.string.brand))
                    }
                    if (picture != null) {
                        com.bumptech.glide.Glide.with(itemView.context).load(picture)
                            .centerCrop()
                            .into(imageView)
                    }
                } catch (e: Exception) {
                    // Any failure in the lookup or the load is only printed, so binding carries on
                    // and the image view keeps whatever clear left.
                    e.printStackTrace()
                }
            }
        }

        else -> {
            val jobService: JobService = this.b as JobInfoSchedulerService
            val jobParameters = this.c as JobParameters
            jobParameters.also {
                // Passing false as wantsReschedule tells the job scheduler this job is done and
                // should not be rescheduled.
                jobService.jobFinished(it, false)
            }
        }
    }
    }
}
