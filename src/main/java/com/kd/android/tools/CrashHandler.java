/*
 * One shared handler, which init installs as the process default for uncaught exceptions. It logs
 * the thread name and the stack trace, then passes the exception to the handler it replaced.
 */
package com.kd.android.tools;

import android.content.Context;
import android.util.Log;

/**
 * Logs any uncaught exception and then hands it on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Must run before any crash reaches this handler, since uncaughtException reads mContext.
     */
    public void init(Context context) {
        mContext = context;
        // A second init keeps the first previous handler, so the chain never points at itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, mContext.getPackageName() + " crashed in thread " + thread.getName(), ex);
        // With no earlier handler, the exception is only logged.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
