package com.syvinor.shake.internal;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its own log file, which LogFileWriter fills and an SDK crash report packs.
 */
public class FileLocator {

    public static File getFile(Context context) {
        return new File(context.getFilesDir(), "shake_log.txt");
    }
}
