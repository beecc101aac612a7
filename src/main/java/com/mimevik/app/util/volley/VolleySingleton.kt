package com.mimevik.app.util.volley

import android.content.Context
import com.android.volley.toolbox.o_2
import w4.g_2

class VolleySingleton constructor(context: Context) {
    companion object {
        @Volatile
        private var INSTANCE: VolleySingleton? = null
        fun getInstance(context: Context): VolleySingleton {
            // The volatile read skips the lock once an instance is set. The second check inside
            // the lock stops two threads from each creating one. After the first call, the context
            // argument is ignored.
            return INSTANCE ?: synchronized(this) {
                val instance = INSTANCE ?: VolleySingleton(context)
                INSTANCE = instance
                instance
            }
        }
    }

    /**
     * Created on first access from the application context, not the context that was passed in.
     */
    val requestQueue: g_2 by lazy {
        o_2.a(context.applicationContext, ListHttpStack(listOf()))
    }
}
