/*
 * Declares Koin singletons: a private "saveData" SharedPreferences, a PreferencesWriter built on
 * it, and a SurveyPrompter resolved by type from these bindings.
 */
package com.mimevik.app

import android.app.Application
import android.content.Context
import com.mimevik.app.util.storage.PreferencesWriter
import com.mimevik.app.util.SurveyPrompter
import org.koin.android.error.MissingAndroidContextException
import org.koin.dsl.module

val medalliaModule = module {
    single {
        // Fails with a clear message when startKoin ran without androidContext.
        val app = try {
            get<Application>()
        } catch (e: Exception) {
            throw MissingAndroidContextException("No android context: startKoin must call androidContext first")
        }
        app.getSharedPreferences("saveData", Context.MODE_PRIVATE)
    }

    single {
        PreferencesWriter(get())
    }

    single {
        SurveyPrompter(get())
    }
}
