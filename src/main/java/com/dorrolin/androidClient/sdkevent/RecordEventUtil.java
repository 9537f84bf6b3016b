/*
 * Logs an event as name:result under tag RecordEventUtil, e.g. Facebook_share:true.
 */
package com.dorrolin.androidClient.sdkevent;

import android.util.Log;

public class RecordEventUtil {
    private static final String TAG = "RecordEventUtil";

    public static void ledoSdkRecordEvent(String eventName, boolean isSuccess) {
        Log.i(TAG, eventName + ":" + isSuccess);
    }
}
