/*
 * Each static method appends one line to the shared synchronized calls list: its name, then each
 * argument after a space. initGame leaves out its AssetManager and returns true; getMsgByID
 * returns "msg " plus the id.
 */
package com.melmemex.icefire;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native game engine, which is not rebuilt here. Each call is kept as a line of
 * the method's name and its arguments in {@link #calls}, so that a test can see what arrived.
 */
public class GameJNILib {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        calls.add(line.toString());
    }

    public static void setAssetsPath(String assetsPath, String apkAssetsPath) {
        record("setAssetsPath", assetsPath, apkAssetsPath);
    }

    public static void setWritablePath(String path) {
        record("setWritablePath", path);
    }

    public static boolean initGame(AssetManager assets, int width, int height) {
        record("initGame", width, height);
        return true;
    }

    public static String getMsgByID(int id) {
        record("getMsgByID", id);
        return "msg " + id;
    }

    public static void tick() {
        record("tick");
    }

    public static void resetWindowSize(int width, int height) {
        record("resetWindowSize", width, height);
    }

    public static void touchBegin(int id, int x, int y, int count) {
        record("touchBegin", id, x, y, count);
    }

    public static void touchEnd(int id, int x, int y, int count) {
        record("touchEnd", id, x, y, count);
    }

    public static void touchMove(int id, int x, int y, int count) {
        record("touchMove", id, x, y, count);
    }

    public static void nativeKeyDown(int keyCode) {
        record("nativeKeyDown", keyCode);
    }

    public static void nativeKeyUp(int keyCode) {
        record("nativeKeyUp", keyCode);
    }

    public static void nativehandleMotionController(float lsX, float lsY, float rsX, float rsY,
                                                    float lt, float rt) {
        record("nativehandleMotionController", lsX, lsY, rsX, rsY, lt, rt);
    }

    public static void nativeInsertText(String text) {
        record("nativeInsertText", text);
    }

    public static void nativeDeleteBackward() {
        record("nativeDeleteBackward");
    }
}
