/*
 * Runs one Facebook share or invite for the game. onCreate publishes the launching intent and the
 * activity itself statically, then adds LedoSdkFbShareAndInvite, which starts the dialog. Dialog
 * results come back through onActivityResult to that fragment, and the fragment ends the activity
 * through one of the two Return methods.
 */
package com.dorrolin.androidClient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrolin.androidClient.facebook.LedoSdkFbShareAndInvite;

/**
 * Started by the game, after it sets LedoSdkFbShareAndInvite.setInvoke, with the extras of the
 * Facebook action; shows the fragment that runs it and hands its result back to the game.
 */
public class MainActivity extends Activity {
    /**
     * The most recently created instance; GetMainActivity returns null before the first onCreate.
     */
    private static MainActivity mMainActivity;
    private LedoSdkFbShareAndInvite mFragment;

    public static MainActivity GetMainActivity() {
        return mMainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMainActivity = this;
        // Set before the fragment is added, so the fragment can read the game's extras when it
        // starts.
        LedoSdkFbShareAndInvite.gameIntent = getIntent();
        mFragment = new LedoSdkFbShareAndInvite();
        getFragmentManager().beginTransaction().add(android.R.id.content, mFragment).commit();
    }

    /** The dialogs are made on this activity, so their results arrive here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void ReturnFbMessengerResultToGameApp(boolean success) {
        // RESULT_OK only on success; any other outcome reaches the game as RESULT_CANCELED.
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    public void ReturnFbInviteResultToGameApp(boolean success) {
        setResult(success ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
