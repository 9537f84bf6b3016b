/*
 * Handles the broadcast sent when an FCM notification is tapped. It brings the game activity to
 * the front and, when the last message carried a non-empty url in MyMessagingService.url, opens
 * FcmUrlPage on top of it. If building or starting these intents throws, it falls back to the
 * package launch intent, or only logs the error when there was no url.
 */
package com.dorrolin.androidClient.fcm.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrolin.androidClient.Interface.LedoCore;
import com.dorrolin.androidClient.helper.LedoSdkLog;

public class FcmNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            // url is a static field set by MyMessagingService for the most recent message, so a
            // tap acts on the latest message's url.
            if(MyMessagingService.url!=null&&!"".equals(MyMessagingService.url)){
                try {
                    // A null LedoCore.gameActivity makes getClass throw a NullPointerException,
                    // which the catch below handles.
                    Intent gameIntent = new Intent(context, LedoCore.gameActivity.getClass());

                    gameIntent
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    Intent customIntent = new Intent(context,
                            FcmUrlPage.class);
                    gameIntent
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The last intent in the array ends up on top, so the URL page opens above the
                    // game activity.
                    Intent[] intents={gameIntent,customIntent};
                    LedoSdkLog.i("FcmNotificationReceiver","MyMessagingService.url"+MyMessagingService.url,false,false);
                    context.startActivities(intents);
                }
                catch (Exception e){
                    LedoSdkLog.w("FcmNotificationReceiver","url"+MyMessagingService.url+"::"+e.toString(),false,false);
                    // If starting the pair fails, only the game is opened, through its launch
                    // intent, which needs no running game activity.
                    Intent gameIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

                        gameIntent
                                .setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        LedoSdkLog.i("FcmNotificationReceiver","changetogameactivity",false,false);
                        context.startActivity(gameIntent);

                }
            }
            else{
                try{
                    // With no url only the game activity is brought forward; if it cannot be
                    // built, the error is logged and nothing opens.
                    Intent gameIntent = new Intent(context, LedoCore.gameActivity.getClass());

                    gameIntent
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LedoSdkLog.i("FcmNotificationReceiver","changetogameactivity",false,false);
                    context.startActivity(gameIntent);
                }
                catch (Exception e){
                    LedoSdkLog.w("FcmNotificationReceiver","url为null"+e.toString(),false,false);
                }

            }
        }



}
