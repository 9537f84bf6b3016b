/*
 * Supplies the fixed platform name used when the app source is built.
 */
package com.melmemex.icefire;

public class JniProxy {
    /** The platform part of the app source that AndroidSystemInfo.getAppSrc reports. */
    public static String getPlatformID() {
        return "android";
    }
}
