package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Small replacement for the Firebase client's messaging service: started with the action
 * com.google.firebase.MESSAGING_EVENT, it hands the delivery's extras to onMessageReceived.
 */
public class FirebaseMessagingService extends Service {
    private static final String ACTION = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            // This runs on the caller's thread, while the real service calls onMessageReceived on
            // a background thread.
            onMessageReceived(new RemoteMessage(extras != null ? extras : new Bundle()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
