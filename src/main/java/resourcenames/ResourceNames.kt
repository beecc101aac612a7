/*
 * Formats a resource id as a reference string such as @type/entry, adding package and colon when
 * the id's top byte isn't 0x7F, or as # plus hex when no Resources is given.
 */
package resourcenames

import android.content.res.Resources
import text.ToStringHelper

object ResourceNames {

    @JvmStatic
    fun getResourceName(resources: Resources?, resId: Int): String {
        // Example: 0x7f0a0001 with null resources gives "#7f0a0001".
        if (resources == null) return "#" + Integer.toHexString(resId)

        // Only resources outside the app's own package (0x7f) carry a package prefix.
        val packageName = if ((resId ushr 24) and 0xFF != 0x7F) resources.getResourcePackageName(resId) else ""
        val separator = if ((resId ushr 24) and 0xFF != 0x7F) ":" else ""

        val typeName = resources.getResourceTypeName(resId)
        val entryName = resources.getResourceEntryName(resId)

        // The initial capacity covers the four parts plus the "@" and "/" characters.
        return buildString(packageName.length + separator.length + typeName.length + entryName.length + 2) {
            ToStringHelper.appendAll(this, "@", packageName, separator, typeName)
            append("/")
            append(entryName)
        }
    }
}
