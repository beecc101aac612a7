package com.mimevik.app.controller.dialog

import android.content.Context
import android.view.Window
import com.mimevik.app.util.Analytics

abstract class BaseDialog(context: Context?, val dismissCallback: (() -> Unit)?) : com.google.android.material.bottomsheet.BottomSheetDialog(context!!) {
    open val defaultState: Int = MODE_UNSPECIFIED

    /**
     * Window width in pixels or a LayoutParams constant; null keeps the sheet's own width. An
     * override must use a getter, because it is read during construction.
     */
    open val dialogWidth: Int? = null

    init {
        // Runs inside this constructor, before any subclass properties or init blocks. Subclass
        // init blocks can find views because the layout is already inflated.
        create()
        // If this fails, the error is only logged and no dismiss listener is set.
        try {
            setOnDismissListener(DialogDismissListener(this))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    abstract fun inflateLayout()

    abstract val screen: Analytics.Screen?

    final override fun create() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setTitle("")
        setCanceledOnTouchOutside(true)
        inflateLayout()
        dialogWidth?.let { window?.setLayout(it, android.view.ViewGroup.LayoutParams.WRAP_CONTENT) }
        // defaultState is read during construction. An override must use a getter, because a
        // stored override is still 0 here and 0 matches no mode.
        when(defaultState) {
            MODE_UNSPECIFIED -> {
                behavior.skipCollapsed = true
                setOnShowListener(PostLayoutOnShowListener(this))
            }
            MODE_EXPANDED -> {
                behavior.skipCollapsed = true
                setOnShowListener(ExpandOnShowListener(this))
            }
            MODE_FULL_HEIGHT -> {
                behavior.isHideable = false
                behavior.isDraggable = false
                setOnShowListener(FullHeightOnShowListener(this))
            }
        }
    }

    open fun notifyDismissed() {
        dismissCallback?.invoke()
    }

    fun trackScreenView() {
        screen?.key?.let { kotlin.jvm.internal.k_2.c1(context, it, javaClass.simpleName) }
    }

    /**
     * The screen view is tracked each time the dialog window attaches.
     */
    final override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        trackScreenView()
    }

    companion object {
        // Sheet height follows its content, capped at 90% of the screen
        const val MODE_UNSPECIFIED = -42
        // Sheet is expanded when shown
        const val MODE_EXPANDED = -2
        // Sheet fills the screen height
        const val MODE_FULL_HEIGHT = -1
    }

}
