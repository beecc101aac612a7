/*
 * Mutable picker entry holding an id, a drawable icon, title text or a string resource, and a tag.
 */
package com.syvinor.shake.internal

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PickerItem(var id: Int = 0, @DrawableRes var icon: Int = 0, var title: String? = null, @StringRes var titleRes: Int = 0, var tag: String = "")
