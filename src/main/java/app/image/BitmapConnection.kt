/*
 * Fetches the bytes at the connection's URL with an empty header map and decodes them into a
 * bitmap drawable.
 */
package app.image

import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import com.adyen.checkout.core.api.Connection
import kotlin.jvm.internal.k_2

class BitmapConnection(url: String) : Connection<BitmapDrawable>(url) {

    override fun call(): BitmapDrawable {
        // Logs only the URL's hash code, not the URL itself.
        k_2.e1(ConnectionTag.TAG, "call - ${url.hashCode()}")
        val bytes = get(mapOf())
        val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        return BitmapDrawable(Resources.getSystem(), bitmap)
    }
}
