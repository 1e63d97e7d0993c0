/*
 * Stand-in for the maker's log library (com.quavador.ailog), which no registry serves: only the
 * calls that this SDK makes. It writes through android.util.Log and drops what is below the level
 * set, the levels being android.util.Log's priorities.
 */
package com.quavador.ailog;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class AILog {

    private static volatile int logLevel = Log.VERBOSE;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    private static void log(int priority, String tag, String msg) {
        if (priority >= logLevel) {
            Log.println(priority, tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void i(String tag, Throwable throwable) {
        log(Log.INFO, tag, Log.getStackTraceString(throwable));
    }

    public static void i(String tag, String msg, String... parts) {
        log(Log.INFO, tag, msg + " " + Arrays.toString(parts));
    }

    public static void i(String tag, String msg, byte[]... parts) {
        String[] strings = new String[parts.length];
        for (int i = 0; i < parts.length; i++) {
            strings[i] = new String(parts[i], StandardCharsets.UTF_8);
        }
        i(tag, msg, strings);
    }

    public static void json(String tag, String text) {
        log(Log.DEBUG, tag, text);
    }
}
