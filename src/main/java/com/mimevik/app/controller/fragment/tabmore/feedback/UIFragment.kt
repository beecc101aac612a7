package com.mimevik.app.controller.fragment.tabmore.feedback

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

/**
 * Fragment whose view is inflated from the given layout.
 */
open class UIFragment(@LayoutRes layoutRes: Int) : Fragment(layoutRes)
