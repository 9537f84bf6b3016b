/*
 * Drives GameApp's view and renderer without a real GL context. setUp builds the activity and
 * takes its GameView, onGlThread runs steps on the GL thread and waits for them, and startEngine
 * plays the first surface change and frame. The tests read GameJNILib.calls, a list of strings for
 * engine calls in order. From it they check start-up order, the first-run flag, and how each kind
 * of input reaches the engine before and after start.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameAppTest {
    private GameApp app;
    private GameApp.GameView view;

    @Before
    public void setUp() {
        // The call list is static, so it is cleared before each test.
        GameJNILib.calls.clear();
        app = Robolectric.buildActivity(GameApp.class).setup().get();
        // The GameView is the only child of the content frame.
        view = (GameApp.GameView) ((ViewGroup) app.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Plays the GL thread's part: runs the step there and waits for it. */
    static void onGlThread(GameApp.GameView view, Runnable step) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Events queued earlier run first, so even an empty step waits for all input queued before
        // it.
        view.queueEvent(() -> {
            step.run();
            done.countDown();
        });
        // Fails the test if the GL thread has not run the step within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    static void startEngine(GameApp.GameView view) throws InterruptedException {
        onGlThread(view, () -> {
            // The 800 by 480 size reappears in resetWindowSize and initGame below.
            view.mRender.onSurfaceChanged(null, 800, 480);
            view.mRender.onDrawFrame(null);
        });
    }

    @Test
    public void firstFramesStartTheEngineAndMarkTheGameLaunched() throws Exception {
        // A fresh Robolectric device has no stored launch flag, so this is the first run.
        assertTrue(GameApp.m_bFirstRun);
        File voice = new File(app.getCacheDir(), "voice");
        // A leftover file in cache/voice, which the start must clear away.
        assertTrue(new File(voice, "old").mkdirs());

        startEngine(view);
        onGlThread(view, () -> view.mRender.onDrawFrame(null));

        String files = app.getFilesDir().getPath();
        // onSurfaceChanged gives resetWindowSize. The first frame sets the paths, inits the game
        // and fetches three messages, and each of the two frames then ticks once.
        assertEquals(Arrays.asList(
                "resetWindowSize 800 480",
                "setAssetsPath " + files + "/assets " + files + "/apkassets",
                "setWritablePath null",
                "initGame 800 480",
                "getMsgByID 1028630",
                "getMsgByID 1028631",
                "getMsgByID 1029322",
                "tick",
                "tick"), GameJNILib.calls);
        assertEquals("msg 1028630", GameApp.filtername);
        assertEquals("msg 1028631", GameApp.savename);
        assertEquals("msg 1029322", GameApp.backname);
        // After start, the voice dir holds only an empty file named open.
        assertArrayEquals(new String[]{"open"}, voice.list());
        assertEquals(0, new File(voice, "open").length());

        // A second activity reads the flag that the first launch stored.
        Robolectric.buildActivity(GameApp.class).setup();
        assertFalse(GameApp.m_bFirstRun);
    }

    @Test
    public void inputReachesTheEngineOnceStartedTextAlways() throws Exception {
        InputConnection input = view.onCreateInputConnection(new EditorInfo());
        // Before the engine starts, touch and key input are dropped, while committed text still
        // goes through.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        input.commitText("hi", 1);
        onGlThread(view, () -> { });
        assertEquals(Arrays.asList("nativeInsertText hi"), GameJNILib.calls);

        startEngine(view);
        GameJNILib.calls.clear();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, 15, 25, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 15, 25, 0));
        // CANCEL reports its pointers with a count of 0, seen as touchEnd 1 30 40 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_CANCEL, 30, 40, 0));
        // KEYCODE_A is 29 in the expected calls.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
        view.dispatchGenericMotionEvent(stickEvent());
        input.deleteSurroundingText(1, 0);
        onGlThread(view, () -> { });
        assertEquals(Arrays.asList(
                "touchBegin 1 10 20 1",
                "touchMove 1 15 25 1",
                "touchEnd 1 15 25 1",
                "touchEnd 1 30 40 0",
                "nativeKeyDown 29",
                "nativeKeyUp 29",
                "nativehandleMotionController 0.1 0.2 0.3 0.4 0.5 0.6",
                "nativeDeleteBackward"), GameJNILib.calls);
    }

    private static MotionEvent stickEvent() {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        int[] axes = {MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z,
                MotionEvent.AXIS_RZ, MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER};
        for (int i = 0; i < axes.length; i++) {
            // Axis i gets (i + 1) / 10, so X is 0.1, Y 0.2, Z 0.3, RZ 0.4, and the triggers 0.5
            // and 0.6.
            coords.setAxisValue(axes[i], (i + 1) / 10f);
        }
        // SOURCE_JOYSTICK includes the joystick class bit, so onGenericMotionEvent accepts the
        // event; it has one pointer, with x and y precision of 1.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1,
                new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords},
                0, 0, 1, 1, 0, 0, InputDevice.SOURCE_JOYSTICK, 0);
    }
}
