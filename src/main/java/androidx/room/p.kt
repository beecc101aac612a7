package androidx.room

import android.util.Log
import androidx.work.impl.e0_2
import androidx.work.impl.utils.futures.AbstractFuture
import androidx.work.impl.workers.ConstraintTrackingWorker
import com.mimevik.app.controller.fragment.other.classdetails.ClassDetailsFragment
import com.mimevik.app.controller.fragment.tabhome.main.HomeTabMainFragment
import com.google.firebase.perf.metrics.AppStartTrace
import com.google.firebase.perf.util.Constants
import com.google.firebase.perf.v1.ApplicationProcessState
import constraints.ConstraintController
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
            val delegateClassNames = worker.inputData.d(
                "androidx.work.impl.workers.ConstraintTrackingWorker.ARGUMENT_CLASS_NAME"
            )
            val log = androidx.work.j_2.d()

            // From here on, every early return completes worker.i before leaving. Missing class
            // names, a missing delegate and a missing WorkSpec all use the a_3 outcome.
            if (delegateClassNames == null || delegateClassNames.isEmpty()) {
                log.b(ConstraintTrackingLog.TAG, "No worker to delegate to.")
                worker.i.i(androidx.work.i_2.a_2.a_3())
                return
            }
            worker.j = worker.workerFactory.a(
                worker.applicationContext, delegateClassNames,
                worker.f
            )
            if (worker.j == null) {
                log.a(ConstraintTrackingLog.TAG, "No worker to delegate to.")
                worker.i.i(androidx.work.i_2.a_2.a_3())
                return
            }
            // 1. Get the currently executing WorkSpec
            val workManager = e0_2.f(worker.applicationContext)
            val workDatabase = workManager.c
            // The worker id string is both the WorkSpec key and the id checked by
            // areConstraintsMet below.
            val workSpec = workDatabase.f().getWorkSpec(worker.id.toString())
            if (workSpec == null) {
                worker.i.i(androidx.work.i_2.a_2.a_3())
                return
            }

            // 2. Create a Constraint Controller for the WorkSpec and check if the Constraints are met
            val trackers = ConstraintController(workManager.j, worker)
            trackers.replace(androidx.work.impl.a0_2.r(workSpec))
            if (!trackers.areConstraintsMet(worker.id.toString())) {
                log.a(
                    ConstraintTrackingLog.TAG,
                    "Constraints not met for delegate $delegateClassNames. Requesting retry."
                )
                // Unmet constraints use b_2, the same outcome the catch below picks when worker.h
                // is set.
                worker.i.i(androidx.work.i_2.a_2.b_2())
                return
            }

            // 3. If the constraints are met, start the actual worker.
            log.a(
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
                val message = androidx.constraintlayout.core.widgets.analyzer.e_2.c(
                    "Delegated worker ", delegateClassNames, " threw exception in startWork."
                )
                // A threshold of 3 matches Log.DEBUG, so the stack trace is logged only at debug
                // level or lower.
                if ((log as androidx.work.j_2.a_2).c <= 3) {
                    Log.d(tag, message, throwable)
                }
                // worker.h is read while holding worker.g. If it is set, the outcome is b_2,
                // otherwise a_3.
                synchronized(worker.g) {
                    if (worker.h) {
                        log.a(
                            tag,
                            "Constraints were unmet, Retrying."
                        )
                        worker.i.i(androidx.work.i_2.a_2.b_2())
                    } else {
                        worker.i.i(androidx.work.i_2.a_2.a_3())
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
