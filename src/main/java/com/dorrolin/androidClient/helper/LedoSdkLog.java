/*
 * Sends SDK messages to logcat at info or warning level under the caller's tag.
 */
package com.dorrolin.androidClient.helper;

import android.util.Log;

public class LedoSdkLog {
    public static void i(String tag, String msg, boolean isShow, boolean isSave) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg, boolean isShow, boolean isSave) {
        Log.w(tag, msg);
    }
}
