/*
 * Builds the content view of a bottom sheet message dialog from an optional icon, title, message,
 * button and logo. Each nullable argument hides its view when null. The button is tinted with the
 * branding color, and onDismiss goes to BottomSheetHolder rather than being kept here.
 */
package com.syvinor.shake.internal

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.syvinor.shake.R
import com.syvinor.shake.internal.utils.ColorParser
import com.syvinor.shake.internal.utils.setOnSafeClickListener
import com.syvinor.shake.internal.view.LogoView

/**
 * branding defaults to what ServiceRegistry.getActivityTracker() returns at construction.
 */
internal class MessageDialog(private val title: String?,
                    private val message: String?,
                    private val buttonText: String? = null,
                    private val onConfirm: (() -> Unit)? = null,
                    onDismiss: (() -> Unit)? = null,
                    private val iconResId: Int? = null,
                    private val showLogo: Boolean = false,
                    private val branding: BrandingRepository? = ServiceRegistry.getActivityTracker()) :
        BottomSheetHolder(onDismiss) {

    @SuppressLint("InflateParams")
    override fun createContentView(inflater: LayoutInflater): View {
        val contentView: View =
            inflater.inflate(R.layout.shake_sdk_bottom_sheet_dialog_message, null)
        val context = contentView.context

        // A null anywhere along branding, its branding result or its color passes null to
        // parseColorOrFallback, which then chooses the color.
        val themeColor = ColorParser.parseColorOrFallback(context, branding?.getBranding()?.color)

        val imageView = contentView.findViewById<ImageView>(R.id.shake_sdk_dialog_image)
        // Each view is hidden when its value is null and filled otherwise; title, message and
        // button below follow the same pattern.
        if (iconResId == null) imageView.visibility = View.GONE
        iconResId?.let { imageView.setImageResource(it) }

        val titleView = contentView.findViewById<TextView>(R.id.shake_sdk_dialog_title)
        if (title == null) titleView.visibility = View.GONE
        title?.let { titleView.text = it }

        val messageView = contentView.findViewById<TextView>(R.id.shake_sdk_dialog_message)
        if (message == null) messageView.visibility = View.GONE
        message?.let { messageView.text = it }

        val buttonView = contentView.findViewById<MaterialButton>(R.id.shake_sdk_dialog_button)
        // A null buttonText hides the button, so onConfirm then has no way to be called from this
        // view.
        if (buttonText == null) buttonView.visibility = View.GONE
        buttonText?.let { buttonView.text = it }
        buttonView.setBackgroundColor(themeColor)
        // onConfirm runs before dismiss(), so the callback runs while the dialog is still open.
        buttonView.setOnSafeClickListener {
            onConfirm?.invoke()
            dismiss()
        }

        val logoView = contentView.findViewById<LogoView>(R.id.shake_sdk_dialog_logo)
        if (!showLogo) logoView.visibility = View.GONE

        return contentView
    }
}
