/*
 * An AndroidViewModel that also keeps the Resources it was given and reports its runtime simple
 * class name.
 */
package com.mimevik.app.controller.fragment

import android.app.Application
import android.content.res.Resources
import androidx.lifecycle.AndroidViewModel

open class LokaliseAwareAndroidViewModel(
    application: Application,
    val resources: Resources

) : AndroidViewModel(
    application
) {
    fun name(): String = javaClass.simpleName
}
