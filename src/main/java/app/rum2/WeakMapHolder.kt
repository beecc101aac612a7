/*
 * The map has weak keys, so an entry goes away once its key object is garbage-collected.
 */
package app.rum2

import java.util.WeakHashMap

class WeakMapHolder {
    private val uuidMap: MutableMap<Any, String> = WeakHashMap()
}
