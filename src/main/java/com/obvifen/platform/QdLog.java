/*
 * Forwards messages to XLog at debug, info, warn and error level, each gated by checkLogLevel;
 * since the configured level is fixed at LV_DEBUG, every message passes.
 */
package com.obvifen.platform;

import android.util.Log;

import com.elvishew.xlog.XLog;

/**
 * log 控制中心
 *
 */
public class QdLog {
    private static String TAG = "channel_sdk";

    public static final int LV_NOLOG = 0;
    public static final int LV_DEBUG = 1;
    public static final int LV_INFO = 2;
    public static final int LV_WARN = 3;
    public static final int LV_ERROR = 4;

    private static int getLogLevel4Config() {
        return LV_DEBUG;
    }

    /**
     * With the config at LV_DEBUG every call passes; at LV_INFO none would pass; any other config
     * lets through levels of LV_DEBUG and up.
     */
    private static boolean checkLogLevel(int logLevel) {
        if (getLogLevel4Config() == LV_DEBUG) {
            return true;
        }
        if (getLogLevel4Config() == LV_INFO) {
            return false;
        }
        if (logLevel >= LV_DEBUG) {
            return true;
        }
        return false;
    }

    public static void d(String msg) {
        if (checkLogLevel(LV_DEBUG)) {
            XLog.d(msg);
        }
    }

    public static void i(String msg) {
        if (checkLogLevel(LV_INFO)) {
            XLog.i(msg);
        }
    }

    public static void w(String msg) {
        if (checkLogLevel(LV_WARN)) {
            XLog.w(msg);
        }
    }

    public static void e(String msg) {
        if (checkLogLevel(LV_ERROR)) {
            XLog.e(msg);
        }
    }

    public static void e(String msg, Throwable e) {
        if (checkLogLevel(LV_ERROR)) {
            XLog.e(msg, e);
        }
    }

    public static void printStackTrace() {
        if (checkLogLevel(LV_ERROR)) {
            // A new Throwable captures the caller's stack, which is logged as an error under the
            // channel_sdk tag.
            XLog.tag(TAG).e(Log.getStackTraceString(new Throwable()));
        }
    }
}
