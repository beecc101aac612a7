package com.google.common.util.concurrent

import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor

class f : android.support.v4.media.b_2() {

    companion object {

        @JvmStatic
        @Throws(ExecutionException::class)
        fun o(future: i_2<*>): Any? {
            kotlin.jvm.internal.k_2.E("Future was expected to be done: %s", future, future.isDone)
            return o_2.a(future)
        }

        @JvmStatic
        fun <I, O> p(
            input: h_2<I>,
            function: com.google.common.cache.e_2<in I, out O>,
            executor: Executor
        ): b_2.a_2<I, O> {
            b_2.j
            val transformFuture = b_2.a_2<I, O>(input, function)
            input.a(
                transformFuture,
                if (executor !== DirectExecutor.INSTANCE) j_2(executor, transformFuture) else executor
            )
            return transformFuture
        }
    }
}
