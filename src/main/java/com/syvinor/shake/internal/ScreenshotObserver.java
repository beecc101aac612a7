/*
 * Receives media-store change notifications on the handler it was built with. For each change to
 * an external image uri, if read permission is granted, it queries the changed row and checks
 * whether the display name contains "screenshot" in any case. A match is posted to the main
 * looper, so onScreenshot runs on the main thread with a content uri built from the image id.
 */
package com.syvinor.shake.internal;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.syvinor.shake.internal.utils.FileUtils;
import com.syvinor.shake.internal.utils.NameUtils;

public class ScreenshotObserver extends ContentObserver {

    private final Context context;
    private final ContentResolver resolver;
    private final ScreenshotWatcher.ScreenshotListener listener;

    private static final String imageUriPrefix = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString();

    public ScreenshotObserver(Context context, Handler handler, ContentResolver resolver, ScreenshotWatcher.ScreenshotListener listener) {
        super(handler);
        this.context = context;
        this.resolver = resolver;
        this.listener = listener;
    }

    private boolean isImageUri(Uri uri) {
        // Matches any uri that starts with the external images collection uri, including item uris
        // such as that base followed by /42.
        return uri.toString().matches(imageUriPrefix + ".*");
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        if (!isImageUri(uri)) {
            return;
        }

        // Checks for READ_EXTERNAL_STORAGE permission
        if (!NameUtils.isPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        queryLatestScreenshot(uri);
    }

    /**
     * Looks up the newest image behind the changed uri and notifies the listener on the
     * main thread when its display name marks it as a screenshot.
     */
    @SuppressLint({"Range"})
    private void queryLatestScreenshot(Uri changeUri) {
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID
        };

        // Newest first, so moveToFirst lands on the most recently added image when the change uri
        // names the whole collection.
        String sortOrder = MediaStore.Images.Media.DATE_ADDED + " DESC";

        try (Cursor cursor = resolver.query(
                changeUri,
                projection,
                null,
                null,
                sortOrder
        )) {
            if (cursor != null && cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);

                // getColumnIndex returns -1 when the column is missing, and that case is skipped.
                if (idColumn >= 0) {
                    long imageId = cursor.getLong(idColumn);

                    // Rebuilds the item uri from the id, for example id 42 gives the collection
                    // uri followed by /42, whatever form the change uri had.
                    Uri imageUri = Uri.parse(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + imageId
                    );

                    String displayName = FileUtils.getDisplayName(context, imageUri);
                    // A missing display name is treated as not a screenshot.
                    if (displayName == null) displayName = "";

                    if (isScreenshotName(displayName)) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onScreenshot(imageUri.toString());
                            }
                        });
                    }
                }
            }
        }
    }

    private boolean isScreenshotName(String name) {
        // Lower-casing makes the match case-insensitive, so "Screenshot_1.png" and
        // "SCREENSHOT.jpg" both match.
        name = name.toLowerCase();
        return name.contains("screenshot");
    }

}
