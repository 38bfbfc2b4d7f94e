/*
 * Static log helpers: w and e always write to the system log, while d writes only after
 * setDebugLogModel(true), since debug starts false.
 */
package com.torritor.sy.sdk.core.ht;

import android.util.Log;

/**
 * 易盾日志：d 只在调试模式下输出
 */
public class LogUtils {

    private static boolean debug;

    public static void setDebugLogModel(boolean debugLogModel) {
        debug = debugLogModel;
    }

    public static void d(String tag, String msg) {
        if (debug) Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
