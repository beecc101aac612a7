/*
 * Pairs an icon and title value with the action run on press.
 */
package com.syvinor.shake.internal

data class PanelItem(val icon: Int, val title: Int, val onPressed: () -> Unit)
