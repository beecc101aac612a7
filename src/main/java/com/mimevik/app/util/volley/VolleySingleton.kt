/*
 * Keeps one process-wide instance that lazily builds a Volley request queue from the application
 * context.
 */
package com.mimevik.app.util.volley

import android.content.Context
import com.android.volley.toolbox.Volley as o_2
import com.android.volley.RequestQueue as g_2

class VolleySingleton constructor(context: Context) {
    companion object {
        @Volatile
        private var INSTANCE: VolleySingleton? = null
        fun getInstance(context: Context): VolleySingleton {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the context passed after the first call is ignored.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: VolleySingleton(context)
                INSTANCE = instance
                instance
            }
        }
    }

    @get:JvmName("requestQueue")
    val requestQueue: g_2 by lazy {
        o_2.newRequestQueue(context.applicationContext, ListHttpStack(listOf()))
    }

    fun getRequestQueue(): g_2 = requestQueue
}
