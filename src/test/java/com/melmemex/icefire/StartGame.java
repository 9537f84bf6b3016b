/*
 * Starts the app's launcher activity under Robolectric, drives the game view's renderer through a
 * surface change to 1280 by 720 and three frames, then prints each engine call GameJNILib recorded
 * and the device details AndroidSystemInfo reports. The test passes only if at least one recorded
 * call is "tick", so it fails when drawing frames never reaches the engine.
 */
package com.melmemex.icefire;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the host: launches the launcher activity as the launcher would,
 * plays the GL thread's part for the first frames and prints what the game got.
 * Run with: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The activity class comes from the package's launch intent rather than being named here,
        // so the test follows whatever activity the launcher would open; setup takes it through
        // its start-up lifecycle before get.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity game = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("Started " + game.getClass().getName() + " (first run: " + GameApp.m_bFirstRun + ")");

        // The game view is taken as the first child of the content frame, so this cast fails if
        // the activity adds another view ahead of it.
        GameApp.GameView view = (GameApp.GameView) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        GameAppTest.onGlThread(view, () -> {
            view.mRender.onSurfaceChanged(null, 1280, 720);
            for (int frame = 0; frame < 3; frame++) {
                view.mRender.onDrawFrame(null);
            }
        });
        for (String call : GameJNILib.calls) {
            System.out.println("engine got: " + call);
        }
        System.out.println("device: " + AndroidSystemInfo.getProductModel() + ", Android " + AndroidSystemInfo.getOSVersion()
                + ", screen " + AndroidSystemInfo.getScreenResolution() + ", app source " + AndroidSystemInfo.getAppSrc());
        assertTrue(GameJNILib.calls.contains("tick"));
    }
}
