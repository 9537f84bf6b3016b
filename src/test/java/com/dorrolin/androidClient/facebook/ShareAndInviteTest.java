/*
 * Runs MainActivity the way the game does, for Messenger share and app invite, against fake
 * Facebook apps. Each test picks which fake apps are installed, starts the activity with setInvoke
 * and extras, and answers any dialog it started with receiveResult. It then checks that the
 * activity finished with RESULT_OK or RESULT_CANCELED. Toasts and the RecordEventUtil log show
 * further outcomes.
 */
package com.dorrolin.androidClient.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorrolin.androidClient.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ShareAndInviteTest {
    /**
     * The request codes the dialogs are expected to be started with.
     */
    private static final int SHARE_REQUEST = 64208;
    private static final int INVITE_REQUEST = 64213;

    @Before
    public void setUp() {
        // Static SDK state left by an earlier test would otherwise change which apps look
        // installed.
        FakeFacebookApp.resetSdk();
    }

    /** Starts MainActivity as the game does. */
    private static ActivityController<MainActivity> start(String invoke, String... extras) {
        // setInvoke is static and read when the fragment starts, so it is set before the activity
        // is built; each call overwrites the previous choice.
        LedoSdkFbShareAndInvite.setInvoke = invoke;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        // setup drives create, start and resume, so the fragment has been added and has run before
        // the test looks.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static ActivityController<MainActivity> share() {
        return start("facebookSendMessenger", "shareGameName", "Game", "shareGameLink", "https://game.example");
    }

    private static void assertEndedWith(int resultCode, MainActivity main) {
        // isFinishing shows that finish() was called; the result code is the one set just before
        // it.
        assertTrue(main.isFinishing());
        assertEquals(resultCode, shadowOf(main).getResultCode());
    }

    @Test
    public void completedShareEndsWithOkAndIsRecorded() {
        FakeFacebookApp.install("com.facebook.orca");
        MainActivity main = share().get();

        ShadowActivity.IntentForResult messenger = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.facebook.orca", messenger.intent.getPackage());
        assertEquals(SHARE_REQUEST, messenger.requestCode);
        // The app answers RESULT_OK with a post gesture, as a completed share would.
        shadowOf(main).receiveResult(messenger.intent, Activity.RESULT_OK, FakeFacebookApp.answer(messenger.intent, "post"));

        assertEndedWith(Activity.RESULT_OK, main);
        // Events are logged as name:result under RecordEventUtil, so both the attempt and the
        // success must appear in the joined text.
        String events = ShadowLog.getLogsForTag("RecordEventUtil").stream()
                .map(log -> log.msg).collect(Collectors.joining(","));
        assertTrue(events, events.contains("Facebook_share:") && events.contains("Facebook_share_success:"));
    }

    @Test
    public void cancelledShareEndsCancelled() {
        FakeFacebookApp.install("com.facebook.orca");
        MainActivity main = share().get();
        ShadowActivity.IntentForResult messenger = shadowOf(main).getNextStartedActivityForResult();
        // RESULT_OK with a cancel gesture still ends cancelled, because the gesture decides.
        shadowOf(main).receiveResult(messenger.intent, Activity.RESULT_OK, FakeFacebookApp.answer(messenger.intent, "cancel"));
        assertEndedWith(Activity.RESULT_CANCELED, main);
    }

    @Test
    public void returningFromMessengerWithoutResultEndsCancelled() {
        FakeFacebookApp.install("com.facebook.orca");
        ActivityController<MainActivity> controller = share();
        assertTrue(!controller.get().isFinishing());
        // Pausing and resuming with no result stands for the user coming back from Messenger
        // without one; the activity must then end cancelled.
        controller.pause().resume();
        assertEndedWith(Activity.RESULT_CANCELED, controller.get());
    }

    @Test
    public void missingExtrasEndCancelledWithoutDialog() {
        FakeFacebookApp.install("com.facebook.orca");
        FakeFacebookApp.install("com.facebook.katana");
        // Both apps are installed, so only the missing shareGameLink, and below it the missing
        // inviteUrl, can stop the dialog.
        MainActivity main = start("facebookSendMessenger", "shareGameName", "Game").get();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEndedWith(Activity.RESULT_CANCELED, main);

        main = start("facebookInviteFriends", "shareGameName", "Game").get();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEndedWith(Activity.RESULT_CANCELED, main);
    }

    @Test
    public void shareWithoutMessengerShowsTheToastAndEndsCancelled() {
        // No fake app is installed, so the share falls back to a toast and a cancelled result.
        MainActivity main = share().get();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Install or upgrade the Messenger"));
        assertEndedWith(Activity.RESULT_CANCELED, main);
    }

    @Test
    public void completedInviteEndsWithOk() {
        FakeFacebookApp.install("com.facebook.katana");
        MainActivity main = start("facebookInviteFriends", "inviteUrl", "https://fb.me/game").get();

        ShadowActivity.IntentForResult facebook = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", facebook.intent.getPackage());
        assertEquals(INVITE_REQUEST, facebook.requestCode);
        shadowOf(main).receiveResult(facebook.intent, Activity.RESULT_OK, FakeFacebookApp.answer(facebook.intent, "post"));
        assertEndedWith(Activity.RESULT_OK, main);
    }

    @Test
    public void inviteWithoutFacebookShowsTheToastAndEndsCancelled() {
        MainActivity main = start("facebookInviteFriends", "inviteUrl", "https://fb.me/game").get();
        assertEquals("Cannot present App Invite Dialog.", ShadowToast.getTextOfLatestToast());
        assertEndedWith(Activity.RESULT_CANCELED, main);
    }
}
