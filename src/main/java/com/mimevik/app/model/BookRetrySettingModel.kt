/*
 * Immutable value of an enabled flag, initial delay in milliseconds and retry cap.
 */
package com.mimevik.app.model

data class BookRetrySettingModel(
    val enabled: Boolean,
    val initial_delay_ms: Long,
    val max_retries: Int
)
