/*
 * Wraps a Material bottom sheet whose body a subclass supplies through createContentView, placed
 * inside a themed card container. initDialog must run before show or dismiss, which do nothing
 * while no dialog exists, and it returns the holder so calls can chain.
 */
package com.syvinor.shake.internal

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.card.MaterialCardView
import com.syvinor.shake.R

internal abstract class BottomSheetHolder(
    private var onDismissListener: (() -> Unit)? = null,
) {

    private var dialog: BottomSheetDialog? = null

    fun initDialog(context: Context?): BottomSheetHolder {

        // Builds at most once: a later call keeps the existing dialog, and a call with a null
        // context leaves none.
        if (dialog == null && context != null) {
            val themeWrapper = ContextThemeWrapper(context, R.style.shake_sdk_AppTheme)
            val layoutInflater = LayoutInflater.from(themeWrapper)

            val bottomSheetContainer = R.layout.shake_sdk_bottom_sheet_dialog

            val contentView = createContentView(layoutInflater)
            val view: MaterialCardView = layoutInflater.inflate(bottomSheetContainer, null) as MaterialCardView
            view.addView(contentView)

            val theme = R.style.shake_sdk_BottomSheetDialog
            val bottomSheet = BottomSheetDialog(themeWrapper, theme)

            bottomSheet.setContentView(view)

            bottomSheet.setOnDismissListener { _ ->
                onDismissListener?.invoke()
            }

            bottomSheet.behavior.state = 3

            bottomSheet.behavior.skipCollapsed = true
            dialog = bottomSheet
        }

        return this
    }

    fun dismiss() {
        dialog?.let {
            // Clearing the listener first means a dismissal made through this method does not
            // invoke the callback, while other dismissals of the sheet still do.
            onDismissListener = null
            it.dismiss()
        }
    }

    fun show() {
        dialog?.show()
    }

    abstract fun createContentView(layoutInflater: LayoutInflater): View
}
