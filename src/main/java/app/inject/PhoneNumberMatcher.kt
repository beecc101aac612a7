/*
 * Keeps one untyped delegate, set by whichever constructor is used, and each method casts it to
 * the type it needs. matchesNationalNumber works only after the Int constructor with a mode other
 * than 5, and provideContext only when the delegate is a ContextModule.
 */
package app.inject

import android.content.Context
import android.view.ViewGroup
import androidx.work.impl.WorkDatabase
import io.michaelrocks.libphonenumber.android.Phonemetadata.PhoneNumberDesc
import io.michaelrocks.libphonenumber.android.internal.RegexCache
import providers.InstanceProvider
import services.ContextClient
import services.ContextModule

class PhoneNumberMatcher : InstanceProvider {
    var delegate: Any? = null

    constructor(provider: InstanceProvider) {
        delegate = provider
    }

    constructor(workDatabase: WorkDatabase) {
        delegate = workDatabase
    }

    constructor(group: ViewGroup) {
        // Stores the group's overlay, not the group itself.
        delegate = group.overlay
    }

    constructor(mode: Int) {
        // With mode 5 the delegate stays null.
        if (mode != 5) {
            delegate = RegexCache(100)
        }
    }

        fun matchesNationalNumber(number: CharSequence, desc: PhoneNumberDesc): Boolean {
            val pattern = desc.getNationalNumberPattern()
            val length = pattern.length
            // An empty pattern never matches, and the cache is not touched.
            return if (length == 0) {
                false
            } else {
                val matcher = (delegate as RegexCache).getPatternForRegex(pattern).matcher(number)
                // Both checks must pass, so the whole number has to fit the pattern.
                matcher.lookingAt() && matcher.matches()
            }
        }

        override fun provideContext(): Any{
            var tt = (delegate as ContextModule).contextHolder
            val context = tt.context as Context?
                ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            return ContextClient(context)
        }
}
