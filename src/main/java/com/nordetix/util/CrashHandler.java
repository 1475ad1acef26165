package com.nordetix.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Records an uncaught exception in the log and in the "crash" external files folder, then passes
 * it on to the handler that was the default before init, which normally ends the process.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = CrashHandler.class.getSimpleName();
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final CrashHandler crashHandler = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return crashHandler;
    }

    public void init(Context context) {
        // The application context is held, so the handler keeps no activity alive.
        mContext = context.getApplicationContext();
        // The previous default is kept before replacing it, so crashes still reach it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
        // The file is written first, because the handler passed to next normally ends the process.
        saveToFile(ex);
        if (mDefaultHandler != null)
            mDefaultHandler.uncaughtException(thread, ex);
    }

    /**
     * One file per crash, named by time, e.g. crash_1700000000000.txt. Nothing is written when
     * external storage is unavailable.
     */
    private void saveToFile(Throwable ex) {
        File folder = mContext.getExternalFilesDir("crash");
        if (folder == null)
            return;
        // Creates the folder on the first crash; an existing folder is left as it is.
        folder.mkdirs();
        File file = new File(folder, "crash_" + System.currentTimeMillis() + ".txt");
        // A failed write is only logged; the exception still reaches the previous handler.
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            ex.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        }
    }
}
