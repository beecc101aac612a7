/*
 * Declares a holder that takes a Context but keeps no property.
 */
package com.syvinor.shake.internal

import android.content.Context

internal class ContextHolder(context: Context)
