/*
 * One list dialog row: its id, its label and its icon resource.
 */
package com.syvinor.shake.internal

data class ListDialogItem(
    val id: Int,
    val text: String,
    val icon: Int
)
