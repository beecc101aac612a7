/*
 * Maps account deletion states from their JSON strings. Each constant except NOSTATE keeps its
 * JSON name as its value, while NOSTATE is read from the literal string "null".
 */
package com.mimevik.app.model

import com.google.gson.annotations.SerializedName as JsonName

enum class AccountDeletionStateEnum(val value: String) {
    @JsonName("account_deletion_completed")
    COMPLETED("account_deletion_completed"),

    @JsonName("account_deletion_requested")
    REQUESTED("account_deletion_requested"),

    @JsonName("account_deletion_request_cancelled")
    CANCELED("account_deletion_request_cancelled"),

    @JsonName("account_deletion_restored")
    RESTORED("account_deletion_restored"),

    @JsonName("null")
    NOSTATE("")
}
