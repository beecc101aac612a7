/*
 * Holds the PromotionalType enum, in which EVENTS and OFFERS each set one flag and DEFAULT sets
 * neither.
 */
package com.mimevik.app.controller.fragment.tabmore.notification

class PromotionalNotificationsFragment {

    companion object {
        enum class PromotionalType(val events: Boolean, val offers: Boolean) {
            DEFAULT(false, false),
            EVENTS(true, false),
            OFFERS(false, true)
        }
    }
}
