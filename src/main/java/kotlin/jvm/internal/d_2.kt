package kotlin.jvm.internal

import android.util.Base64
import com.google.gson.JsonParser
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Date parsing of the server's UTC date strings and reading of access-token claims.
 */
class d_2 {
    companion object {
        /** Parses a UTC [date] with [pattern]; null when it does not match. */
        @JvmStatic
        fun F(date: String, pattern: String): Date? = try {
            SimpleDateFormat(pattern, Locale.ENGLISH).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.parse(date)
        } catch (e: ParseException) {
            null
        }

        /**
         * The claim [name] of a JWT access token (with or without its "Bearer " prefix), as text;
         * null when the token or the claim can't be read.
         */
        @JvmStatic
        fun v(token: String, name: String): String? = try {
            val payload = token.removePrefix("Bearer ").trim().split('.')[1]
            val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP), Charsets.UTF_8)
            JsonParser.parseString(json).asJsonObject.get(name)?.takeIf { !it.isJsonNull }?.asString
        } catch (e: Exception) {
            null
        }
    }
}
