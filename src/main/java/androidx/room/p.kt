/*
 * Runnable whose tag a selects the task run() performs on b. Tag 2 runs a constraint-tracking
 * worker by hand: it builds the named delegate worker, loads the current WorkSpec, checks its
 * constraints, then starts the delegate or completes the result future with failure or retry. Tags
 * 3 and 4 call one method on a fragment. The remaining tag builds an app start trace from the
 * timers stored on an AppStartTrace and queues it on the transport manager's executor. The
 * worker's private fields are reached through reflection, so a renamed field makes
 * getDeclaredField throw.
 */
package androidx.room

import android.util.Log
import androidx.work.impl.WorkManagerImpl as e0_2
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.Constants
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.perf.transport.TransportManager
import androidx.work.impl.constraints.WorkConstraintsTracker as ConstraintController
import transport.TraceLogTask
import workers.ConstraintTrackingLog
import workers.DelegateResultRunnable

public class p(@JvmField public val a: Int, @JvmField public val b: Any?) : Runnable {
    override public fun run(): Unit {
    when(this.a) {
        0 -> {
            androidx.activity.l_2.h(this.b)
            throw NullPointerException()
        }

        1 -> {
            throw NullPointerException()
        }

        2 -> {
            val worker = this.b as ConstraintTrackingWorker
            val workerClass = ConstraintTrackingWorker::class.java
            // mFuture is the worker's result future. If it is already cancelled, run() returns
            // before any delegate is created or any constraint is checked.
            val mFuture = workerClass.getDeclaredField("mFuture").apply { isAccessible = true }.get(worker) as SettableFuture<androidx.work.ListenableWorker.Result>
            if (mFuture.isCancelled) {
                return
            }
            // The delegate class name comes from the worker's input data under this key; both a
            // null value and an empty string count as missing.
            val delegateClassNames = worker.inputData.getString(
                "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
            )
            val log = androidx.work.Logger.get()

            // From here on, every early return completes mFuture before leaving. Missing class
            // names, a missing delegate and a missing WorkSpec all use the failure outcome.
            if (delegateClassNames == null || delegateClassNames.isEmpty()) {
                log.error(ConstraintTrackingLog.TAG, "No worker to delegate to.")
                mFuture.set(androidx.work.ListenableWorker.Result.failure())
                return
            }
            val mDelegate = workerClass.getDeclaredField("mDelegate").apply { isAccessible = true }
            // The delegate is built from the worker's own WorkerParameters object, so it gets the
            // same parameters, and the result is stored straight into mDelegate.
            mDelegate.set(worker, worker.workerFactory.createWorkerWithDefaultFallback(
                worker.applicationContext, delegateClassNames,
                workerClass.getDeclaredField("mWorkerParameters").apply { isAccessible = true }.get(worker) as androidx.work.WorkerParameters
            ))
            // mDelegate is read back because the factory can hand back null; that case is logged
            // at debug rather than error level.
            if (mDelegate.get(worker) == null) {
                log.debug(ConstraintTrackingLog.TAG, "No worker to delegate to.")
                mFuture.set(androidx.work.ListenableWorker.Result.failure())
                return
            }
            // 1. Get the currently executing WorkSpec
            val workManager = e0_2.getInstance(worker.applicationContext)
            val workDatabase = workManager.workDatabase
            // The worker id string is both the WorkSpec key and the id checked by
            // areAllConstraintsMet below.
            val workSpec = workDatabase.workSpecDao().getWorkSpec(worker.id.toString())
            if (workSpec == null) {
                mFuture.set(androidx.work.ListenableWorker.Result.failure())
                return
            }

            // 2. Create a Constraint Controller for the WorkSpec and check if the Constraints are met
            val trackers = ConstraintController(worker.applicationContext, workManager.workTaskExecutor, worker)
            trackers.replace(androidx.work.impl.a0_2.r(workSpec))
            // For example, if the WorkSpec needs network and none is present, this is false and
            // the delegate never starts.
            if (!trackers.areAllConstraintsMet(worker.id.toString())) {
                log.debug(
                    ConstraintTrackingLog.TAG,
                    "Constraints not met for delegate $delegateClassNames. Requesting retry."
                )
                // Unmet constraints use retry, the same outcome the catch below picks when
                // mAreConstraintsUnmet is set.
                mFuture.set(androidx.work.ListenableWorker.Result.retry())
                return
            }

            // 3. If the constraints are met, start the actual worker.
            log.debug(
                ConstraintTrackingLog.TAG,
                "Constraints met for delegate $delegateClassNames"
            )
            try {
                // mDelegate was checked non-null above.
                val future = (mDelegate.get(worker) as androidx.work.ListenableWorker).startWork()
                // The listener runs on the worker's background executor once the delegate's future
                // completes; run() itself returns without waiting for the delegate.
                future.addListener(
                    DelegateResultRunnable(0, worker, future), worker.backgroundExecutor
                )
            } catch (throwable: Throwable) {
                val tag = ConstraintTrackingLog.TAG
                val message = "Delegated worker " + delegateClassNames + " threw exception in startWork."
                // Logged with its stack trace only at debug level or lower.
                log.debug(tag, message, throwable)
                // mAreConstraintsUnmet is read while holding mLock. If it is set, the outcome is retry,
                // otherwise failure.
                synchronized(workerClass.getDeclaredField("mLock").apply { isAccessible = true }.get(worker)!!) {
                    // The flag is read through reflection inside the same lock, so a change made
                    // under mLock can't land between the read and the choice of outcome.
                    if (workerClass.getDeclaredField("mAreConstraintsUnmet").apply { isAccessible = true }.getBoolean(worker)) {
                        log.debug(
                            tag,
                            "Constraints were unmet, Retrying."
                        )
                        mFuture.set(androidx.work.ListenableWorker.Result.retry())
                    } else {
                        mFuture.set(androidx.work.ListenableWorker.Result.failure())
                    }
                }
            }
        }

        // Tags 3 and 4 each do no more than forward to one fragment method.
        3 -> {
            (this.b as ClassDetailsFragment).autoRefresh()
        }

        4 -> {
            (this.b as HomeTabMainFragment).showQrRelocatedDialog()
        }

        else -> {
            // Build the app start trace with its onCreate, onStart and onResume sub-traces
            val trace = this.b as AppStartTrace
            val traceClass = AppStartTrace::class.java
            // The root trace and the onCreate sub-trace both start at the class load time that
            // this reflected getter returns.
            val startTime = traceClass.getDeclaredMethod("getClassLoadTimeCompat").apply { isAccessible = true }.invoke(trace) as com.google.firebase.perf.util.Timer
            val onCreateTime = traceClass.getDeclaredField("onCreateTime").apply { isAccessible = true }.get(trace) as com.google.firebase.perf.util.Timer
            val onStartTime = traceClass.getDeclaredField("onStartTime").apply { isAccessible = true }.get(trace) as com.google.firebase.perf.util.Timer
            val onResumeTime = traceClass.getDeclaredField("onResumeTime").apply { isAccessible = true }.get(trace) as com.google.firebase.perf.util.Timer
            // The root trace spans the start to onResume. The sub-traces use the consecutive pairs
            // start to onCreate, onCreate to onStart and onStart to onResume, so the three together
            // cover the root's span.
            val traceBuilder = TraceMetric.newBuilder()
            traceBuilder.setName(Constants.TraceNames.APP_START_TRACE_NAME.toString())
            traceBuilder.setClientStartTimeUs(startTime.micros)
            traceBuilder.setDurationUs(startTime.getDurationMicros(onResumeTime))
            // Example: class load at 0 µs, onCreate at 100, onStart at 250, onResume at 400 give a
            // root duration of 400 and sub-traces of 100, 150 and 150, which add up to 400.
            val subtraces = ArrayList<TraceMetric>(3)
            val onCreateBuilder = TraceMetric.newBuilder()
            onCreateBuilder.setName(Constants.TraceNames.ON_CREATE_TRACE_NAME.toString())
            onCreateBuilder.setClientStartTimeUs(startTime.micros)
            onCreateBuilder.setDurationUs(startTime.getDurationMicros(onCreateTime))
            subtraces.add(onCreateBuilder.build())
            val onStartBuilder = TraceMetric.newBuilder()
            onStartBuilder.setName(Constants.TraceNames.ON_START_TRACE_NAME.toString())
            onStartBuilder.setClientStartTimeUs(onCreateTime.micros)
            onStartBuilder.setDurationUs(onCreateTime.getDurationMicros(onStartTime))
            subtraces.add(onStartBuilder.build())
            val onResumeBuilder = TraceMetric.newBuilder()
            onResumeBuilder.setName(Constants.TraceNames.ON_RESUME_TRACE_NAME.toString())
            onResumeBuilder.setClientStartTimeUs(onStartTime.micros)
            onResumeBuilder.setDurationUs(onStartTime.getDurationMicros(onResumeTime))
            subtraces.add(onResumeBuilder.build())
            traceBuilder.addAllSubtraces(subtraces)
            // The session stored when the start began is built into its proto form and attached,
            // so the trace is tied to that session.
            val session = (traceClass.getDeclaredField("startSession").apply { isAccessible = true }.get(trace) as com.google.firebase.perf.session.PerfSession).build()
            traceBuilder.addPerfSessions(session)
            val appStartTrace = traceBuilder.build()
            // The trace is logged with the FOREGROUND_BACKGROUND process state, not the current
            // one.
            val state = ApplicationProcessState.FOREGROUND_BACKGROUND
            // Logging goes through the transport manager's own executor, so run() returns without
            // waiting for the trace to be sent.
            val transportManager = traceClass.getDeclaredField("transportManager").apply { isAccessible = true }.get(trace) as TransportManager
            (TransportManager::class.java.getDeclaredField("executorService").apply { isAccessible = true }.get(transportManager) as java.util.concurrent.ExecutorService).execute(
                TraceLogTask(transportManager, appStartTrace, state)
            )
        }
    }
    }
}
