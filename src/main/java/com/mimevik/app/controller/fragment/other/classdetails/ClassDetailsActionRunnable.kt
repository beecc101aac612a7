/*
 * Runs one of two deferred actions chosen by the kind code given at construction, with both
 * operands typed as Any and cast only at run time. Kind 0 resizes the class-details bottom padding
 * view so the content can scroll past the sticky action container. Any other kind uses reflection
 * on Firebase's OptionalProvider to install the supplied Provider as its delegate and hand it to
 * the handler that was waiting for it.
 */
package com.mimevik.app.controller.fragment.other.classdetails

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import com.mimevik.app.celebrityfitness.R
import com.mimevik.app.util.UiUtils
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider

/**
 * Kind 0 expects a ClassDetailsFragment and an Activity. Every other kind expects Firebase's
 * OptionalProvider and a Provider. Wrong types throw ClassCastException.
 */
class ClassDetailsActionRunnable(private val kind: Int, private val first: Any, private val second: Any) : Runnable {
    override fun run() {
        when(kind) {
            0 -> {
                // These bare casts act as type checks and smart-cast first and second for the code
                // below.
                first as ClassDetailsFragment
                second as Activity
                // Bottom padding covers the sticky container plus a fixed margin
                val paddingView = first.view?.findViewById<View>(R.id.paddingBottomView)
                if (paddingView != null) {
                    // The padding view was just found non-null, so requireView() does not throw
                    // here; the layout params are changed and then reassigned so the view lays
                    // itself out again.
                    val params = first.requireView().findViewById<View>(R.id.paddingBottomView).layoutParams
                    // The height is 16 sp in pixels plus the sticky container's measured height,
                    // or only the 16 sp when the container is missing. For example, a 42 px margin
                    // plus a 120 px container gives 162 px.
                    val stick = UiUtils.spToPx(second, 16) + (first.view?.findViewById<LinearLayout>(R.id.stickyContainer)?.height ?: 0)
                    params.height = stick
                    paddingView.layoutParams = params
                }
            }
            else -> {
                val optionalProvider = Class.forName("com.google.firebase.components.OptionalProvider")
                // The cast result is discarded; the call only serves to throw ClassCastException
                // when first is not an OptionalProvider.
                optionalProvider.cast(first)
                second as Provider<Any?>
                val handlerField = optionalProvider.getDeclaredField("handler").apply { isAccessible = true }
                val delegateField = optionalProvider.getDeclaredField("delegate").apply { isAccessible = true }
                // The provider may be set only once; the pending handler receives it
                if (delegateField.get(first) !== optionalProvider.getDeclaredField("EMPTY_PROVIDER").apply { isAccessible = true }.get(null)) {
                    throw IllegalStateException("provide() can be called only once.")
                }
                val handler: Deferred.DeferredHandler<Any?>?
                synchronized(first) {
                    // Reading the handler, clearing it and swapping in the delegate happen as one
                    // step with respect to any other code that synchronizes on the same provider
                    // object.
                    handler = handlerField.get(first) as Deferred.DeferredHandler<Any?>?
                    handlerField.set(first, null)
                    delegateField.set(first, second)
                }
                // The handler runs outside the lock and receives the new provider; a null handler
                // makes the !! throw NullPointerException.
                handler!!.handle(second)
            }
        }
    }
}
