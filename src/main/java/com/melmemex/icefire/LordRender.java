/*
 * Drives the native game from a GLSurfaceView: the first drawn frame boots the engine, and every
 * later frame ticks it. That first onDrawFrame sets the asset and writable paths, calls initGame
 * with the size from the latest onSurfaceChanged, copies some message strings into GameApp fields
 * and empties the voice cache folder. After that, mInited gates ticking and bInitGameOver gates
 * most input forwarding. Touch, key, controller and text events are passed to GameJNILib, with
 * pointer ids shifted by one.
 */
package com.melmemex.icefire;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.wanmei.mini.updateengine.UpdateEngineActivity;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LordRender implements GLSurfaceView.Renderer {
    protected Context mContext;
    protected int mHeight;
    /**
     * Set once the first-frame setup has launched the game; while it is false, each frame repeats
     * the setup.
     */
    protected boolean mInited = false;
    protected int mWidth;
    protected int mCount;
    private static String mFoldPath;
    /**
     * Holds initGame's result and starts false in the constructor. Most input handlers drop events
     * while it is false.
     */
    private Boolean bInitGameOver;

    public LordRender(Context context) {
        this.mContext = context;
        bInitGameOver = false;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mInited) {
            GameJNILib.setAssetsPath(GameApp.getAssetsOutDir(),
                    GameApp.getApkAssetsOutDir());

            GameJNILib
                    .setWritablePath(UpdateEngineActivity.getAssetsOutDir());
            // mWidth and mHeight come from onSurfaceChanged, which GLSurfaceView calls before the
            // first onDrawFrame.
            bInitGameOver = GameJNILib.initGame(mContext.getAssets(),
                    mWidth, mHeight);
            GameApp.filtername = GameJNILib.getMsgByID(1028630);

            // Both branches call onGameLaunched and set mInited; only the first also calls
            // loadStatus.
            if (UpdateEngineActivity.GetStatus()) {

                UpdateEngineActivity.loadStatus();
                GameApp.getApp().onGameLaunched();
                mInited = true;
            } else {
                Boolean serverStatus = UpdateEngineActivity.ServerUrlDownloadStatus();
                if (!serverStatus || serverStatus) {
                    GameApp.getApp().onGameLaunched();
                    mInited = true;
                }
            }
            GameApp.savename = GameJNILib.getMsgByID(1028631);
            GameApp.backname = GameJNILib.getMsgByID(1029322);
            mFoldPath = this.getStoragePath();
            // Recreates the voice folder as part of every game initialisation, so voice files from
            // an earlier run do not remain.
            cleanCacheData(mFoldPath);
        }
        if (mInited) {

            // Runs in the same frame as the setup, so the first tick follows initGame directly.
            GameJNILib.tick();
            GameApp.isTouch = true;
        }
        this.mCount++;
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        GameJNILib.resetWindowSize(width, height);
    }


    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    public void handleActionDown(int pID, float pX, float pY, int touchnum) {
        // Native code receives pointer ids starting at 1, so Android pointer 0 is sent as 1;
        // coordinates are truncated to ints.
        if (bInitGameOver)
            GameJNILib.touchBegin(pID + 1, (int) pX,
                    (int) pY, touchnum);
    }

    public void handleActionUp(int pID, float pX, float pY, int touchnum) {
        if (bInitGameOver)
            GameJNILib.touchEnd(pID + 1, (int) pX, (int) pY,
                    touchnum);
    }

    public void handleActionCancel(final int[] pIDs, float[] pXs, float[] pYs) {
        if (bInitGameOver) {
            // Uses the shortest array length, so arrays of unequal size never index out of range.
            // A cancel is sent as a touch end with touchnum 0 for each pointer.
            int count = Math.min(Math.min(pIDs.length, pXs.length), pYs.length);
            for (int i = 0; i < count; i++) {
                GameJNILib.touchEnd(pIDs[i] + 1,
                        (int) pXs[i], (int) pYs[i], 0);
            }
        }
    }

    public void handleActionMove(final int[] pIDs, final float[] pXs,
                                 final float[] pYs, int touchnum) {
        if (bInitGameOver) {
            int count = Math.min(Math.min(pIDs.length, pXs.length), pYs.length);
            for (int i = 0; i < count; i++) {
                GameJNILib.touchMove(pIDs[i] + 1,
                        (int) pXs[i], (int) pYs[i], touchnum);
            }
        }
    }

    public void handleKeyDown(final int pKeyCode) {
        if (bInitGameOver)
            GameJNILib.nativeKeyDown(pKeyCode);
    }

    public void handleKeyup(final int pKeyCode) {
        if (bInitGameOver)
            GameJNILib.nativeKeyUp(pKeyCode);
    }

    public void handleMotionController(final float ls_x, final float ls_y,
                                       final float rs_x, final float rs_y, final float lt_triger,
                                       final float rt_triger) {
        if (bInitGameOver)
            GameJNILib.nativehandleMotionController(ls_x, ls_y, rs_x, rs_y,
                    lt_triger, rt_triger);
    }

    /**
     * Unlike the other handlers, text insertion and deletion are forwarded even before initGame
     * has succeeded.
     */
    public void handleInsertText(final String pText) {
        GameJNILib.nativeInsertText(pText);
    }

    public void handleDeleteBackward() {
        GameJNILib.nativeDeleteBackward();
    }

    /**
     * Uses the "voice" subfolder of the update engine's assets directory, or of the app cache
     * directory when that is null.
     */
    public static String getStoragePath() {
        if (UpdateEngineActivity.getAssetsOutDir() != null)
            return UpdateEngineActivity.getAssetsOutDir()
                    + "/voice";
        else
            return GameApp.getApp().getCacheDir()
                    + "/voice";
    }

    /**
     * Deletes any existing folder, recreates it with mkdirs and adds an empty "open" file. A
     * failure to create that file is ignored.
     */
    private static void cleanCacheData(String path) {
        File dstFile = new File(path);
        if (dstFile.exists()) {
            UpdateEngineActivity.RemoveDir(path);
        }
        dstFile.mkdirs();
        File openfile = new File(path + "/open");
        try {
            openfile.createNewFile();
        } catch (Throwable e) {
        }
    }
}
