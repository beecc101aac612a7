package com.canhub.cropper

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.NetworkError
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.google.gson.Gson
import com.mimevik.app.model.responses.idp.custom.IdpApiErrorResponseLogin
import java.net.ConnectException
import java.net.SocketException
import java.net.UnknownHostException
import kotlin.math.abs

/**
 * Classifiers of Volley errors, and a RecyclerView helper.
 */
class o_2 {
    companion object {
        private const val MAINTENANCE_MODE_HEADER = "X-Maintenance-Mode"
        private const val MAINTENANCE_MODE_LITE = "lite"
        private const val MAINTENANCE_MODE_FULL = "full"

        private fun maintenanceMode(error: Throwable?): String? =
            (error as? VolleyError)?.networkResponse?.headers?.entries
                ?.firstOrNull { it.key.equals(MAINTENANCE_MODE_HEADER, ignoreCase = true) }
                ?.value?.trim()?.lowercase()

        /** The session is no longer valid: the server answered 401. */
        @JvmStatic
        fun V(error: Throwable?): Boolean =
            (error as? VolleyError)?.networkResponse?.statusCode == 401

        /** No answer from the server: no connection, a network failure or a timeout. */
        @JvmStatic
        fun W(error: Throwable?): Boolean = when (error) {
            is NetworkError, is TimeoutError -> true
            else -> when (error?.cause) {
                is UnknownHostException, is ConnectException, is SocketException, is TimeoutError -> true
                else -> false
            }
        }

        /** The IdP found several memberships for the login and returned them with a choice code. */
        @JvmStatic
        fun X(error: Throwable?): Boolean {
            val data = (error as? VolleyError)?.networkResponse?.data ?: return false
            return try {
                val body = Gson().fromJson(String(data, Charsets.UTF_8), IdpApiErrorResponseLogin::class.java)
                body?.code != null && body.memberships != null
            } catch (e: Exception) {
                false
            }
        }

        /** The server is in maintenance mode, lite or full. */
        @JvmStatic
        fun Y(error: Throwable?): Boolean = a0(error) || Z(error)

        /** Full maintenance: nothing works, so retrying is useless. */
        @JvmStatic
        fun Z(error: Throwable?): Boolean = maintenanceMode(error) == MAINTENANCE_MODE_FULL

        /** Lite maintenance: some features are unavailable. */
        @JvmStatic
        fun a0(error: Throwable?): Boolean = maintenanceMode(error) == MAINTENANCE_MODE_LITE

        /**
         * For a horizontal list inside a vertical scroll: once a drag is mostly horizontal, the
         * parents may not take it over.
         */
        @JvmStatic
        fun u0(recyclerView: RecyclerView) {
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                private var startX = 0f
                private var startY = 0f

                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    when (e.actionMasked) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = e.x
                            startY = e.y
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val horizontal = abs(e.x - startX) > abs(e.y - startY)
                            if (horizontal && rv.layoutManager?.canScrollHorizontally() == true) {
                                rv.parent?.requestDisallowInterceptTouchEvent(true)
                            }
                        }
                    }
                    return false
                }
            })
        }
    }
}
