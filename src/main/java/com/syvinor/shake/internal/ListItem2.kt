/*
 * Base list row carrying an id string and an integer view type.
 */
package com.syvinor.shake.internal

internal open class ListItem2(val itemId: String = "", val itemType: Int = -1)
