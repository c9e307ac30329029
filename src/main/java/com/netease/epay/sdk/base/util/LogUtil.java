/*
 * Writes verbose Android log lines, all under one fixed tag.
 */
package com.netease.epay.sdk.base.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "epaysdk";

    public static void v(String msg) {
        Log.v(TAG, msg);
    }
}
