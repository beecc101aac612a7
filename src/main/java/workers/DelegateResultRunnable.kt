package workers

import androidx.work.ListenableWorker
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.google.common.util.concurrent.ListenableFuture

/**
 * Runs when the delegate of a [ConstraintTrackingWorker] finishes its work. [kind] 0 hands the
 * delegate's result to the worker, or asks for a retry when the constraints became unmet meanwhile.
 */
class DelegateResultRunnable(
    private val kind: Int,
    private val worker: ConstraintTrackingWorker,
    private val future: ListenableFuture<ListenableWorker.Result>
) : Runnable {

    override fun run() {
        val workerClass = ConstraintTrackingWorker::class.java
        synchronized(workerClass.getDeclaredField("mLock").apply { isAccessible = true }.get(worker)!!) {
            if (workerClass.getDeclaredField("mAreConstraintsUnmet").apply { isAccessible = true }.getBoolean(worker)) {
                workerClass.getDeclaredMethod("setFutureRetry").apply { isAccessible = true }.invoke(worker)
            } else {
                (workerClass.getDeclaredField("mFuture").apply { isAccessible = true }.get(worker) as SettableFuture<ListenableWorker.Result>)
                    .setFuture(future)
            }
        }
    }
}
