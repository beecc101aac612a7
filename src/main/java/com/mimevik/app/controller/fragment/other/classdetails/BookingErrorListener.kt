/*
 * Handles a failed booking request. It reads the error body, and when the server reports that the
 * booking lock could not be taken it schedules a delayed call to bookForFree through
 * RetryTimerTask, with the delay doubling on each retry and the count kept in fragment.retryCount.
 * Every branch that does not schedule a retry resets retryCount to 0, and a count of 0 is what
 * allows the loading bar to stop and an error to reach the user. While the fragment is resumed,
 * the error key in the body picks the log entry, the tracked event and the error view model. Three
 * checks on the error then decide between refreshing the action area and showing a transient
 * error.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.util.Log
import com.android.volley.NetworkResponse
import com.android.volley.Response
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.controller.activity.home.HomeActivity
import com.mimevik.app.manager.SettingManager
import com.mimevik.app.model.BookRetrySettingModel
import com.mimevik.app.model.ClassModel
import com.mimevik.app.model.responses.ApiErrorResponse
import com.mimevik.app.model.responses.Errorable
import com.mimevik.app.ui.LoadingBar
import com.mimevik.app.util.volley.VolleyUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.Timer
import java.util.TimerTask

class BookingErrorListener(
    private val fragment: ClassDetailsFragment,
    private val datadogPrefix: String,
    private val activity: HomeActivity,
    private val classModel: ClassModel
) : Response.ErrorListener {
    /**
     * After this method runs, retryCount is above 0 only if a retry was scheduled during this
     * call, so the later steps that run only at 0 are held back while a retry is pending.
     */
    override fun onErrorResponse(error: VolleyError) {
        val response = error.networkResponse

        if (response != null) {
            val rawData = String(response.data, Charsets.UTF_8)

            // The body counts as JSON if it parses as either an object or an array.
            val isJSON = try {
                JSONObject(rawData)
                true
            } catch (ex: JSONException) {
                try {
                    JSONArray(rawData)
                    true
                } catch (ex1: JSONException) {
                    false
                }
            }
            if (isJSON) {
                // An array body fails this parse and gives an empty object, so the lock check
                // below throws, is caught and yields false.
                val jsonObject = try { JSONObject(String(response.data, Charsets.UTF_8)) } catch (ex: JSONException) { JSONObject() }
                Log.d("errorResponse", "json data: " + String(response.data, Charsets.UTF_8))
                Log.d("errorResponse", "server response time: " + response.networkTimeMs + "ms")
                // Lock contention needs the first entry of error.messages to equal
                // "booking_unable_to_get_lock" and a 400 status; a missing key, an empty array or
                // a wrong type throws and counts as false.
                val isError = try {
                    (jsonObject.getJSONObject("error").getJSONArray("messages").getJSONObject(0).getString("message") == "booking_unable_to_get_lock") &&
                            response.statusCode == 400
                } catch (ignored: Exception) { false }

                // The booking lock could not be taken: retry with exponential backoff
                if (isError) {
                    // These defaults apply when the setting cannot be read or parsed: retries
                    // disabled, 200 ms initial delay, 3 retries.
                    var retrySettings = BookRetrySettingModel(false, 200L, 3)
                    try {
                        // Any exception from reading the setting or from Gson leaves the defaults
                        // in place.
                        retrySettings = Gson().fromJson(
                            SettingManager.getSettingValue(
                                fragment.requireContext(),
                                SettingManager.SETTINGS.FF_BOOKING_RETRIES,
                                null,
                                null,
                                null
                            ),
                            BookRetrySettingModel::class.java
                        )
                    } catch (ex: Exception) {
                        // keeps the default retry settings
                    }
                    val enabled = retrySettings.enabled
                    val maxAttempts = retrySettings.max_retries
                    val initialDelay = retrySettings.initial_delay_ms
                    if (enabled) {
                        // Once retryCount reaches maxAttempts, the count is reset to 0, which ends
                        // the chain and lets the error show.
                        if (fragment.retryCount < maxAttempts) {
                            // retryCount holds the number of retries already scheduled, so
                            // the delay doubles each time. With 200 ms the waits are 200, 400 and
                            // 800 ms.
                            val delay = (initialDelay.toDouble() * Math.pow(2.0, fragment.retryCount.toDouble()))
                            Log.d("errorResponse", "retry nb: ${fragment.retryCount + 1}")
                            Log.d("errorResponse", "delay: ${delay}ms")
                            val retryTask = RetryTimerTask(fragment)
                            // Each retry gets its own Timer, and the wrapper cancels it once the
                            // task has run so that its background thread ends. As a result,
                            // bookForFree runs on that timer thread, not on the main thread.
                            val timer = Timer()
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    try {
                                        retryTask.run()
                                    } finally {
                                        timer.cancel()
                                    }
                                }
                            }, delay.toLong())
                            // The increment happens after the delay is computed, so the first
                            // retry waits initialDelay × 2⁰.
                            ++fragment.retryCount
                        } else {
                            fragment.retryCount = 0
                        }
                    } else fragment.retryCount = 0
                } else fragment.retryCount = 0
            } else fragment.retryCount = 0
        } else fragment.retryCount = 0
        // With a retry pending, the loading bar keeps running and the refresh state is left as it
        // is.
        if (fragment.retryCount == 0) {
            fragment.view
                ?.findViewById<LoadingBar>(R.id.loading)?.decrementLoading()
            fragment.resetRefreshState()
        }
        // The error mapping and UI updates below only happen while the fragment is resumed.
        if (fragment.isResumed == true) {
            // The body is parsed as ApiErrorResponse, and its key selects the branch. A null
            // response or an unreadable body gives null, which falls through to the else branch.
            val fullyBooked = parseErrorable(response, object : TypeToken<ApiErrorResponse>() {}.type) as ApiErrorResponse?
            val apiErrorViewModel = when {
                fullyBooked?.key == "booking_errors_fully_booked" -> {
                    fragment.logError("$datadogPrefix: failed, error: fullyBooked", error!!)
                    fragment.trackEvent("class_book_failed_fully_booked")
                    VolleyUtil.ApiErrorViewModel(
                        errorTitle = fragment.getString(R.string.app_booking_error_fully_booked_title),
                        errorMessage = fragment.getString(R.string.app_booking_error_fully_booked_description),
                        errorSubtitle = "booking_errors_fully_booked",
                        errorSource = "OP"
                    )
                }
                (parseErrorable(response, object : TypeToken<ApiErrorResponse>() {}.type) as ApiErrorResponse?)?.key == "booking_errors_fully_reserved" -> {
                    // Fully reserved is handled like fully booked, with its own log text, event
                    // name and strings.
                    fragment.logError("$datadogPrefix: failed, error: fullyReserved", error!!)
                    fragment.trackEvent("class_book_failed_fully_reserved")
                    VolleyUtil.ApiErrorViewModel(
                        errorTitle = fragment.getString(R.string.app_booking_error_class_fully_reserved_title),
                        errorMessage = fragment.getString(R.string.app_booking_error_class_fully_reserved_description),
                        errorSubtitle = "booking_errors_fully_reserved",
                        errorSource = "OP"
                    )
                }
                (parseErrorable(response, object : TypeToken<ApiErrorResponse>() {}.type) as ApiErrorResponse?)?.key == "booking_errors_timeout" -> {
                    fragment.logError("$datadogPrefix: failed, error: timeout", error!!)
                    fragment.trackEvent("class_book_failed_timeout")
                    // A timeout key is passed to VolleyUtil.handleError, and the view model is
                    // null.
                    VolleyUtil.handleError(activity, error, null, false, false, object : TypeToken<ApiErrorResponse>() {}.type)
                    null
                }
                else -> {
                    // When no key is recognised, a Volley TimeoutError gets the no-connection
                    // message. Any other error is logged and handed to handleError.
                    when (error) {
                        is TimeoutError -> {
                            VolleyUtil.ApiErrorViewModel(
                                errorMessage = fragment.getString(R.string.app_network_error_no_connection)
                            )
                        }
                        else -> {
                            fragment.logError("$datadogPrefix: failed", error!!)
                            // The generic handler is skipped while a retry is pending, so nothing
                            // is shown before the retries run out.
                            if (fragment.retryCount == 0) {
                                VolleyUtil.handleError(activity, error, null, false, false, object : TypeToken<ApiErrorResponse>() {}.type)
                            }
                            null
                        }
                    }
                }
            }

            // If any of the three checks on the error passes, isLoading is cleared and the action
            // area is redrawn; otherwise the view model is shown. Either way this only happens
            // when no retry is pending.
            if (com.canhub.cropper.o_2.V(error as Throwable) || com.canhub.cropper.o_2.Y(error)  || com.canhub.cropper.o_2.W(error)) {
                if (fragment.retryCount == 0) {
                    fragment.isLoading = false
                    fragment.refreshActionArea(activity, classModel)
                }
            } else {
                if (fragment.retryCount == 0) {
                    fragment.showTransientError(apiErrorViewModel)
                }
            }
        }
    }

    // Parses the response body into the given error type, null when it is missing or unreadable
    private fun parseErrorable(networkResponse: NetworkResponse?, type: Type): Errorable? {
        // A missing response gives null, so every key comparison fails.
        if (networkResponse == null) {
            return null
        }
        return try {
            val data = networkResponse.data
            if (data != null) {
                Gson().fromJson<Errorable>(String(data, Charsets.UTF_8), type)
            } else {
                null
            }
        } catch (ex: Exception) {
            // Parse failures are printed and swallowed, returning null.
            ex.printStackTrace()
            null
        }
    }
}
