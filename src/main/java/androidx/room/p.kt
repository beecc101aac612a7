package androidx.room

import android.util.Log
import androidx.work.impl.WorkManagerImpl as e0_2
import androidx.work.impl.utils.futures.AbstractFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.Constants
import com.google.firebase.perf.v1.ApplicationProcessState
import androidx.work.impl.constraints.WorkConstraintsTracker as ConstraintController
import transport.TraceLogTask
import workers.ConstraintTrackingLog
import workers.DelegateResultRunnable

/**
 * The value of a selects the task, and b is cast to the type that branch expects.
 */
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
            if (worker.i.a is AbstractFuture.b_2) {
                return
            }
            val delegateClassNames = worker.inputData.getString(
                "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
            )
            val log = androidx.work.Logger.get()

            // From here on, every early return completes worker.i before leaving. Missing class
            // names, a missing delegate and a missing WorkSpec all use the failure outcome.
            if (delegateClassNames == null || delegateClassNames.isEmpty()) {
                log.error(ConstraintTrackingLog.TAG, "No worker to delegate to.")
                worker.i.i(androidx.work.ListenableWorker.Result.failure())
                return
            }
            worker.j = worker.workerFactory.createWorkerWithDefaultFallback(
                worker.applicationContext, delegateClassNames,
                worker.f
            )
            if (worker.j == null) {
                log.debug(ConstraintTrackingLog.TAG, "No worker to delegate to.")
                worker.i.i(androidx.work.ListenableWorker.Result.failure())
                return
            }
            // 1. Get the currently executing WorkSpec
            val workManager = e0_2.getInstance(worker.applicationContext)
            val workDatabase = workManager.workDatabase
            // The worker id string is both the WorkSpec key and the id checked by
            // areConstraintsMet below.
            val workSpec = workDatabase.workSpecDao().getWorkSpec(worker.id.toString())
            if (workSpec == null) {
                worker.i.i(androidx.work.ListenableWorker.Result.failure())
                return
            }

            // 2. Create a Constraint Controller for the WorkSpec and check if the Constraints are met
            val trackers = ConstraintController(workManager.j, worker)
            trackers.replace(androidx.work.impl.a0_2.r(workSpec))
            if (!trackers.areConstraintsMet(worker.id.toString())) {
                log.debug(
                    ConstraintTrackingLog.TAG,
                    "Constraints not met for delegate $delegateClassNames. Requesting retry."
                )
                // Unmet constraints use retry, the same outcome the catch below picks when worker.h
                // is set.
                worker.i.i(androidx.work.ListenableWorker.Result.retry())
                return
            }

            // 3. If the constraints are met, start the actual worker.
            log.debug(
                ConstraintTrackingLog.TAG,
                "Constraints met for delegate $delegateClassNames"
            )
            try {
                // worker.j was checked non-null above.
                val future = worker.j!!.startWork()
                // The delegate's result is handled by DelegateResultRunnable on
                // worker.backgroundExecutor.
                future.a(
                    DelegateResultRunnable(0, worker, future), worker.backgroundExecutor
                )
            } catch (throwable: Throwable) {
                val tag = ConstraintTrackingLog.TAG
                val message = "Delegated worker " + delegateClassNames + " threw exception in startWork."
                // Logged with its stack trace only at debug level or lower.
                log.debug(tag, message, throwable)
                // worker.h is read while holding worker.g. If it is set, the outcome is retry,
                // otherwise failure.
                synchronized(worker.g) {
                    if (worker.h) {
                        log.debug(
                            tag,
                            "Constraints were unmet, Retrying."
                        )
                        worker.i.i(androidx.work.ListenableWorker.Result.retry())
                    } else {
                        worker.i.i(androidx.work.ListenableWorker.Result.failure())
                    }
                }
            }
        }

        3 -> {
            ClassDetailsFragment.runPosted(this.b as ClassDetailsFragment)
        }

        4 -> {
            HomeTabMainFragment.runPosted(this.b as HomeTabMainFragment)
        }

        else -> {
            // Build the app start trace with its onCreate, onStart and onResume sub-traces
            val trace = this.b as AppStartTrace
            // The root trace spans f to i. The sub-traces use the consecutive pairs f to g, g to h
            // and h to i, so the three together cover the root's span.
            val traceBuilder = com.google.firebase.perf.v1.i_2.P()
            traceBuilder.w(Constants.TraceNames.APP_START_TRACE_NAME.toString())
            traceBuilder.t(trace.f.a)
            traceBuilder.u(trace.f.b(trace.i))
            // The capacity of 3 matches the three sub-traces added below.
            val subtraces = ArrayList<com.google.firebase.perf.v1.i_2>(3)
            val onCreateBuilder = com.google.firebase.perf.v1.i_2.P()
            onCreateBuilder.w(Constants.TraceNames.ON_CREATE_TRACE_NAME.toString())
            onCreateBuilder.t(trace.f.a)
            onCreateBuilder.u(trace.f.b(trace.g))
            subtraces.add(onCreateBuilder.p())
            val onStartBuilder = com.google.firebase.perf.v1.i_2.P()
            onStartBuilder.w(Constants.TraceNames.ON_START_TRACE_NAME.toString())
            onStartBuilder.t(trace.g.a)
            onStartBuilder.u(trace.g.b(trace.h))
            subtraces.add(onStartBuilder.p())
            val onResumeBuilder = com.google.firebase.perf.v1.i_2.P()
            onResumeBuilder.w(Constants.TraceNames.ON_RESUME_TRACE_NAME.toString())
            onResumeBuilder.t(trace.h.a)
            onResumeBuilder.u(trace.h.b(trace.i))
            subtraces.add(onResumeBuilder.p())
            // r() is called before each direct write into traceBuilder.b. Keep that order for both
            // writes.
            traceBuilder.r()
            com.google.firebase.perf.v1.i_2.A(traceBuilder.b, subtraces)
            val session = trace.j.a()
            traceBuilder.r()
            com.google.firebase.perf.v1.i_2.C(traceBuilder.b, session)
            val appStartTrace = traceBuilder.p()
            val state = ApplicationProcessState.FOREGROUND_BACKGROUND
            val transportManager = trace.b
            // Logging runs on the transport manager's executor, not on the calling thread.
            transportManager.executor.execute(
                TraceLogTask(transportManager, appStartTrace, state)
            )
        }
    }
    }
}
