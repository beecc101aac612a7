/*
 * Holds a brand's name, code, invoice id and countries as read by Gson through the c_2 alias of
 * SerializedName. It also turns a brand code into a color by finding a color resource by name at
 * run time. Both companion helpers build a resource name from the lowercased code and resolve it
 * with getIdentifier against the app's package. They return the caller's fallback when the code is
 * null, no resource matches, or reading the color throws.
 */
package com.mimevik.app.model

import android.content.Context
import android.content.res.Resources
import androidx.core.content.ContextCompat
import com.mimevik.app.celebrityfitness.R
import java.io.Serializable
import java.util.Locale
import com.google.gson.annotations.SerializedName as c_2

data class BrandModel(
        @c_2("name") val name: String? = null,
        @c_2("code") val code: String? = null,
        @c_2("invoice_id") val invoiceId: String? = null,
        @c_2("countries") val countries: List<CountryModel>? = null
) : Serializable {
    companion object {
        /**
         * A fixed serialVersionUID keeps Java-serialized instances readable while the field layout
         * stays compatible.
         */
        private const val serialVersionUID = 19L
        fun mainColor(context: Context, resources: Resources, brandCode: String?, fallback: Int): Int {
            return if (brandCode != null) {
                // Lowercasing with Locale.ROOT keeps the name the same on every device locale;
                // code "ABC" looks up main_color_abc.
                val id = resources.getIdentifier("main_color_${brandCode.lowercase(Locale.ROOT)}", "color", context.packageName)
                // getIdentifier returns 0 when no resource has that name, so 0 goes straight to
                // the fallback.
                if (id != 0) {
                    try {
                        resources.getColor(id)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fallback
                    }
                } else {
                    fallback
                }
            } else {
                fallback
            }
        }

        /**
         * Looks up the _inverse variant, such as main_color_abc_inverse, and resolves it against
         * the context's theme; the default fallback is read from textSecondary on each call that
         * passes none.
         */
        fun textColor(context: Context, resources: Resources, brandCode: String?, fallback: Int = ContextCompat.getColor(context, R.color.textSecondary)): Int {
            return if (brandCode != null) {
                val id = resources.getIdentifier("main_color_${brandCode.lowercase(Locale.ROOT)}_inverse", "color", context.packageName)
                if (id != 0) {
                    try {
                        resources.getColor(id, context.theme)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        fallback
                    }
                } else {
                    fallback
                }

            } else {
                fallback
            }
        }
    }
}
