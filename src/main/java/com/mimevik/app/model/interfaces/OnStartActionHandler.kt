package com.mimevik.app.model.interfaces

import android.content.Context
import com.mimevik.app.controller.activity.ParentAppCompatActivity

/**
 * The data map is fixed at construction and is shared by getLiveAction and handle.
 */
abstract class OnStartActionHandler(val data: Map<String, String>) {
    /** If there's a LaunchAction for this type, return it. */
    open fun getLiveAction() : ParentAppCompatActivity.LaunchAction? {
        // The default gives no LaunchAction. Subclasses override this to supply one.
        return null
    }

    /** Handles the action. */
    abstract fun handle(context: Context): Boolean
}
