/*
 * A static slot that keeps the running game activity for shared use.
 */
package com.dorrolin.androidClient.Interface;

import android.app.Activity;

public class LedoCore {
    /** The running game activity; GameApp sets it at start. */
    public static Activity gameActivity;
}
