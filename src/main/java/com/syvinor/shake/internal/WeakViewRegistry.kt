/*
 * Tracks views by weak reference so it does not keep them alive; matching is by identity, add
 * skips views already held and remove drops every matching entry. getViews returns only views
 * still alive, while cleared references stay in the list until clear.
 */
package com.syvinor.shake.internal

import android.view.View
import java.lang.ref.WeakReference

internal class WeakViewRegistry {
    private val views = mutableListOf<WeakReference<View>>()

    fun contains(view: View): Boolean {
        return views.any { it.get() === view }
    }

    fun add(vararg views: View) {
        for (view in views) {
            if (!contains(view)) {
                this.views.add(WeakReference(view))
            }
        }
    }

    fun remove(vararg views: View) {
        for (view in views) {
            val iterator = this.views.listIterator()
            while (iterator.hasNext()) {
                if (iterator.next().get() === view) {
                    iterator.remove()
                }
            }
        }
    }

    fun clear() {
        views.clear()
    }

    fun getViews(): List<View> {
        val actualViews: MutableList<View> = mutableListOf()
        views.forEach {
            val view = it.get() ?: return@forEach
            actualViews += view
        }
        return actualViews
    }
}
