/*
 * Exposes two Guava future helpers as static members: o checks a future together with its isDone
 * flag and then reads its result with Uninterruptibles.getUninterruptibly, and p maps a
 * ListenableFuture's value with Futures.transform on the given executor.
 */
package com.google.common.util.concurrent

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Future as i_2
import com.google.common.util.concurrent.ListenableFuture as h_2
import com.google.common.util.concurrent.Uninterruptibles as o_2

class f {

    companion object {

        @JvmStatic
        @Throws(ExecutionException::class)
        fun o(future: i_2<*>): Any? {
            kotlin.jvm.internal.k_2.E("Future was expected to be done: %s", future, future.isDone)
            return o_2.getUninterruptibly(future)
        }

        @JvmStatic
        fun <I, O> p(
            input: h_2<I>,
            function: com.google.common.base.Function<in I, out O>,
            executor: Executor
        ): h_2<O> {
            return Futures.transform(input, function, executor)
        }
    }
}
