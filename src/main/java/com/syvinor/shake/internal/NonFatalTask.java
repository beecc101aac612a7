/*
 * Carries a non-fatal exception and its cluster id from CrashReporter to the recording controller,
 * and defers report building until a recording finishes.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.internal.shake.recording.RecordingController;

public final class NonFatalTask
   implements Runnable {
   /**
    * The fields are public so that NonFatalRecordingCallback can read the reporter, throwable and
    * message back.
    */
   public final CrashReporter crashReporter;
   public final Throwable throwable;
   /**
    * Holds the clusterID given to CrashReporter.reportNonFatal.
    */
   public final String message;

   public NonFatalTask(CrashReporter crashReporter, Throwable throwable, String message) {
       this.crashReporter = crashReporter;
       this.throwable = throwable;
       this.message = message;
   }

   @Override
   public final void run() {
       try {
           var crashReporter = this.crashReporter;
           RecordingController recordingController = CrashReporter.getScreenRecorder(crashReporter);
           // This only attaches a callback; NonFatalRecordingCallback.onRecordingFinished builds and
           // saves the report.
           recordingController.attachListener(new NonFatalRecordingCallback(this));
       } catch (Exception e) {
           com.syvinor.shake.internal.utils.Logger.logInfoWithThrowable("Failed to save non fatal crash", e);
       }
   }
}
