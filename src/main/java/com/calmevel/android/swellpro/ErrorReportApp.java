package com.calmevel.android.swellpro;

import android.app.Application;
import android.util.Log;

/**
 * Base application: logs an uncaught exception with its stack trace, then hands it to the handler
 * that was installed before, so the process still ends as usual.
 */
public class ErrorReportApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.e("ErrorReportApp", "uncaught exception in " + thread.getName(), throwable);
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
