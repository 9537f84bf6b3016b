/*
 * Receives FCM messages, posts one system notification for each and keeps the data fields url and
 * click_id in static fields. A tap on the notification sends a broadcast to
 * FcmNotificationReceiver, which reads url to decide what to open. All notifications share one id,
 * so a new message replaces the one shown before.
 */
package com.dorrolin.androidClient.fcm.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.LedoSdkLog;

public class MyMessagingService extends FirebaseMessagingService {
	private static final String TAG = "MyMessagingService";
	/**
	 * A fixed id makes each notify call replace the earlier notification instead of adding
	 * another.
	 */
	private static int notificationId = 123;
	private static Context context = null;
	/**
	 * Overwritten on every message, and null when the message has no url data.
	 */
	public static String  url;
	public static String  id;
	@Override
	public void onCreate() {
		super.onCreate();
		// Notifications are built with the game activity's context, or the service's own when the
		// game is not running.
		context = LedoCore.gameActivity != null ? LedoCore.gameActivity : this;
		LedoSdkLog.i("notifyMessage","fcm消息接收服务",true,false);
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// The notification is posted before url and id are stored; a tap comes later, by which
		// time they hold this message's values.
		notifyMessage(remoteMessage);
		url = remoteMessage.getData().get("url");
		id = remoteMessage.getData().get("click_id");
		if (remoteMessage.getNotification() != null) {
            LedoSdkLog.w("onMessageReceived","title"+remoteMessage.getNotification().getTitle()+":"+remoteMessage.getNotification().getBody()+":"+remoteMessage.getFrom(),true,false);
		}
	}


	/**
	 * Each optional field sits in its own try, so a failure there skips only that field, while the
	 * outer catch logs any other error and posts nothing.
	 */
	private void notifyMessage(RemoteMessage msg) {
		try {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder notification = new Notification.Builder(context);
			//ticker要有 要不不显示
			if (msg.getData().get("ticker") == null || "".endsWith(msg.getData().get("ticker"))) {
				notification.setTicker(msg.getNotification().getBody());
			} else {
				try {
					notification.setTicker(msg
							.getData().get("ticker"));
				} catch (Exception e) {
                    LedoSdkLog.w("notifyMessage","ticker"+e.toString(),false,false);
				}
			}

			try {
				notification.setContentTitle(msg.getNotification().getTitle());

			} catch (Exception e) {
				LedoSdkLog.w("notifyMessage","title"+e.toString(),true,false);
			}

			try {
				notification.setContentText(msg.getNotification().getBody());
			} catch (Exception e) {
				LedoSdkLog.w("notifyMessage","getBody"+e.toString(),true,false);
			}

			int iconid = 0;
			try {

				// The icon is found by the name fcm_icon at run time, and getIdentifier gives 0
				// when no such drawable exists.
				iconid = context.getResources().getIdentifier("fcm_icon", "drawable", context.getPackageName());
				notification.setSmallIcon(iconid);
			} catch (Exception e) {
			}

			// The large icon is decoded from the same fcm_icon drawable as the small icon.
			notification.setLargeIcon(BitmapFactory.decodeResource(context
					.getResources(), context.getResources()
					.getIdentifier("fcm_icon", "drawable", context.getPackageName())));

			notification.setWhen(System.currentTimeMillis());
			notification.setAutoCancel(true);
			notification.setDefaults(Notification.DEFAULT_ALL);
			Intent notifyIntent = new Intent(context, FcmNotificationReceiver.class);
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 0 and flags 0 with the same receiver intent give the same PendingIntent
			// for every notification, so taps behave alike and read the shared static url.
			PendingIntent contentIntent = PendingIntent.getBroadcast(context, 0, notifyIntent,
					0);
			notification.setContentIntent(contentIntent);
			notificationManager.notify(notificationId, notification.build());
		} catch (Exception e) {
			LedoSdkLog.w("notifyMessage",e.toString(),true,false);
		}
	}
}
