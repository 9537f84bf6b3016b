/*
 * Hosts the game. onCreate publishes the activity statically, starts push through FcmPush, reads
 * whether the game has launched before, and shows a GameView whose LordRender runs the engine on
 * the GL thread. The view turns touches, keys, joystick motion and typed text into renderer calls
 * queued to that thread, and copies every value first. The static getters read mApp, so an
 * activity must have been created before they are called.
 */
package com.melmemex.icefire;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.fcm.push.FcmPush;

import java.io.File;

/**
 * The launcher activity: shows the GL view whose renderer runs the native game, and answers the
 * device facts that AndroidSystemInfo asks for.
 */
public class GameApp extends Activity {
    /**
     * Boolean in this activity's private preferences; it is absent on a fresh install, so
     * getBoolean falls back to false.
     */
    private static final String KEY_LAUNCHED = "launched";
    /**
     * Set in onCreate; getAssetsOutDir and getApkAssetsOutDir dereference it and throw before
     * that.
     */
    private static GameApp mApp;
    public static String m_language = "";
    /**
     * Read once per onCreate: true until onGameLaunched has stored the flag. A fresh install gives
     * true, and the next start after a launch gives false.
     */
    public static boolean m_bFirstRun;
    public static String filtername;
    public static String savename;
    public static String backname;
    public static boolean isTouch = false;
    private GameView mGLView;

    public static GameApp getApp() {
        return mApp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApp = this;
        LedoCore.gameActivity = this;
        FcmPush.init(this, getString(R.string.google_app_id));
        // Computed before the renderer is built, so it already holds this start's value when the
        // renderer runs.
        m_bFirstRun = !getPreferences(MODE_PRIVATE).getBoolean(KEY_LAUNCHED, false);
        mGLView = new GameView(this, new LordRender(this));
        setContentView(mGLView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A GLSurfaceView must be told of pause and resume so that its GL thread stops and
        // restarts with the activity.
        mGLView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGLView.onResume();
    }

    /** Records that the game launched, so later starts are not first runs. */
    public void onGameLaunched() {
        // apply writes in the background; m_bFirstRun keeps its value until the next onCreate
        // reads the flag.
        getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_LAUNCHED, true).apply();
    }

    public static String getAssetsOutDir() {
        // Both paths sit under the app's private files dir, as files/assets and files/apkassets;
        // the directories are only named here, not created.
        return new File(mApp.getFilesDir(), "assets").getPath();
    }

    public static String getApkAssetsOutDir() {
        return new File(mApp.getFilesDir(), "apkassets").getPath();
    }

    /** Takes a name such as "R.string.update_need_select"; 0 when there is no such resource. */
    public int getUpdateResourceId(String name) {
        // Splits on literal dots: R.string.update_need_select gives type string and name
        // update_need_select. A name with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return getResources().getIdentifier(parts[2], parts[1], getPackageName());
    }

    /** Available memory in MB. */
    public int getCurFreeMemSize() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getMemoryInfo(info);
        // availMem is in bytes; dividing twice by 1024 truncates to whole MB, so 536870912 bytes
        // gives 512.
        return (int) (info.availMem / 1024 / 1024);
    }

    public String getCurNetWorkType() {
        return AndroidSystemInfo.GetNetWorkType();
    }

    public String getMacAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    public String getScreenResolution() {
        // Width comes first, in pixels for the current orientation, e.g. 720x1280 on a 360 by 640
        // dp xhdpi screen.
        return getScreenWidthInfo() + "x" + getScreenHeightInfo();
    }

    public String getScreenWidthInfo() {
        return String.valueOf(getResources().getDisplayMetrics().widthPixels);
    }

    public String getScreenHeightInfo() {
        return String.valueOf(getResources().getDisplayMetrics().heightPixels);
    }

    /** Hands the view's input to the renderer on the GL thread. */
    static class GameView extends GLSurfaceView {
        /**
         * Package-visible, so tests in this package can drive the renderer directly.
         */
        final LordRender mRender;

        GameView(Context context, LordRender render) {
            super(context);
            mRender = render;
            // setRenderer starts the GL thread that every queueEvent below posts to.
            setRenderer(render);
            // Focus lets key events and the soft keyboard's input connection reach this view.
            setFocusableInTouchMode(true);
            requestFocus();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Pointer data is copied here because the MotionEvent is recycled after dispatch,
            // while the queued lambdas run later on the GL thread.
            final int count = event.getPointerCount();
            final int[] ids = new int[count];
            final float[] xs = new float[count];
            final float[] ys = new float[count];
            for (int i = 0; i < count; i++) {
                ids[i] = event.getPointerId(i);
                xs[i] = event.getX(i);
                ys[i] = event.getY(i);
            }
            // For DOWN and UP, only the pointer at the action index changed. MOVE passes all
            // pointers with the count, and CANCEL passes all pointers with no count.
            final int index = event.getActionIndex();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    queueEvent(() -> mRender.handleActionDown(ids[index], xs[index], ys[index], count));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    queueEvent(() -> mRender.handleActionUp(ids[index], xs[index], ys[index], count));
                    break;
                case MotionEvent.ACTION_MOVE:
                    queueEvent(() -> mRender.handleActionMove(ids, xs, ys, count));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    queueEvent(() -> mRender.handleActionCancel(ids, xs, ys));
                    break;
            }
            // Consuming every touch, including actions left unhandled, keeps the rest of each
            // gesture coming to this view.
            return true;
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Every key is consumed, so the activity's own key handling, such as Back, does not
            // run.
            queueEvent(() -> mRender.handleKeyDown(keyCode));
            return true;
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            queueEvent(() -> mRender.handleKeyup(keyCode));
            return true;
        }

        @Override
        public boolean onGenericMotionEvent(MotionEvent event) {
            // Only joystick moves are taken; other generic motion, such as mouse scrolling, gets
            // the default handling.
            if (!event.isFromSource(InputDevice.SOURCE_CLASS_JOYSTICK)
                    || event.getAction() != MotionEvent.ACTION_MOVE) {
                return super.onGenericMotionEvent(event);
            }
            final float lsX = event.getAxisValue(MotionEvent.AXIS_X);
            final float lsY = event.getAxisValue(MotionEvent.AXIS_Y);
            // The right stick is taken from AXIS_Z and AXIS_RZ.
            final float rsX = event.getAxisValue(MotionEvent.AXIS_Z);
            final float rsY = event.getAxisValue(MotionEvent.AXIS_RZ);
            final float lt = event.getAxisValue(MotionEvent.AXIS_LTRIGGER);
            final float rt = event.getAxisValue(MotionEvent.AXIS_RTRIGGER);
            queueEvent(() -> mRender.handleMotionController(lsX, lsY, rsX, rsY, lt, rt));
            return true;
        }

        @Override
        public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
            // With false, the connection has no real editable buffer, and committed text is handed
            // straight to the renderer.
            return new BaseInputConnection(this, false) {
                @Override
                public boolean commitText(CharSequence text, int newCursorPosition) {
                    final String value = text.toString();
                    queueEvent(() -> mRender.handleInsertText(value));
                    return true;
                }

                @Override
                public boolean deleteSurroundingText(int beforeLength, int afterLength) {
                    // Each call makes one backward delete whatever the lengths, so
                    // deleteSurroundingText(3, 0) still becomes a single handleDeleteBackward.
                    queueEvent(() -> mRender.handleDeleteBackward());
                    return true;
                }
            };
        }
    }
}
