package com.syvinor.shake.internal;

import android.content.Context;

import com.syvinor.shake.internal.data.crash.CrashData;
import com.syvinor.shake.internal.data.crash.CrashException;
import com.syvinor.shake.internal.data.crash.CrashFrame;
import com.syvinor.shake.internal.data.crash.CrashThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CrashDataBuilder {

    // builds the crash report data
    //the app's context is used to get the package for identifying app classes in the stack trace frames
    private final Context context;

    public CrashDataBuilder(Context context) {
        this.context = context;
    }

    //takes the throwable of a crash and creates a CrashData object with the crashing thread and all other threads
    public CrashData buildCrashData(Throwable throwable) {
        List<CrashThread> threads = new ArrayList<>();

        //build a crash thread for the current thread
        CrashThread crashedThread = buildThread(Thread.currentThread(), throwable);
        threads.add(crashedThread);

        //collects other threads
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        allStackTraces.remove(Thread.currentThread());
        List<CrashThread> otherThreads = collectThreads(allStackTraces);
        threads.addAll(otherThreads);

        return new CrashData(threads);
    }

    //takes in all the threads with their stack traces and returns a list of CrashThread objects representing those threads
    private List<CrashThread> collectThreads(Map<Thread, StackTraceElement[]> allThreads) {
        List<CrashThread> threads = new ArrayList<>();

        for (Map.Entry<Thread, StackTraceElement[]> entry : allThreads.entrySet()) {
            List<CrashFrame> frames = buildFrames(entry.getValue());

            // Each non-crashing thread gets a single placeholder exception with index 0 and empty
            // message and type, so every thread has the same shape.
            CrashException exception = new CrashException();
            exception.setIndex(0);
            exception.setBlamed(false);
            exception.setMessage("");
            exception.setType("");
            exception.setFrames(frames);

            List<CrashException> exceptions = new ArrayList<>();
            exceptions.add(exception);

            CrashThread crashThread = new CrashThread();
            crashThread.setName(entry.getKey().getName());
            crashThread.setBlamed(false);
            crashThread.setExceptions(exceptions);

            threads.add(crashThread);
        }

        return threads;
    }

    //takes in the crashing thread and the throwable and builds a blamed CrashThread object with its exceptions and frames
    private CrashThread buildThread(Thread thread, Throwable throwable) {
        List<CrashException> exceptions = new ArrayList<>();

        int exceptionIndex = 0;

        //creates a CrashException for the throwable and each of its causes
        do {
            List<CrashFrame> frames = buildFrames(throwable.getStackTrace());

            CrashException exception = new CrashException();
            exception.setIndex(exceptionIndex);
            // Blame is set on the thread only, never on individual exceptions.
            exception.setBlamed(false);
            // The message may be null for throwables created without one.
            exception.setMessage(throwable.getMessage());
            exception.setType(throwable.getClass().getName());
            exception.setFrames(frames);

            exceptions.add(exception);

            exceptionIndex++;

            throwable = throwable.getCause();

        } while (throwable != null);

        CrashThread crashThread = new CrashThread();
        crashThread.setName(thread.getName());
        crashThread.setBlamed(true);
        crashThread.setExceptions(exceptions);

        return crashThread;
    }

    //creates a CrashFrame for each stack trace element, with its index, application classification, file, method, and line number
    private List<CrashFrame> buildFrames(StackTraceElement[] stackTrace) {
        List<CrashFrame> frames = new ArrayList<>();
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement element = stackTrace[i];

            CrashFrame frame = new CrashFrame();
            frame.setIndex(i);
            frame.setApplication(isAppClass(element.getClassName()));
            frame.setBlamed(false);
            // The file name may be null when the frame carries no source information.
            frame.setFile(element.getFileName());
            frame.setMethod(element.getClassName() + "." + element.getMethodName());
            // Stored as text. Negative values are kept unchanged, as used by StackTraceElement for
            // unknown lines (-1) and native methods (-2).
            frame.setLine(String.valueOf(element.getLineNumber()));

            frames.add(frame);
        }
        return frames;
    }

    //takes in the full name of a class and returns if it belongs to the package of the context's class
    private boolean isAppClass(String className) {
        Package appPackage = context.getClass().getPackage();
        // Plain prefix match on the package of the context's runtime class, so its subpackages
        // count as app classes. A class in the default package marks no frame as an app frame.
        return appPackage != null && className.startsWith(appPackage.getName());
    }


}
