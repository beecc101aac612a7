/*
 * Captures java.lang.Boolean, the boxed Kotlin Boolean, as a Gson Type.
 */
package com.mimevik.app.util.storage.constant

import com.google.gson.reflect.TypeToken

class UserStorageHasDismissedSurveyReminderMessageTypeToken : TypeToken<Boolean>()
