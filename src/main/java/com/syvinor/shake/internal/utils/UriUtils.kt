package com.syvinor.shake.internal.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * A content URI for one of the SDK's files, served by its FileProvider.
 */
internal fun getUriForFile(context: Context, file: File): Uri {
    return FileProvider.getUriForFile(context, context.packageName + ".shake.fileprovider", file)
}
