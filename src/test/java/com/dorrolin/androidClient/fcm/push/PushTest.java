/*
 * Checks push handling on Robolectric. deliver turns key, value pairs into an FCM message intent
 * and runs MyMessagingService on it. The tests then read the posted notification, the url and id
 * that the service keeps statically, and the activities its tap starts. Other tests cover
 * FcmNotificationReceiver directly, FcmPush.init, and the token refresh service.
 */
package com.dorrolin.androidClient.fcm.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.melmemex.icefire.GameApp;
import com.melmemex.icefire.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Creating GameApp sets LedoCore.gameActivity and runs FcmPush.init, as a real start
        // would.
        Robolectric.buildActivity(GameApp.class).setup();
        app = RuntimeEnvironment.getApplication();
        notifications = app.getSystemService(NotificationManager.class);
        // url is static and would otherwise carry over from an earlier test.
        MyMessagingService.url = null;
    }

    private void deliver(String... keysAndValues) {
        Bundle message = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            message.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        Intent delivery = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message);
        // create followed by one startCommand handles exactly one delivery.
        Robolectric.buildService(MyMessagingService.class, delivery).create().startCommand(0, 1);
    }

    @Test
    public void messageBecomesANotificationWhoseTapOpensTheUrlAboveTheGame() throws Exception {
        // The gcm.notification keys give the title and body; url and click_id travel as plain
        // data.
        deliver("from", "sender", "gcm.notification.title", "Title", "gcm.notification.body", "Body",
                "url", "https://news.example/1", "click_id", "7");

        // The service posts under notification id 123, which every test reads.
        Notification notification = shadowOf(notifications).getNotification(123);
        // With no ticker in the data, the ticker text falls back to the body.
        assertEquals("Body", notification.tickerText.toString());
        assertEquals("Title", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Body", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.fcm_icon, notification.getSmallIcon().getResId());
        assertEquals("https://news.example/1", MyMessagingService.url);
        assertEquals("7", MyMessagingService.id);

        notification.contentIntent.send();
        // Idling the main looper runs whatever the tap's PendingIntent started.
        shadowOf(Looper.getMainLooper()).idle();
        // The tap starts both FcmUrlPage and GameApp; the page's intent is then used to build the
        // page.
        Intent top = shadowOf(app).getNextStartedActivity();
        assertEquals(FcmUrlPage.class.getName(), top.getComponent().getClassName());
        assertEquals(GameApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        FcmUrlPage page = Robolectric.buildActivity(FcmUrlPage.class, top).setup().get();
        // FcmUrlPage sets a bare WebView as its content, so the WebView is the content frame's
        // first child.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://news.example/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void withoutTheGameRunningAMessageStillNotifiesAndItsTapOpensTheGame() throws Exception {
        // Clearing gameActivity stands for a message that arrives while the game is not running.
        LedoCore.gameActivity = null;
        deliver("gcm.notification.title", "Title", "gcm.notification.body", "Body", "url", "https://news.example/3");

        shadowOf(notifications).getNotification(123).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tickerComesFromTheDataAndAMessageWithNeitherPostsNothing() {
        // A ticker data key overrides the body as ticker text.
        deliver("gcm.notification.body", "Body", "ticker", "Tick");
        assertEquals("Tick", shadowOf(notifications).getNotification(123).tickerText.toString());

        // Clears the first notification, so the emptiness check below sees only the second
        // delivery, which has neither body nor ticker.
        notifications.cancelAll();
        deliver("url", "https://news.example/2");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void tapWithoutUrlOpensTheGameAlone() {
        // An intent without a url extra opens only the game, and the null that follows shows no
        // second activity.
        new FcmNotificationReceiver().onReceive(app, new Intent(app, FcmNotificationReceiver.class));
        assertEquals(GameApp.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void initMakesTheFirebaseAppOnceAndNothingForAnEmptyId() {
        // Starts from no Firebase apps, so the counts below come from these calls alone.
        FirebaseApp.getApps(app).clear();
        FcmPush.init(app, "");
        assertTrue(FirebaseApp.getApps(app).isEmpty());
        // Calling init twice with the same id leaves one app.
        FcmPush.init(app, "1:2:android:3");
        FcmPush.init(app, "1:2:android:3");
        assertEquals(1, FirebaseApp.getApps(app).size());
    }

    @Test
    public void tokenRefreshFetchesTheToken() {
        // Resetting the token first shows that the refresh service fetched a new one.
        FirebaseInstanceId.getInstance().token = null;
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        Robolectric.buildService(MyIDService.class, refresh).create().startCommand(0, 1);
        assertNotNull(FirebaseInstanceId.getInstance().token);
    }
}
