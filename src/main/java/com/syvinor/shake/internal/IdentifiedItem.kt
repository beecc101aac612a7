/*
 * Lets a ListItem2 default to an empty id and type 0.
 */
package com.syvinor.shake.internal

internal class IdentifiedItem(id: String = "", type: Int = 0) : ListItem2(id, type)
