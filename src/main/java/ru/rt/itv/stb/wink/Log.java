/*
 * Logging facade with its own six levels, CRITICAL 0 through TRACE 5, and one-letter methods for
 * each. println sends a message to native code through nativeLog once
 * nativeMessageHandlerInstalled is set. Otherwise, or when the native method is not linked, it
 * writes to the Android log at the matching Android priority from winkToAndroidLevel.
 */
package ru.rt.itv.stb.wink;

import java.util.HashMap;
import java.util.Map;

public final class Log {
    public static final int CRITICAL = 0;
    public static final int ERROR    = 1;
    public static final int WARNING  = 2;
    public static final int INFO     = 3;
    public static final int DEBUG    = 4;
    public static final int TRACE    = 5;

    /**
     * Set from outside this class; while it is false every message goes straight to the Android
     * log.
     */
    public static boolean nativeMessageHandlerInstalled = false;

    public static void c(String tag, String msg) {
        println(CRITICAL, tag, msg);
    }

    public static void e(String tag, String msg) {
        println(ERROR, tag, msg);
    }

    public static void w(String tag, String msg) {
        println(WARNING, tag, msg);
    }

    public static void i(String tag, String msg) {
        println(INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        println(DEBUG, tag, msg);
    }

    public static void v(String tag, String msg) {
        println(TRACE, tag, msg);
    }

    public static void println(int level, String tag, String msg) {
        if (nativeMessageHandlerInstalled) {
            try {
                nativeLog(level, tag, msg);
                // A successful native call returns here so the message is not also written to the
                // Android log.
                return;
            } catch(java.lang.UnsatisfiedLinkError e) {
                // native handler unavailable, fall back to the Android log
            }
        }

        android.util.Log.println(winkToAndroidLevel.get(level), tag, msg);
    }

    /**
     * Maps each of the six levels to an Android priority, CRITICAL to ASSERT through TRACE to
     * VERBOSE; println looks up the level here.
     */
    private static Map<Integer, Integer> winkToAndroidLevel = new HashMap<Integer, Integer>();

    static {
        winkToAndroidLevel.put(CRITICAL, Integer.valueOf(android.util.Log.ASSERT));
        winkToAndroidLevel.put(ERROR,    Integer.valueOf(android.util.Log.ERROR));
        winkToAndroidLevel.put(WARNING,  Integer.valueOf(android.util.Log.WARN));
        winkToAndroidLevel.put(INFO,     Integer.valueOf(android.util.Log.INFO));
        winkToAndroidLevel.put(DEBUG,    Integer.valueOf(android.util.Log.DEBUG));
        winkToAndroidLevel.put(TRACE,    Integer.valueOf(android.util.Log.VERBOSE));
    }

    public static native int nativeLog(int level, String tag, String msg);
}
