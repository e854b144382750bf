/*
 * Static logging helpers that pass messages to android.util.Log at the info, debug, error and
 * verbose levels, under either the fixed default tag or a tag the caller gives. Each call checks
 * the public isDebug switch first, so setting it to false at runtime stops all output from these
 * methods.
 */
package com.dorrafen.iyijigou.utils;

import android.util.Log;

/**
 * 通用日志操作类
 * 
 */

public class L
{
    /**
     * 默认日志标签
     */
    private static final String TAG = "way";

    /**
     * 是否允许打印日志
     */
    public static boolean isDebug = true;

    /**
     * Don't let anyone instantiate this class.
     */
    private L()
    {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * 信息日志
     * 
     * @param msg
     */
    public static void i(String msg)
    {
        // Joining with an empty string turns a null msg into the text "null" before it reaches
        // Log.
        if (isDebug)
            Log.i(TAG, "" + msg);
    }

    /**
     * 调试日志
     * 
     * @param msg
     */
    public static void d(String msg)
    {
        if (isDebug)
            Log.d(TAG, "" + msg);
    }

    /**
     * 错误日志
     * 
     * @param msg
     */
    public static void e(String msg)
    {
        if (isDebug)
            Log.e(TAG, "" + msg);
    }

    /**
     * 冗余日志
     * 
     * @param msg
     */
    public static void v(String msg)
    {
        if (isDebug)
            Log.v(TAG, "" + msg);
    }

    /**
     * These work like the one-argument forms, but the caller chooses the tag.
     */
    public static void i(String tag, String msg)
    {
        if (isDebug)
            Log.i(tag, "" + msg);
    }

    public static void d(String tag, String msg)
    {
        if (isDebug)
            Log.d(tag, "" + msg);
    }

    public static void e(String tag, String msg)
    {
        if (isDebug)
            Log.e(tag, "" + msg);
    }

    public static void v(String tag, String msg)
    {
        if (isDebug)
            Log.v(tag, "" + msg);
    }

}
