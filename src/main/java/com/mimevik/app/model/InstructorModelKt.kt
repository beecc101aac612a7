/*
 * Returns the first instructor with the given id from CountryDataStorage's list for this Context,
 * or null.
 */
@file:JvmName("InstructorModelKt")

package com.mimevik.app.model

import android.content.Context

import com.mimevik.app.util.storage.constant.CountryDataStorage

fun Context.instructorFromInstructorId(instructorId: Int): InstructorModel? {
    return CountryDataStorage.getInstructors(this).firstOrNull { it.id == instructorId }
}
