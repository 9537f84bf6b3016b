package com.wanmei.mini.updateengine;

import java.io.File;

/**
 * Stand-in for the game's updater, which fetches updates from the game's server and is not part
 * of this project. Its state starts as "no update ran": no output folder, nothing loaded.
 */
public class UpdateEngineActivity {
    public static String assetsOutDir = null;
    public static boolean status = false;
    public static boolean serverUrlDownloadStatus = false;

    public static String getAssetsOutDir() {
        return assetsOutDir;
    }

    public static Boolean GetStatus() {
        return status;
    }

    public static void loadStatus() {
    }

    public static Boolean ServerUrlDownloadStatus() {
        return serverUrlDownloadStatus;
    }

    /** Deletes the folder and everything in it. */
    public static void RemoveDir(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                RemoveDir(child.getPath());
            }
        }
        dir.delete();
    }
}
