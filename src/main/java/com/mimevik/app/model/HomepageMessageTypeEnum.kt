/*
 * Nine plain constants naming message kinds; three of them have a DISMISS_ constant beside them.
 */
package com.mimevik.app.model

enum class HomepageMessageTypeEnum {
    QR_RELOCATION,

    DISMISS_QR_RELOCATION,

    MEMBERSHIP_ISSUE,

    PENALTY_ACTIVE,

    PENALTY_STRIKES,

    SINGAPORE_REOPENING,

    DISMISS_SINGAPORE_REOPENING_MESSAGE,

    ENABLE_NOTIFICATION,

    DISMISS_ENABLE_NOTIFICATION,
}
