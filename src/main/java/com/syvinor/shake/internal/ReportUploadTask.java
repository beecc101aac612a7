/*
 * Uploads one cached report file on a background thread through the report sender from
 * ServiceRegistry. The file is deleted only after a successful response, and an optional listener
 * is told on the main thread when the upload succeeds.
 */
package com.syvinor.shake.internal;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

public class ReportUploadTask extends AsyncTask<Void, Void, Boolean> {

    private final File file;
    private OnDoneListener listener;

    public ReportUploadTask(File file) {
        this.file = file;
    }

    public interface OnDoneListener {
        void onDone();
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        // A null or already-deleted file returns false without contacting the sender.
        if (file == null || !file.exists()) return false;

        try {
            AppRegistrar reportSender = ServiceRegistry.getReportSender();

            if (reportSender != null) {
                // If the upload succeeded, delete the cached file
                boolean success = reportSender.uploadAttachment(file).execute().isSuccessful();
                // When the sender is missing, the response fails or an IOException occurs, the
                // file is left on disk.
                if (success) {
                    file.delete();
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean uploaded) {
        if (uploaded && listener != null) {
            this.listener.onDone();
        }
    }
}
